/*
 * MIDlet entry point: the constructor publishes itself as the static instance and, only once,
 * builds the shared GameCanvas and shows a SplashScreen; start and pause forward to that canvas's
 * show and hide notifications.
 */
package com;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMidlet extends MIDlet {

	
	public static MainMidlet instance;
	
	public static GameCanvas game = null;
	
	public MainMidlet() 
	{
		instance = this;
		
		if( game == null )
		{
			game = new GameCanvas(instance);
			
			Display.getDisplay(instance).setCurrent(new SplashScreen());
		}
	}
	

	public final void startApp()
	{
		game.showNotify();
	}

	public final void pauseApp() 
	{
		game.hideNotify();
	}

	public final void destroyApp(boolean p)
	{
	}
	
	public static final void exitApp()
	{
		instance.notifyDestroyed();
		instance = null;
	}


} // end class
