package sprite;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * A sheet of action sets, each a list of animations, each a list of frames. A frame is a region of
 * one of the sheet's images and its offset from the sprite's position.
 * <p>
 * The .bin file is big-endian (DataInputStream): a short image count and each image path (UTF);
 * a short set count; per set a short animation count; per animation a short frame count; per frame
 * seven shorts: image, x, y, width, height, offset x, offset y.
 * </p>
 */
public final class SpriteSheet {

	private String[] imagePaths;
	private Image[] images;

	/** frames[set][animation][frame] = {image, x, y, w, h, dx, dy} */
	short[][][][] frames;

	/**
	 * Reads a sheet; with loadImages set its images are read at once, otherwise on first use.
	 * Returns null when the file is missing or broken.
	 */
	public static final SpriteSheet load(String path, boolean loadImages)
	{
		try {
			InputStream in = SpriteSheet.class.getResourceAsStream(path);
			DataInputStream data = new DataInputStream(in);
			SpriteSheet sheet = new SpriteSheet();
			sheet.imagePaths = new String[data.readShort()];
			for (int i = 0; i < sheet.imagePaths.length; i++)
			{
				sheet.imagePaths[i] = data.readUTF();
			}
			sheet.images = new Image[sheet.imagePaths.length];
			sheet.frames = new short[data.readShort()][][][];
			for (int s = 0; s < sheet.frames.length; s++)
			{
				sheet.frames[s] = new short[data.readShort()][][];
				for (int a = 0; a < sheet.frames[s].length; a++)
				{
					sheet.frames[s][a] = new short[data.readShort()][7];
					for (int f = 0; f < sheet.frames[s][a].length; f++)
					{
						for (int k = 0; k < 7; k++)
						{
							sheet.frames[s][a][f][k] = data.readShort();
						}
					}
				}
			}
			data.close();
			if (loadImages)
			{
				sheet.loadImages();
			}
			return sheet;
		} catch (Exception e) {
			System.out.println("no sprite sheet " + path);
			return null;
		}
	}

	final void loadImages()
	{
		for (int i = 0; i < images.length; i++)
		{
			image(i);
		}
	}

	/**
	 * Image i of the sheet, read again if unload dropped it.
	 */
	final Image image(int i)
	{
		if (images[i] == null)
		{
			try {
				images[i] = Image.createImage(imagePaths[i]);
			} catch (Exception e) {
				System.out.println("no image " + imagePaths[i]);
			}
		}
		return images[i];
	}

	/**
	 * Frees the images only; the frame table stays, and the images come back on next use.
	 */
	public final void unload()
	{
		for (int i = 0; i < images.length; i++)
		{
			images[i] = null;
		}
	}
}
