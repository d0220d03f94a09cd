package util;

import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Device services for the game: music through MMAPI, image loading and the drawing helpers for
 * outlined text and the glyph strips (number_A.png). All state is static, as in GameCanvas.
 */
public final class Device {

	/** True while a tune is playing. */
	public static boolean started;

	/** Music plays only while this is set. */
	public static boolean soundEnabled;

	/** Volume 0..100, taken from ScoreThresholds.volumeSteps. */
	public static int volume;

	private static Player player;
	private static boolean paused;
	private static int appliedVolume = -1;
	private static Hashtable images = new Hashtable();

	/**
	 * Resets the sound state; soundMode 0 starts with sound off, any other value with sound on.
	 */
	public static final void init(byte soundMode)
	{
		stopSound();
		soundEnabled = (soundMode != 0);
		paused = false;
	}

	/**
	 * Runs once a frame: hands a changed volume to the playing tune.
	 */
	public static final void update()
	{
		if (player != null && appliedVolume != volume)
		{
			applyVolume();
		}
	}

	/**
	 * Plays the resource /name as MIDI, looping loops times (-1 loops forever). Any tune already
	 * playing is stopped first. A tune that cannot be played, for instance on a machine without an
	 * audio line, is skipped and the game goes on.
	 */
	public static final void playSound(String name, int loops)
	{
		if (!soundEnabled)
		{
			return;
		}
		stopSound();
		try {
			InputStream in = Device.class.getResourceAsStream("/" + name);
			player = Manager.createPlayer(in, "audio/midi");
			player.realize();
			player.setLoopCount(loops);
			applyVolume();
			player.start();
			started = true;
		} catch (Throwable e) {
			System.out.println("sound off: " + name + " " + e);
			player = null;
			started = false;
		}
	}

	public static final void stopSound()
	{
		if (player != null)
		{
			try {
				player.close();
			} catch (Throwable e) {}
			player = null;
		}
		started = false;
		paused = false;
	}

	public static final void pauseSound()
	{
		if (player != null && started)
		{
			try {
				player.stop();
			} catch (Throwable e) {}
			started = false;
			paused = true;
		}
	}

	/**
	 * Called every frame: it only acts on a tune that pauseSound stopped.
	 */
	public static final void resumeSound()
	{
		if (player != null && paused && soundEnabled)
		{
			paused = false;
			try {
				player.start();
				started = true;
			} catch (Throwable e) {}
		}
	}

	private static void applyVolume()
	{
		appliedVolume = volume;
		try {
			VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
			if (control != null)
			{
				control.setLevel(volume);
			}
		} catch (Throwable e) {}
	}

	/**
	 * Loads an image from the class path, or returns null when it is missing. With cache set the
	 * image is kept and handed out again on the next call for the same path.
	 */
	public static final Image loadImage(String path, boolean cache)
	{
		Image image = (Image) images.get(path);
		if (image != null)
		{
			return image;
		}
		try {
			image = Image.createImage(path);
			if (cache)
			{
				images.put(path, image);
			}
		} catch (Exception e) {
			System.out.println("no image " + path);
		}
		return image;
	}

	/**
	 * Draws s in colour over a one-pixel border of outline colour.
	 */
	public static final void drawOutlinedString(Graphics g, String s, int x, int y, int colour, int outline, int anchor)
	{
		g.setColor(outline);
		for (int dx = -1; dx <= 1; dx++)
		{
			for (int dy = -1; dy <= 1; dy++)
			{
				if (dx != 0 || dy != 0)
				{
					g.drawString(s, x + dx, y + dy, anchor);
				}
			}
		}
		g.setColor(colour);
		g.drawString(s, x, y, anchor);
	}

	/**
	 * Draws value in decimal from the glyph strip, padded with zeros to minDigits digits.
	 */
	public static final void drawNumber(Graphics g, int x, int y, Image strip, int glyphWidth, int value, int minDigits, int gap, int anchor)
	{
		StringBuffer digits = new StringBuffer().append(Math.abs(value));
		while (digits.length() < minDigits)
		{
			digits.insert(0, '0');
		}
		int[] glyphs = new int[digits.length()];
		for (int i = 0; i < glyphs.length; i++)
		{
			glyphs[i] = digits.charAt(i) - '0';
		}
		drawGlyphs(g, x, y, strip, glyphWidth, glyphs, gap, anchor);
	}

	/**
	 * Draws the glyphs of a strip whose glyph i starts at i * glyphWidth, gap pixels apart. The
	 * anchor is read as in Graphics; 0 means TOP | LEFT.
	 */
	public static final void drawGlyphs(Graphics g, int x, int y, Image strip, int glyphWidth, int[] glyphs, int gap, int anchor)
	{
		if (strip == null)
		{
			return;
		}
		int width = glyphs.length * (glyphWidth + gap) - gap;
		int height = strip.getHeight();
		if ((anchor & Graphics.HCENTER) != 0)
		{
			x -= width / 2;
		}
		else if ((anchor & Graphics.RIGHT) != 0)
		{
			x -= width;
		}
		if ((anchor & Graphics.VCENTER) != 0)
		{
			y -= height / 2;
		}
		else if ((anchor & Graphics.BOTTOM) != 0)
		{
			y -= height;
		}
		for (int i = 0; i < glyphs.length; i++)
		{
			drawRegion(g, strip, x + i * (glyphWidth + gap), y, glyphs[i] * glyphWidth, 0, glyphWidth, height, 0);
		}
	}

	/**
	 * Draws a part of an image with its top left at x, y. Empty regions draw nothing.
	 */
	public static final void drawRegion(Graphics g, Image image, int x, int y, int srcX, int srcY, int w, int h, int transform)
	{
		if (image == null || w <= 0 || h <= 0)
		{
			return;
		}
		g.drawRegion(image, srcX, srcY, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Splits a time in ms into {minutes, seconds, fraction}, the fraction with the given number of
	 * digits (2 gives hundredths).
	 */
	public static final int[] splitTime(long ms, int fractionDigits)
	{
		int divisor = 1;
		for (int i = fractionDigits; i < 3; i++)
		{
			divisor *= 10;
		}
		return new int[] { (int) (ms / 60000), (int) (ms / 1000 % 60), (int) (ms % 1000 / divisor) };
	}
}
