/*
 * Plays a timed run of splash screens on its own thread before the game starts: a logo, a second
 * logo, an intro picture with a wipe-in effect and a short sprite animation. A loop advances the
 * state about every 75 ms and repaints continuously. Each state change loads the next images and
 * drops the previous ones. The final state stops the loop, makes the shared game canvas current
 * and starts its thread.
 */
package com;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Canvas implements Runnable {
	
	Image logoImage;
	Image xrLogoImage;
	
	Image spicImage;
	Image swordImage;
	
	Image gameSprites;
	
	/**
	 * Drawing assumes a fixed 320x240 screen instead of querying the canvas size.
	 */
	int screenWidth = 320;
	int screenHeight = 240;
	
	int state = -1;
	/**
	 * Ticks spent in the current state; reset to 0 on each transition and then incremented, so
	 * later states begin at 1.
	 */
	int frame;
	
	boolean running;

	public SplashScreen()
	{	
		this.setFullScreenMode(true);
		
		try {
			logoImage = Image.createImage("/mmLOGO.png");
		} catch (IOException e) { e.printStackTrace(); }

		running = true;
		state = 0;
		
		new Thread(this).start();
	}
	
	
	// Synchronized with paint, so paint never draws an image that a state change has just released.
	private synchronized void updateState(int state)
	{
		switch(state)
		{
		case 0:
			
			// The first state starts at frame 0 and lasts 14 ticks; later ones start at 1 and last
			// 13, roughly a second at 75 ms per tick.
			if( frame >= 13)
			{
				try {
					xrLogoImage = Image.createImage("/XRLOGO.png");
				} catch (IOException e) { e.printStackTrace(); }
				
				this.state = 1;	
				logoImage = null;
				
				frame = 0;
			}
			break;
			
		case 1:

			if( frame >= 13)
			{
				try {
					spicImage = Image.createImage("/Spic.png");
					swordImage = Image.createImage("/Sword.png");
				} catch (IOException e) { e.printStackTrace(); }
				
				this.state = 2;	
				xrLogoImage = null;
				
				frame = 0;
			}
			break;
		
		case 2:
			

			if( frame >= 13 )
			{
				try {
					gameSprites = Image.createImage("/gamedia.png");
				} catch (IOException e) { e.printStackTrace(); }
				
				this.state = 3;	
				
				spicImage = null;
				swordImage = null;
				
				frame = 0;
			}
			
			break;
			
		case 3:
		
			if( frame >= 13 )
			{
				this.state = 4;	
				gameSprites = null;
				
				frame = 0;
			}
			
			break;
			
		case 4:
				
				// Ends the run loop after this call, so the handoff below happens once.
				running = false;
				
				Display.getDisplay(MainMidlet.instance).setCurrent(MainMidlet.game);
				new Thread(MainMidlet.game).start();
				
			break;
		}

		frame++;
	}
	
	protected final synchronized void paint(Graphics g) 
	{
		g.setClip(0, 0, screenWidth, screenHeight);
		
		g.setColor(0xffffff);
		g.fillRect(0, 0, screenWidth, screenHeight);
		
		switch(state)
		{
		case 0:
			drawLogo(g);
			break;
			
		case 1:
			drawXrLogo(g);
			break;
		
		case 2:
			drawIntro(g);
			break;
			
		case 3:
			drawAnimation(g);
			break;
		}
		
	}

	private void drawLogo(Graphics g)
	{
		g.drawImage(logoImage, screenWidth/2, screenHeight/2, Graphics.VCENTER |Graphics.HCENTER);
	}
	
	private void drawXrLogo(Graphics g)
	{
		g.drawImage(xrLogoImage, screenWidth/2, screenHeight/2, Graphics.VCENTER |Graphics.HCENTER);
	}
	
	
	private void drawIntro(Graphics g)
	{
		g.drawImage(spicImage, screenWidth /2 - spicImage.getWidth()/2, screenHeight/2-45, Graphics.TOP |Graphics.LEFT);
		g.drawImage(swordImage, screenWidth /2 - swordImage.getWidth()/2, screenHeight/2+27, Graphics.TOP |Graphics.LEFT);
	
		// Nine white bars 10 pixels apart cover the images and shrink: 5 pixels high up to frame
		// 2, 4 for frames 3 to 5, 3 for 6 and 7, then gone.
		if( frame <= 7)
		{
			g.setColor(0xffffff);
			for( int i=0; i<9; i++)
			{
				g.fillRect(0, screenHeight/2-45+i*10, screenWidth, 5-frame/3);
			}
		}
	}
	
	private void drawAnimation(Graphics g)
	{
		// Each draw clips to a small rectangle and offsets the whole sprite sheet so only one
		// region of it shows there.
		g.setClip(screenWidth/2 - (gameSprites.getWidth()-8)/2, screenHeight/2 - gameSprites.getHeight()/2, 177, 64);
		g.drawImage(gameSprites, screenWidth/2 +4, screenHeight/2, Graphics.VCENTER | Graphics.HCENTER);
		
		g.setClip(screenWidth/2 - (gameSprites.getWidth()-8)/2 +58, screenHeight/2 - gameSprites.getHeight()/2 +4, 7, 10);
		g.drawImage(gameSprites, screenWidth/2 + 4 - 119, screenHeight/2 -10, Graphics.VCENTER | Graphics.HCENTER);	
		
		// frame % 3 cycles through 0, 1 and 2, drawing no extra piece, then one, then both, as a
		// three-step loop.
		if( (frame %3) >= 1)
		{
			g.setClip(screenWidth/2 - (gameSprites.getWidth()-8)/2 +55, screenHeight/2 - gameSprites.getHeight()/2 +6, 7, 8);
			g.drawImage(gameSprites, screenWidth/2 + 4 - 123, screenHeight/2 -21, Graphics.VCENTER | Graphics.HCENTER);
		}
		
		if( (frame%3) >= 2)
		{
			g.setClip(screenWidth/2 - (gameSprites.getWidth()-8)/2 +50, screenHeight/2 - gameSprites.getHeight()/2 +6, 7, 8);
			g.drawImage(gameSprites, screenWidth/2 + 4 - 127, screenHeight/2 -21, Graphics.VCENTER | Graphics.HCENTER);
		}
	}
	
	public final void run() 
	{
		long lastTime = 0;
		
		while(running)
		{
			long currentTime = System.currentTimeMillis();
			long time = currentTime - lastTime;
		 
			// lastTime starts at 0, so the first pass updates at once; between updates the loop
			// spins and repaints without sleeping.
			if (time >= 75)
			{
				lastTime = System.currentTimeMillis();

				updateState(state);
			}
			
			repaint();
		}
		
	}
	
}
