import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Random numbers and resource loading helpers.
 */
public final class Utils
{

	private static Random random = new Random();

	/**
	 * Returns a pseudo-random integer in the range (-2 to 2)
	 */
	static final int randomThreeWay()
	{
		return random.nextInt() % 3;
	}

	/**
	 * Returns a pseudo-random integer in the given range
	 */
	static final int randomBelow(int range)
	{
		return (range==1) ? 0 : Math.abs(random.nextInt() 
			% range);
	}

	/**
	 * Reused buffer for building resource paths.
	 */
	private static StringBuffer strb = new StringBuffer();

	/**
	 * Factory method for an immutable image loaded from the correctly prefixed
	 * directory.
	 */
	static final Image createImage(String path)
	{
		strb.setLength(0);
		strb.append(MainCanvas.resPath).append(path);
		Image img;
		try
		{
			img = Image.createImage(strb.toString());
		}
		catch (Throwable t)
		{
			Log.error("Common.createImage(" + path + ") exception : "
				+ t.getMessage());
			img = null;
		}
		System.gc();
		return img;
	}

	/**
	 * Factory method for a sprite created using an image
	 * loaded from the given directory and split into the given columns and rows.
	 */
	static final Sprite createSprite(String path, int cols, int rows)
	{
		Sprite spr;
		try
		{
			Image img = createImage(path);
			int sizeX = img.getWidth()/cols;
			int sizeY = img.getHeight()/rows;
			spr = new Sprite(img, sizeX, sizeY);
		}
		catch (Throwable t)
		{
			Log.error("Common.createSprite(" + path + ", "+cols+", "+rows+") exception : "
				+ t.getMessage());
			spr = null;
		}
		System.gc();
		return spr;
	}

}
