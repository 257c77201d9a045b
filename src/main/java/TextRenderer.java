import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class TextRenderer
{
	private static Font font = null;
	private static Font smallFont = null;
	static BitmapFont bitmapFont = null;
	static int lineHeight;
	private static boolean useBitmap;

	/**
	 * Initializes two Fonts and a BitmapFont, for use across the entire
	 * application.
	 */
	static final void init()
	{
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,Font.SIZE_LARGE);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
		smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,Font.SIZE_SMALL);

		Image bitmapImage = Utils.createImage("/fnt.png");


		// Both branches build the same font and exactly one of them runs. The constructor sorts
		// the FontTables arrays in place.
		if(!MainCanvas.largeScreen)
		{
			bitmapFont = new BitmapFont(bitmapImage,
					FontTables.charCodes, FontTables.glyphOffsets,
					FontTables.glyphAdvances, 1, false);
		}

		if(MainCanvas.largeScreen)
		{
			bitmapFont = new BitmapFont(bitmapImage,
					FontTables.charCodes, FontTables.glyphOffsets,
					FontTables.glyphAdvances, 1, false);
		}

		// The system medium font is the default until enableBitmap, and lineHeight follows
		// whichever font is active.
		useBitmap = false;
		font = smallFont;
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
		TextRenderer.lineHeight = font.getHeight();
	}

	/**
	 * Sets the BitmapFont for use across the entire application.
	 */
	static final void enableBitmap()
	{
		// init must run first, since bitmapFont is only created there.
		useBitmap = true;
		TextRenderer.lineHeight = bitmapFont.lineHeight;
	}

	/**
	 * Calculates the number of pixels needed to display the specified string in
	 * the default font.
	 */
	static final int stringWidth(String str)
	{
		// The two measures differ on backslashes: the bitmap font gives a backslash and the
		// character after it no width.
		return useBitmap ? bitmapFont.measure(str)
				: font.stringWidth(str);
	}

	/**
	 * Draws the given text aligned left.
	 */
	static final void drawText(String text, int x, int y, Graphics g)
	{
		if (useBitmap)
		{
			bitmapFont.drawText(g, x, y, text);
		}
		else
		{
			g.setFont(font);
			// The system font is anchored at its bottom while the bitmap font draws from its top,
			// so the same y places the text differently.
			g.drawString(text, x, y,
					Graphics.BOTTOM | Graphics.LEFT);
		}
	}

	/**
	 * Same as drawText(String, int, int, Graphics).
	 */
	static final void drawText(Graphics g, int x, int y, String text)
	{
		drawText(text, x, y, g);
	}
}
