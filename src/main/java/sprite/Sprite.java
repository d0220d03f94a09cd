package sprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An animated sprite that plays the animations of one action set of a SpriteSheet.
 */
public final class Sprite {

	private SpriteSheet sheet;
	private int actionSet;
	private int animation;
	private int frame;
	private int savedFrame;
	private int playMode;
	private boolean hidden;
	private int x, y;

	/**
	 * With loadImages set the sheet's images are read now, otherwise on the first paint.
	 */
	public Sprite(SpriteSheet sheet, int actionSet, boolean loadImages)
	{
		this.sheet = sheet;
		this.actionSet = actionSet;
		if (loadImages)
		{
			sheet.loadImages();
		}
	}

	/**
	 * Switches to another action set; the flags reset the animation to 0, the frame to 0, and
	 * show the sprite.
	 */
	public final void setActionSet(int set, boolean resetAnimation, boolean resetFrame, boolean show)
	{
		actionSet = set;
		if (resetAnimation)
		{
			animation = 0;
		}
		if (resetFrame)
		{
			frame = 0;
		}
		if (show)
		{
			hidden = false;
		}
	}

	/**
	 * Starts animation i at its first frame, unless keepFrame is set and i is already playing.
	 */
	public final void setAnimation(int i, boolean keepFrame)
	{
		if (i != animation || !keepFrame)
		{
			frame = 0;
		}
		animation = i;
	}

	public final int getAnimation()
	{
		return animation;
	}

	public final void setFrame(int i)
	{
		frame = i;
	}

	public final void setFrame(int i, boolean hide)
	{
		frame = i;
		hidden = hide;
	}

	public final int currentFrame()
	{
		return frame;
	}

	/**
	 * Remembers a frame index for later; the frame shown does not change.
	 */
	public final void restoreFrame(int i)
	{
		savedFrame = i;
	}

	public final int getFrameCount()
	{
		return frames().length;
	}

	/**
	 * Shows frame i of a progress animation; i may reach the frame count, which shows the last.
	 */
	public final void setProgressFrame(int i)
	{
		frame = Math.max(0, Math.min(i, getFrameCount() - 1));
	}

	/**
	 * Steps one frame. A looping animation wraps to its first frame; one that does not loop stays
	 * on its last frame and returns true from then on.
	 */
	public final boolean advance(boolean loop)
	{
		if (frame < getFrameCount() - 1)
		{
			frame++;
			return false;
		}
		if (loop)
		{
			frame = 0;
			return false;
		}
		return true;
	}

	public final void setPlayMode(int mode)
	{
		playMode = mode;
	}

	public final void setHidden(boolean hide)
	{
		hidden = hide;
	}

	public final void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public final void paint(Graphics g)
	{
		if (hidden || sheet == null)
		{
			return;
		}
		short[][] frames = frames();
		if (frames.length == 0)
		{
			return;
		}
		short[] f = frames[Math.min(frame, frames.length - 1)];
		Image image = sheet.image(f[0]);
		if (image != null && f[3] > 0 && f[4] > 0)
		{
			g.drawRegion(image, f[1], f[2], f[3], f[4], 0, x + f[5], y + f[6], Graphics.TOP | Graphics.LEFT);
		}
	}

	public final void release()
	{
		sheet = null;
	}

	private short[][] frames()
	{
		return sheet.frames[actionSet][animation];
	}
}
