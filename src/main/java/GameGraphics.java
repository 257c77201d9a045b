/*
 * Keeps the game's layout values, images and sprites as shared static state, and draws the splash
 * screen, HUD icons, score digits, dialogs and wrapped dialog text from them. applyScreenProfile
 * must run first, because it sets the tile size and paddings that later steps read.
 * loadGameResources uses that tile size to build the house column images, and loadMenuResources
 * uses the paddings to set the dialog geometry and page size. prepareText and drawText then depend
 * on that dialog geometry. The load methods fill the fields through Utils, and the release methods
 * null them and call System.gc. The touch tests compare points against the same layout values the
 * paint methods use, so a tap zone matches where its icon is drawn.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Every member is static, so all callers share one set of layout values and loaded graphics.
 */
public final class GameGraphics {

	// modifiable Game Values
	static int headerHeight = 0;

	/**
	 * Each layout value keeps this default until applyScreenProfile finds an exact match for the
	 * screen size; an unmatched size leaves the values unchanged.
	 */
	static int listRowHeight = 0;

	static int buttonWidth = 0;
	static int buttonHeight = 0;
	
	static int borderOffset = 0;
	static int paddingX = 0;
	static int paddingY = 0;
	
	/**
	 * The touch tests take this as an exclusive lower bound on y, and paintLeftIcon and
	 * paintRightIcon draw their icons 3 pixels below it.
	 */
	static int horizonY = 0;
	
	/**
	 * Horizontal inset of the side icons; together with iconWidth it also sets the width of the
	 * left and right touch zones.
	 */
	static int sideMargin = 0;
	
	/**
	 * These start at 1 rather than 0, so the divisions at the end of applyScreenProfile cannot
	 * divide by zero when no profile matches.
	 */
	static int tileWidth = 1;
	static int tileHeight = 1;
	static int speedLevel = 0;

	static int iconGap = 0;
	static int scrollStep = 0;
	static int shadowOffset = 0;
	static int groundLevel = 0;

	static int digitSpacing = 0;

	static int drift = 0;
	static int maxHeight = 0;

	/**
	 * Filled by prepareText from TextWrapper.wrapText. drawText treats every entry except the last
	 * two as a text line, and reads per-line numbers from the last entry.
	 */
	private static Vector textLines = null;  
	/**
	 * Index of the first wrapped line that drawText shows; prepareText resets it to 0.
	 */
	public static int textScroll;
	/**
	 * Largest useful textScroll, computed by prepareText and never below 0.
	 */
	public static int textMaxScroll = 0;

	// Game Score - digits
	public static Image digitsNormal;
	public static Image digitsBlue;
	public static Image digitsRed;

	// Tiles
	public  static Sprite tileSprite;
	
	public static Image pillarImage;
	public static int pillarWidth;
	public static int pillarHeight;
	public static int pillarMargin;
	public static Sprite pillarSprite;

	public static Image lampImage1;
	public static Image lampImage2;
	public static int lampWidth1;
	public static int lampWidth2;
	
	// Splash
	public static Image splashLogo;
	
	// Bonus Scene
	public static Image bonusImage;
	public static int bonusWidth;
	public static int bonusHeight;
	public static Image goBonusImage;
	
	// Paralax
	public static Image paralaxImage;
	/**
	 * Used only to set paralaxY so that the image's bottom edge sits on the vertical centre of the
	 * screen.
	 */
	private static int paralaxHeight;
	public static int paralaxY = 0;
	
	// Santa
	public static Sprite santaSprite;
	public static int santaWidth;
	public static int santaHeight;
		
	public static Sprite curtainSprite;
	public static Sprite chimneySprite1;
	public static Sprite chimneySprite2;
	public static Sprite particleSprite;
	
	// Windows
	public static Sprite windowSprite1;
	public static Sprite windowSprite2;
	public static Sprite windowSprite3;
	public static int windowWidth1;
	public static int windowWidth2;
	public static int windowWidth3;
	
	public static Sprite hangingSprite1;
	public static int hangingWidth;
	public static int hangingHeight;
	public static Sprite hangingSprite2;
	public static Sprite ornamentSprite;

	// Dialog
	private static Image pauseImage;
	public static int pauseWidth;
	public static int pauseHeight;
	
	public static Image lollipopImage;
	
	private static Image dialogImage;
	public static int dialogWidth;
	public static int dialogHeight;
	
	/**
	 * Set by loadMenuResources to centre the dialog; until then the dialog is drawn at the
	 * top-left corner.
	 */
	public static int dialogX = 0;
	public static int dialogY = 0;
	
	// Icons
	public static Sprite iconSprite;
	public static int iconWidth;
	public static int iconHeight;
	public static Sprite birdSprite;
	public static Sprite gulSprite;
	public static Sprite menuIconSprite;
	public static int menuIconWidth;
	public static int menuIconHeight;
	
	public static Sprite icicleSprite;
	public static int icicleWidth;
	public static int icicleHeight;
	
	public static Sprite vlockySprite;
	
	// Clock
	private static Sprite clockSprite;
	private static int clockWidth;
	private static int clockHeight;

	// Go Bonus
	public static Sprite goIconSprite;
	public static int goIconHeight;

	public static int particleSize;	
	
	/**
	 * Loads the HUD icon sheet and the clock sprite. Sprite.getWidth and getHeight return the size
	 * of one frame, so iconWidth and iconHeight are the size of a single icon cell. paintIcon, the
	 * scroll icons, paintLeftIcon, paintRightIcon and paintClock all need this method to have run
	 * first.
	 */
	public static void initHudSprites() {
		try {
			iconSprite = Utils.createSprite("/icons.png", 14, 1);
			iconWidth = iconSprite.getWidth();
			iconHeight = iconSprite.getHeight();			
			
			// clock
			clockSprite = Utils.createSprite("/hodiny.png", 2, 1);
			clockWidth = clockSprite.getWidth();
			clockHeight = clockSprite.getHeight();				

		} catch (Exception e) {
			// A failure ends loading here without rethrowing; any field not yet assigned keeps its
			// previous value.
			return;
		}		
	}

	/**
	 * Must run after applyScreenProfile, which sets paddingY, and after TextRenderer.lineHeight
	 * holds a nonzero value, or the integer division below throws ArithmeticException.
	 */
	public static void loadMenuResources() {
		menuIconSprite = Utils.createSprite("/menu_icons.png", 5, 1);
		menuIconWidth = menuIconSprite.getWidth();
		menuIconHeight = menuIconSprite.getHeight();
		
		dialogImage = Utils.createImage("/okno.png");
		dialogWidth = dialogImage.getWidth();
		dialogHeight = dialogImage.getHeight();
		
		// Centres the dialog; for example, a 240-pixel screen and a 200-pixel dialog give (240 -
		// 200) >> 1 = 20.
		dialogX = (Screen.width - dialogWidth) >> 1;
		dialogY = (Screen.height - dialogHeight) >> 1;
		
		// The number of whole lines that fit inside the padded dialog; for example, height 200,
		// paddingY 10 and line height 18 give 180 / 18 = 10.
		maxLinesPerPage = (dialogHeight - 2*paddingY) / TextRenderer.lineHeight; 
		
	}

	/**
	 * Releases only the menu icon sprite; the dialog image and its position stay loaded, so
	 * paintDialog and the text methods keep working.
	 */
	public static void releaseMenuResources() {
		menuIconSprite = null;
		System.gc();
	}
	
	/**
	 * Load all game background and resources images 
	 */
	public static void loadGameResources() {
		
		// Relies on applyScreenProfile having set tileWidth and tileHeight, because the column
		// images below are built at tile size, and particleSize and pillarMargin are derived from
		// tileWidth.
		Log.enter("> Resources.loadGameResources()");

		// load background
		// digits
		digitsNormal = Utils.createImage("/num1.png");
		digitsBlue = Utils.createImage("/num2.png");
		digitsRed = Utils.createImage("/num3.png");

		// tiles
		tileSprite = Utils.createSprite("/tiles.png", 10, 7);
		
		paralaxImage = Utils.createImage("/noParalax.png");
		paralaxImage.getWidth();
		paralaxHeight = paralaxImage.getHeight(); 
		// Puts the bottom edge of the image on the screen's vertical midpoint; for example, screen
		// height 320 and image height 100 give 160 - 100 = 60.
		paralaxY = (Screen.height >> 1) - paralaxHeight; 
		
		windowSprite1 = Utils.createSprite("/win1.png", 3, 1);
		windowSprite2 = Utils.createSprite("/win2.png", 2, 1);
		windowSprite3 = Utils.createSprite("/win3.png", 2, 1);
		
		windowWidth1 = windowSprite1.getWidth();
		windowWidth2 = windowSprite2.getWidth();
		windowWidth3 = windowSprite3.getWidth();
		
		santaSprite = Utils.createSprite("/santa.png", 3, 1);
		santaWidth = santaSprite.getWidth();
		santaHeight = santaSprite.getHeight(); 
		
		ornamentSprite = Utils.createSprite("/ozdoba.png", 4, 1);
		ornamentSprite.getWidth();
		ornamentSprite.getHeight();
		
		curtainSprite = Utils.createSprite("/tien.png", 3, 1);
		curtainSprite.getWidth();
		curtainSprite.getHeight();
		
		vlockySprite = Utils.createSprite("/vlocky.png", 3, 1);
		vlockySprite.getWidth();
		vlockySprite.getHeight();
		
		lampImage1 = Utils.createImage("/lamp1.png");
		lampImage2 = Utils.createImage("/lamp2.png");
		catImage = Utils.createImage("/cat.png");		
		lampWidth1 = lampImage1.getWidth();
		lampWidth2 = lampImage2.getWidth();
		// The height is taken from catImage, not from either lamp image.
		lampTopHeight = catImage.getHeight();
				
		chimneySprite1 = Utils.createSprite("/komin1.png", 3, 1);
		chimneySprite1.getHeight();
		chimneySprite1.getWidth();
		
		chimneySprite2 = Utils.createSprite("/komin2.png", 3, 1);
		chimneySprite2.getHeight();
		chimneySprite2.getWidth();
		
		hangingSprite1 = Utils.createSprite("/darceky.png", 3, 1);
		hangingWidth = hangingSprite1.getWidth();				
		hangingHeight = hangingSprite1.getHeight();
		hangingSprite2 = Utils.createSprite("/darceky2.png", 3, 1);
		hangingSprite1.getWidth();
		hangingSprite1.getHeight();
		
		gulSprite = Utils.createSprite("/gule.png", 3, 1);
		gulSprite.getWidth();
		gulSprite.getHeight();
		
		lollipopImage = Utils.createImage("/lolypop.png");
		lollipopImage.getWidth();
		lollipopImage.getHeight();
		
		bonusImage = Utils.createImage("/bonus.png");
		bonusWidth = bonusImage.getWidth();
		bonusHeight = bonusImage.getHeight();
		
		goBonusImage = Utils.createImage("/goBonus.png");
		goBonusImage.getWidth();
		goBonusImage.getHeight();
		
		pauseImage = Utils.createImage("/pause.png");
		pauseWidth = pauseImage.getWidth();
		pauseHeight = pauseImage.getHeight();
		
		birdSprite = Utils.createSprite("/birdFlight.png", 9, 1);
		birdSprite.getWidth();
		birdSprite.getHeight();
		
		icicleSprite = Utils.createSprite("/icicle_small.png", 3, 1);
		icicleWidth = icicleSprite.getWidth();
		icicleHeight = icicleSprite.getHeight();
		
		goIconSprite = Utils.createSprite("/goIco.png", 2, 1);
		goIconSprite.getWidth();
		goIconHeight = goIconSprite.getHeight();
		
		particleSprite = Utils.createSprite("/partikle.png", 2, 1);
		// Three tiles wide; for example, tileWidth 20 gives 60.
		particleSize =  tileWidth*3;

		// These two arrays are allocated again because releaseGameResources sets them to null;
		// houseColumns is never released, so its original array is reused.
		overhangColumns = new Image[6];
		raisedRoofColumns = new Image[3];
		
		// Prebuild tile columns from the tile sheet
		for (int i = 0; i < 12; i++) {
			// Each house column is one tile wide and 8 tiles tall. It is first filled with a solid
			// colour, so transparent pixels in the tile frames show that colour rather than the
			// white a new mutable image starts with.
			houseColumns[i] = Image.createImage(tileWidth,tileHeight*8);
			Graphics graphics = houseColumns[i].getGraphics();
			graphics.setColor(0x005577);
			graphics.fillRect(0,0,tileWidth,tileHeight*8);
			 
			for (int j = 0; j < 8; j++) {
				// The tile table is flat, 8 entries per column; for example, column 3, tile 4
				// reads entry 3*8 + 4 = 28.
				tileSprite.setFrame(houseColumnTiles[i*8+j]);
				tileSprite.setPosition(0,j*tileHeight);
				tileSprite.paint(graphics);
			}
		}
		
		for (int i = 0; i < 3; i++) {
			// Raised roof columns are built the same way, but 3 tiles tall, reading entries i*3 +
			// j.
			raisedRoofColumns[i] = Image.createImage(tileWidth,tileHeight*3);
			Graphics graphics = raisedRoofColumns[i].getGraphics();
			graphics.setColor(0x005577);
			graphics.fillRect(0,0,tileWidth,tileHeight*3);
			 
			for (int j = 0; j < 3; j++) {
				tileSprite.setFrame(raisedRoofColumnTiles[i*3+j]);
				tileSprite.setPosition(0,j*tileHeight);
				tileSprite.paint(graphics);
			}
		}	
		
		for (int k = 0; k < 6; k++) {
			// Overhang columns are 7 tiles tall; for example, k = 4, l = 4 reads entry 4*7 + 4 =
			// 32.
			overhangColumns[k] = Image.createImage(tileWidth,tileHeight*7);
			Graphics graphics = overhangColumns[k].getGraphics();
			graphics.setColor(0x005577);
			graphics.fillRect(0,0,tileWidth,tileHeight*7);
			 
			for (int l = 0; l < 7; l++) {
				tileSprite.setFrame(overhangColumnTiles[k*7+l]);
				tileSprite.setPosition(0,l*tileHeight);
				tileSprite.paint(graphics);
			}
		}
		
		// pillar image
		pillarImage = Utils.createImage("/pillar.png");
		pillarWidth = pillarImage.getWidth();
		pillarHeight = pillarImage.getHeight();				
		// Half a tile; for example, tileWidth 20 gives 10.
		pillarMargin = tileWidth >> 1;
		
		pillarSprite = Utils.createSprite("/stlpozdoba.png", 2, 1);
		pillarSprite.getWidth();				
		pillarSprite.getHeight();
		
		// Tag Image
		tagImage = Utils.createImage("/tag.png");
		// The tag fields are set only when the image loads; tagY centres the tag within a 3-tile
		// height, so tileHeight 20 and tag height 30 give (60 - 30) >> 1 = 15.
		if (tagImage != null) {
			tagWidth = tagImage.getWidth();
			tagHeight = tagImage.getHeight();
			tagY = (tileHeight*3 - tagHeight) >>1;
		}
		
		
		Log.exit("< Resources.loadGameResources()");
	}
	
	/**
	 * Twelve prebuilt column images, filled by loadGameResources from houseColumnTiles.
	 */
	public static Image[] houseColumns = new Image[12];

	/**
	 * Twelve rows of 8 tileSprite frame indices, one row per house column, listed top to bottom.
	 */
	private static int houseColumnTiles[] = 
		{
			0,4,4,4,4,4,4,4,
			1,7,7,7,7,7,7,7,
			2,3,3,3,3,3,3,3,
			10,9,9,9,13,16,16,16,
			11,9,9,9,14,17,18,18,
			12,9,9,9,15,19,19,19,
			27,26,26,26,26,26,26,26,
			28,32,32,32,32,32,32,32,
			29,25,25,25,25,25,25,25,
			35,43,38,38,38,38,38,38,
			36,44,39,39,39,39,39,39,
			37,45,40,40,40,40,40,40
		};

	public static Image[] raisedRoofColumns = new Image[3];

	/**
	 * Three rows of 3 frame indices, one row per raised roof column, top to bottom.
	 */
	private static int raisedRoofColumnTiles[] = 
		{
			46,49,53,
			47,50,54,
			48,51,55
		};
	
	public static Image[] overhangColumns = new Image[6];

	/**
	 * Six rows of 7 frame indices, one row per overhang column, top to bottom.
	 */
	private static int overhangColumnTiles[] = 
	{
		62,62,62,62,62,62,56,
		63,63,63,63,63,63,57,
		64,64,64,64,64,64,58,
		65,65,65,65,65,65,59,
		69,69,69,69,68,66,60,
		67,67,67,67,67,67,61
	};


	/**
	 * Picks the sheet and glyph string that drawDigits uses. A type other than 0, 1 or 2 keeps the
	 * previous selection. If nothing was ever selected, digitSheet is null and the getWidth call
	 * throws NullPointerException. The digit images must already be loaded by loadGameResources.
	 */
	final static void selectDigitFont(final int type) {
		if (type == 0) {
			digitSheet = digitsNormal;
			digitGlyphs = "0123456789m";
			digitGlyphsPerRow = 11;
		}
		if (type == 1) {
			digitSheet = digitsBlue;
			digitGlyphs = "0123456789x";
			digitGlyphsPerRow = 11;
		}
		if (type == 2) {
			digitSheet = digitsRed;
			digitGlyphs = "0123456789mx";
			digitGlyphsPerRow = 12;
		}
		// The glyphs sit in a single row of equal cells, so cell width is sheet width divided by
		// glyph count; for example, 110 pixels and 11 glyphs give 10.
		digitWidth = digitSheet.getWidth() / digitGlyphsPerRow;
		digitHeight = digitSheet.getHeight();
	}

	private static Image digitSheet;
	private static String digitGlyphs;
	private static int digitGlyphsPerRow;
	public static int digitWidth;
	private static int digitHeight;

	/**
	 * Draws a string with the digit font selected by selectDigitFont
	 * @param text Text to draw
	 * @param x Destination position
	 * @param y Destination position
	 * @param spacing not used
	 * @param g Graphics context
	 */
	public static void drawDigits(String text, int x, int y, int spacing, Graphics g) {
		// Each character maps to its position in digitGlyphs. Because digitGlyphsPerRow equals the
		// length of that string, row is 0 for every glyph found. The clip is narrowed to one cell
		// at x, and the whole sheet is drawn shifted left, so only the chosen glyph shows. For
		// example, '7' with digitWidth 10 at x = 50 draws the sheet at -20, exposing sheet pixels
		// 70 to 80. A character not in the string gives index -1 and column -1, so the sheet
		// starts at x + digitWidth, outside the clip, and the cell stays blank. The clip is left
		// set when the method returns.
		int length = text.length();
		int advance = digitWidth;
		for (int n = 0; n < length; n++) {
			char ch = text.charAt(n);
			int index = digitGlyphs.indexOf(ch);
			int column = index % digitGlyphsPerRow;
			int row = index / digitGlyphsPerRow;
			g.setClip(x, y, digitWidth, digitHeight);
			g.drawImage(digitSheet, x - column * digitWidth, y - row * digitHeight, Graphics.TOP | Graphics.LEFT);
			x += advance;
		}
	}
	
	/**
	 * Set by prepareText to true when the wrapped text has more lines than maxLinesPerPage.
	 */
	public static boolean hasMoreText = false;

	private static int maxLinesPerPage = 0;
	/**
	 * Set by applyScreenProfile to the screen width in tiles plus 2.
	 */
	public static int visibleColumns = 0;
	

	/**
	 * Releases all game resources
	 */
	public static void releaseGameResources() {
		// Frees game graphics only. iconSprite, clockSprite, dialogImage and houseColumns stay
		// loaded, so HUD and dialog painting still work. loadGameResources must run again before
		// game scenes or digits are drawn.
		Log.enter("> Resources.releaseGameResources()");
		digitsNormal = null;
		digitsBlue = null;
		digitsRed = null;
		
		splashLogo = null;
		
		bonusImage = null;
		lampImage1 = null;
		lampImage2 = null;
		catImage = null;
		pauseImage = null;
		pillarImage = null;
		goBonusImage = null;
		paralaxImage = null;
		lollipopImage = null; 
		
		tagImage = null;
		pillarSprite = null;
		
		windowSprite1 = null;
		windowSprite2 = null;
		windowSprite3 = null;
		santaSprite = null;
		ornamentSprite = null;
		curtainSprite = null;
		tileSprite = null;
		
		chimneySprite1 = null;
		chimneySprite2 = null;
		hangingSprite1 = null;
		hangingSprite2 = null;
		
		birdSprite = null;
		icicleSprite = null;
		
		tileSprite = null;
		particleSprite = null;
		
		gulSprite = null;
		vlockySprite = null;
		
		overhangColumns = null;
		raisedRoofColumns = null;
		goIconSprite = null;
		System.gc();

	}
	
	/**
	 * Draws splas screen (logo)
	 * @param g Graphics context
	 */

	public static void paintSplash(Graphics g) {
		// Always clears the whole screen to black with a full-screen clip, then centres the logo
		// if one is set.
		g.setClip(0, 0, Screen.width, Screen.height);
		g.setColor(0);
		g.fillRect(0, 0, Screen.width, Screen.height);	
		if (splashLogo == null) return;
		int x = (Screen.width  - splashLogo.getWidth()) / 2;
		int y = (Screen.height - splashLogo.getHeight()) / 2;
		g.drawImage(splashLogo, x, y, Graphics.TOP | Graphics.LEFT);
	}
	
	// clock
	public static void paintClock(Graphics graphics) {
		// Always shows frame 0 centred on the screen; needs initHudSprites to have run.
		clockSprite.setFrame(0);
		clockSprite.setPosition(
				(Screen.width - clockWidth) >> 1, 
				(Screen.height - clockHeight) >> 1 );
		clockSprite.paint(graphics);
	}
	
	/**
	 * Draw game pause icon
	 * @param g Graphics context 
	 */

	public static void paintPauseIcon(Graphics g) {
		if (pauseImage == null) return;
		// Anchors the icon to the bottom-right corner of the screen.
		g.setClip(Screen.width - pauseWidth, Screen.height - pauseHeight, pauseWidth, pauseHeight);
		g.drawImage(pauseImage, Screen.width - pauseWidth, Screen.height - pauseHeight, 0);
	}
	
	/**
	 * Draw a dialog background
	 * @param g Graphics context
	 */

	public static void paintDialog(Graphics g) {
		// Draws nothing until the dialog image has been loaded.
		if (dialogImage == null) return;
		g.setClip(dialogX, dialogY, dialogWidth, dialogHeight);
		g.drawImage(dialogImage, dialogX, dialogY, 0);
	}
	
	/**
	 * Helper method - set clip only for dialog area
	 * @param g Graphics context
	 */

	public static void clipDialog(Graphics g) {
		g.setClip(dialogX, dialogY, dialogWidth, dialogHeight);
	}

	/**
	 * Draw icon by frame and position
	 * @param frame Icon frame (0..n)
	 * @param x Destination position
	 * @param y Destination position
	 * @param graphics Graphics context
	 */
	public static void paintIcon(int frame, int x, int y, Graphics graphics) {
		// The clip is narrowed to the icon cell and left that way for later drawing.
		graphics.setClip(x, y, iconWidth, iconHeight);
		iconSprite.setFrame(frame);
		iconSprite.setPosition(x, y);
		iconSprite.paint(graphics);
	}
	
	public static Image catImage;
	public static int lampTopHeight;

		
	/**
	 * Translates string into line split
	 * @param text
	 */
	public static void prepareText(final String text) {
		// Wraps the text to the dialog's inner width, so loadMenuResources must have run. For
		// example, 17 returned entries means 15 text lines; with 10 lines per page, textMaxScroll
		// is 5 and hasMoreText is true. With 8 entries (6 lines) the result is -4, which is
		// clamped to 0, and hasMoreText is false.
		MainCanvas.textLayout.reset();
		textLines = null;
		textLines = MainCanvas.textLayout.wrapText(text, dialogWidth - 2*paddingX); 
		textScroll = 0;
		textMaxScroll =  textLines.size()-2 - maxLinesPerPage;
		if (textMaxScroll < 0) textMaxScroll = 0;
		if (maxLinesPerPage >= textLines.size()-2) hasMoreText = false; else hasMoreText = true;
	}
	
	/**
	 * Draw translated text with optional scroll
	 * @param g Graphics context
	 */
	public static void drawText(Graphics g) {
		// The layout's dirty flag is set true for the whole pass and cleared at the end. Lines are
		// centred only while it is true; otherwise the offset is 0.
		MainCanvas.textLayout.dirty = true;
		TextWrapper layout = MainCanvas.textLayout;
		Vector lines = textLines;
		int firstLine = textScroll;
		int x = dialogX + paddingX;
		int y = dialogY + paddingY;
		int width = dialogWidth - (paddingX << 1);
		int height = dialogHeight - (paddingY << 1);
		int lineHeight = TextRenderer.lineHeight;
		// The number of lines that fit in the padded dialog height, stored on the shared layout.
		layout.visibleLines = height / lineHeight;
		// the two last entries are not text lines
		int lineCount = lines.size() - 2;
		// The last entry holds per-line numbers, read with getNumberField and added to each line's
		// free width before centring.
		String lastEntry = lines.elementAt(lines.size() - 1).toString();
		// When the text fills at least a page, drawing starts at textScroll and stops at the page
		// height or the last line. Otherwise every line is drawn from the top.
		if (lineCount >= layout.visibleLines) {
			for (int row = 0; row < layout.visibleLines && row + firstLine < lineCount; row++) {
				int offset;
				if (layout.dirty) {
					String line = lines.elementAt(firstLine + row).toString();
					// Free width plus the stored number, halved when added to x. For example,
					// inner width 180, line width 120 and stored value 0 give offset 60, so the
					// line starts 30 pixels in.
					offset = width - TextRenderer.stringWidth(line) + TextWrapper.getNumberField(lastEntry, firstLine + row);
				} else {
					offset = 0;
				}
				if (layout.styled) {
					layout.drawStyledLine(lines.elementAt(firstLine + row).toString(), x + offset / 2, y, row - firstLine, row, firstLine, g);
				} else if (!layout.styled) {
					TextWrapper.drawText(lines.elementAt(firstLine + row).toString(), x + offset / 2, y, g);
				}
				// Each line moves down by one line height from the padded top of the dialog.
				y += lineHeight;
			}
		} else {
			for (int row = 0; row < lineCount; row++) {
				int offset;
				if (layout.dirty) {
					String line = lines.elementAt(row).toString();
					offset = width - TextRenderer.stringWidth(line) + TextWrapper.getNumberField(lastEntry, row);
				} else {
					offset = 0;
				}
				if (layout.styled) {
					layout.drawStyledLine(lines.elementAt(firstLine + row).toString(), x + offset / 2, y, row - firstLine, row, firstLine, g);
				} else if (!layout.styled) {
					TextWrapper.drawText(lines.elementAt(firstLine + row).toString(), x + offset / 2, y, g);
				}
				y += lineHeight;
			}
		}
	    MainCanvas.textLayout.dirty = false;
	}
	
	/**
	 * Frame 13 of the icon sheet, centred horizontally on the dialog's top edge.
	 */
	public static void drawScrollUpIcon(Graphics g) {
		g.setClip((Screen.width - iconWidth)>>1, dialogY, iconWidth, iconHeight);
		iconSprite.setFrame(13);
		iconSprite.setPosition((Screen.width - iconWidth)>>1, dialogY);
		iconSprite.paint(g);
	}
	
	/**
	 * Frame 12, centred horizontally with its bottom on the dialog's bottom edge.
	 */
	public static void drawScrollDownIcon(Graphics g) {
		g.setClip((Screen.width - iconWidth)>>1, dialogY + dialogHeight - iconHeight, iconWidth, iconHeight);
		iconSprite.setFrame(12);
		iconSprite.setPosition((Screen.width - iconWidth)>>1, dialogY + dialogHeight - iconHeight);
		iconSprite.paint(g);
	}
	
	/**
	 * All bounds are strict. For example, with sideMargin 20 and iconWidth 30, x must be 1 to 49
	 * and y must lie between horizonY and the screen bottom.
	 */
	public static boolean isLeftButton(int x, int y) {
		if (y < Screen.height && y > horizonY) {
			if (x < sideMargin + iconWidth && x > 0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Mirrors isLeftButton from the right edge; x equal to Screen.width - sideMargin - iconWidth
	 * is excluded.
	 */
	public static boolean isRightButton(int x, int y) {
		if (y < Screen.height && y > horizonY) {
			if (x < Screen.width && x > Screen.width - sideMargin - iconWidth) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The gap between the two side zones. A point exactly on a zone edge belongs to none of the
	 * three zones.
	 */
	public static boolean isCenterArea(int x, int y) {
		if (y < Screen.height && y > horizonY) {
			if (x < Screen.width - sideMargin - iconWidth && x > sideMargin + iconWidth) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean isTapInLeftBottomBar(int x, int y) {
		// The row just above the dialog's bottom. For example, dialogY 60, dialogHeight 200,
		// iconHeight 30, iconGap 5 and paddingY 15 give 60 + 200 - 30 + 15 - 30 = 215, so y must
		// be 216 to 244.
		int euY = dialogY + dialogHeight - iconHeight + 3 *iconGap - (paddingY << 1);
		if (y > euY && y < euY + iconHeight) {
			if (x > 0 && x < Screen.width>>1) {
				return true;
			}
		}
		return false;
	}

	public static boolean isTapInRightBottomBar(int x, int y) {
		int euY = dialogY + dialogHeight - iconHeight + 3 *iconGap - (paddingY << 1);
		if (y > euY && y < euY + iconHeight) {
			// x equal to half the screen width falls in neither bottom-bar half.
			if (x > Screen.width>>1 && x < Screen.width) {
				return true;
			}
		}
		return false;
	}

			
	/**
	 * Drawn at the same x where the left touch zone begins its icon width, 3 pixels below
	 * horizonY.
	 */
	public static void paintLeftIcon(int frame, Graphics g) {
		g.setClip(sideMargin, horizonY + 3, iconWidth, iconHeight);
		iconSprite.setFrame(frame);
		iconSprite.setPosition(sideMargin, horizonY + 3);
		iconSprite.paint(g);
	}

	/**
	 * Drawn against the right margin, matching the right touch zone.
	 */
	public static void paintRightIcon(int frame, Graphics g) {
		g.setClip(Screen.width - iconWidth - sideMargin, horizonY + 3, iconWidth, iconHeight);
		iconSprite.setFrame(frame);
		iconSprite.setPosition(Screen.width - iconWidth - sideMargin, horizonY + 3);
		iconSprite.paint(g);
	}

	/**
	 * There is no upper bound on y here, and x exactly at the midpoint is in neither half.
	 */
	public static boolean isLeftHalf(int x, int y) {
		if (x < Screen.width >> 1 && y > horizonY) {
			return true;
		}
		return false;
	}

	public static boolean isRightHalf(int x, int y) {
		if (x > Screen.width >> 1 && y > horizonY) {
			return true;
		}
		return false;
	}

/**
 * Each block matches one exact width and height. Sizes not listed keep the current values, but
 * visibleRows and visibleColumns are still recomputed from the current tile size.
 */
public static void applyScreenProfile(int width, int height) {
		
		if(width == 128 && height == 128) {
			headerHeight = 30;
			listRowHeight = 20;
			buttonWidth = 20;
			buttonHeight = 20;
			
			borderOffset = 0;
			paddingX = 10;
			paddingY = 10;
			horizonY = 110;
			sideMargin = 10; 
			
			tileWidth = 10;
			tileHeight = 10;
			
			shadowOffset = 20;
			groundLevel = 80;

			digitSpacing = 10;
			
			speedLevel = 2;
			
			iconGap = 5;
			scrollStep = 2;
			
			drift = -2;
			maxHeight = 20;
		}
		
		if(width == 128 && height == 146) {
			headerHeight = 30;
			listRowHeight = 36;
			buttonWidth = 20;
			buttonHeight = 20;
			
			borderOffset = 0;
			paddingX = 10;
			paddingY = 10;
			horizonY = 140;
			sideMargin = 15; 
			
			tileWidth = 10;
			tileHeight = 10;
			
			shadowOffset = 10;
			groundLevel = 110;

			digitSpacing = 10;
			
			speedLevel = 2;
			
			iconGap = 5;
			scrollStep = 2;
			
			drift = -2;
			maxHeight = 20;
		}

		if(width == 128 && height == 160) {
			headerHeight = 30;
			listRowHeight = 20;
			buttonWidth = 20;
			buttonHeight = 20;
			
			borderOffset = 0;
			paddingX = 10;
			paddingY = 10;
			horizonY = 140;
			sideMargin = 15; 
			
			tileWidth = 10;
			tileHeight = 10;
			
			shadowOffset = 10;
			groundLevel = 110;

			digitSpacing = 10;
			
			speedLevel = 2;
			
			iconGap = 5;
			scrollStep = 2;
			
			drift = -2;
			maxHeight = 20;
		}

		if(width == 176 && height == 208) {
			headerHeight = 30;
			listRowHeight = 30;
			buttonWidth = 20;
			buttonHeight = 20;
			
			borderOffset = 0;
			paddingX = 10;
			paddingY = 10;
			horizonY = 183;
			sideMargin = 20; 

			tileWidth = 15;
			tileHeight = 15;
			
			shadowOffset = 15;
			groundLevel = 150;
			
			digitSpacing = 10;
			
			speedLevel = 2;
			
			iconGap = 3;
			scrollStep = 3;	
			
			drift = 2;
			maxHeight = 40;		
		}

		
		if(width == 176 && height == 220) {
			headerHeight = 30;
			listRowHeight = 36;
			buttonWidth = 20;
			buttonHeight = 20;
			
			borderOffset = 0;
			paddingX = 10;
			paddingY = 10;
			horizonY = 199;
			sideMargin = 20; 
			
			tileWidth = 15;
			tileHeight = 15;
			
			shadowOffset = 15;
			groundLevel = 150;
			
			digitSpacing = 10;
			
			speedLevel = 2;
			
			iconGap = 3;
			scrollStep = 3;		
			
			drift = 2;
			maxHeight = 40;	

		}
		

		
		if(width == 240 && height == 300) {
			headerHeight = 30;
			listRowHeight = 40;
			buttonWidth = 40;
			buttonHeight = 30;
			
			borderOffset = 0;
			paddingX = 10;
			paddingY = 10;
			horizonY = 270;
			sideMargin = 20;
			
			tileWidth = 20;
			tileHeight = 20;
			
			shadowOffset = 20;
			groundLevel = 220;
			
			digitSpacing = 15;
			
			speedLevel = 5;
			
			iconGap = 0;
			scrollStep = 3;
			drift = 4;
			maxHeight = 40;
		}
		
		if(width == 240 && height == 320) {
			headerHeight = 30;
			listRowHeight = 36;
			buttonWidth = 40;
			buttonHeight = 30;
			
			borderOffset = 0;
			paddingX = 10;
			paddingY = 15;
			horizonY = 290;
			sideMargin = 20;
			
			tileWidth = 20;
			tileHeight = 20;
	
			shadowOffset = 20;
			groundLevel = 230;
			
			digitSpacing = 15;
			
			speedLevel = 5;
			
			iconGap = 5;
			scrollStep = 3;
			drift = 4;
			maxHeight = 40;
		}
		if(width == 240 && height == 348) {
			headerHeight = 30;
			listRowHeight = 36;
			buttonWidth = 40;
			buttonHeight = 30;
			
			borderOffset = 0;
			paddingX = 10;
			paddingY = 15;
			horizonY = 290;
			sideMargin = 10;
			
			tileWidth = 20;
			tileHeight = 20;
	
			shadowOffset = 20;
			groundLevel = 270;
			
			digitSpacing = 15;
			
			speedLevel = 5;
			
			iconGap = 5;
			scrollStep = 3;
			drift = 4;
			maxHeight = 40;
		}
		if(width == 240 && height == 400) {
			headerHeight = 30;
			listRowHeight = 36;
			buttonWidth = 40;
			buttonHeight = 30;
			
			borderOffset = 0;
			paddingX = 10;
			paddingY = 15;
			horizonY = 360;
			sideMargin = 20;
			
			tileWidth = 20;
			tileHeight = 20;

			shadowOffset = 20;
			groundLevel = 330;
			
			digitSpacing = 15;
			
			speedLevel = 5;
			
			iconGap = 5;
			scrollStep = 3;
			drift = 4;
			maxHeight = 40;
		}
		if(width == 240 && height == 432) {
			headerHeight = 30;
			listRowHeight = 36;
			buttonWidth = 40;
			buttonHeight = 30;
			
			borderOffset = 0;
			paddingX = 10;
			paddingY = 15;
			horizonY = 370;
			sideMargin = 10;
			
			tileWidth = 20;
			tileHeight = 20;
			
			shadowOffset = 20;
			groundLevel = 350;
			
			digitSpacing = 15;
			
			speedLevel = 5;
			
			iconGap = 5;
			scrollStep = 3;
			drift = 4;
			maxHeight = 40;
		}
		
		
		if(width == 320 && height == 240) {
			headerHeight = 30;
			listRowHeight = 36;
			buttonWidth = 40;
			buttonHeight = 30;
			
			borderOffset = 0;
			paddingX = 10;
			paddingY = 10;
			horizonY = 200;
			sideMargin = 10;
			
			tileWidth = 20;
			tileHeight = 20;

			shadowOffset = 40;
			groundLevel = 150;
			
			digitSpacing = 15;
			
			speedLevel = 3;
			
			iconGap = 3;
			scrollStep = 3;
			drift = 2;
			maxHeight = 40;
			
			digitSpacing = 18;
			
			speedLevel = 5;
			
			iconGap = 3;
			scrollStep = 3;
			drift = 2;
			maxHeight = 40;
		}
		
		if(width == 320 && height == 480) {
			headerHeight = 30;
			listRowHeight = 36;
			buttonWidth = 40;
			buttonHeight = 30;
			
			borderOffset = 0;
			paddingX = 10;
			paddingY = 15;
			horizonY = 440;
			sideMargin = 20;
			
			tileWidth = 20;
			tileHeight = 20;
			
			shadowOffset = 20;
			groundLevel = 400;
			
			digitSpacing = 15;
			
			speedLevel = 5;
			
			iconGap = 5;
			scrollStep = 5;
			drift = 4;
			maxHeight = 40;
		}
		
		if(width == 360 && height == 480) {
			headerHeight = 30;
			listRowHeight = 36;
			buttonWidth = 40;
			buttonHeight = 30;
			
			borderOffset = 0;
			paddingX = 10;
			paddingY = 15;
			horizonY = 440;
			sideMargin = 20;
			
			tileWidth = 20;
			tileHeight = 20;
		
			shadowOffset = 20;
			groundLevel = 400;
			
			digitSpacing = 15;
			
			speedLevel = 5;
			
			iconGap = 5;
			scrollStep = 5;
			drift = 4;
			maxHeight = 40;
		}
		
		if(width == 360 && height == 640) {
			headerHeight = 30;
			listRowHeight = 36;
			buttonWidth = 40;
			buttonHeight = 40;
			
			borderOffset = 0;
			paddingX = 10;
			paddingY = 10;
			horizonY = 580;
			sideMargin = 20;
			
			tileWidth = 30;
			tileHeight = 30;
			
			shadowOffset = 0;
			groundLevel = 500;
			
			digitSpacing = 25;
			
			speedLevel = 5;
			
			iconGap = -5;
			scrollStep = 5;
			drift = 4;
			maxHeight = 60;
		}
		
		if(width == 480 && height == 320) {
			headerHeight = 30;
			listRowHeight = 36;
			buttonWidth = 40;
			buttonHeight = 30;
			
			borderOffset = 0;
			paddingX = 10;
			paddingY = 15;
			horizonY = 290;
			sideMargin = 20;
			
			tileWidth = 20;
			tileHeight = 20;
			
			shadowOffset = 20;
			groundLevel = 230;
			
			digitSpacing = 15;
			
			speedLevel = 5;
			
			iconGap = 5;
			scrollStep = 3;
			drift = 4;
			maxHeight = 60;
		}
		
		if(width == 480 && height == 360) {
			headerHeight = 30;
			listRowHeight = 36;
			buttonWidth = 40;
			buttonHeight = 30;
			
			borderOffset = 0;
			paddingX = 10;
			paddingY = 15;
			horizonY = 320;
			sideMargin = 20;
			
			tileWidth = 20;
			tileHeight = 20;
			
			shadowOffset = 20;
			groundLevel = 230;
			
			digitSpacing = 15;
			
			speedLevel = 5;
			
			iconGap = 5;
			scrollStep = 3;
			drift = 4;
			maxHeight = 60;
		}
		
		if(width == 480 && height == 640) {			
			headerHeight = 40;
			listRowHeight = 80;
			buttonWidth = 80;
			buttonHeight = 30;
			
			borderOffset = 20;
			paddingX = 30;
			paddingY = 30;
			horizonY = 560;
			sideMargin = 20;
			
			tileWidth = 40;
			tileHeight = 40;
			
			shadowOffset = 0;
			groundLevel = 500;
			
			digitSpacing = 32;
			
			speedLevel = 5;
			
			iconGap = 5;
			scrollStep = 5;
			drift = 4;
			maxHeight = 80;
		}
		
		if(width == 480 && height == 696) {			
			headerHeight = 40;
			listRowHeight = 80;
			buttonWidth = 80;
			buttonHeight = 60;
			
			borderOffset = 20;
			paddingX = 30;
			paddingY = 30;
			horizonY = 600;
			sideMargin = 10;
			
			tileWidth = 40;
			tileHeight = 40;
			
			shadowOffset = 0;
			groundLevel = 500;
			
			digitSpacing = 32;
			
			speedLevel = 5;
			
			iconGap = 5;
			scrollStep = 3;
			drift = 4;
			maxHeight = 80;
		}
		
		if(width == 480 && height == 800) {
			headerHeight = 40;
			listRowHeight = 80;
			buttonWidth = 80;
			buttonHeight = 40;
			
			borderOffset = 10;
			paddingX = 30;
			paddingY = 30;
			horizonY = 710;
			sideMargin = 30;
			
			tileWidth = 40;
			tileHeight = 40;
			
			shadowOffset = 0;
			groundLevel = 650;
			
			digitSpacing = 33;
			
			speedLevel = 5;
			
			iconGap = 5;
			scrollStep = 3;
			drift = 4;
			maxHeight = 80;
		}
		
		if(width == 480 && height == 854) {			
			headerHeight = 40;
			listRowHeight = 80;
			buttonWidth = 80;
			buttonHeight = 30;
			
			borderOffset = 20;
			paddingX = 30;
			paddingY = 30;
			horizonY = 720;
			sideMargin = 30;
			
			tileWidth = 40;
			tileHeight = 40;
			
			shadowOffset = 0;
			groundLevel = 700;
			
			digitSpacing = 33;
			
			
			speedLevel = 5;
			
			iconGap = 5;
			scrollStep = 3;
			drift = 4;
			maxHeight = 80;
		}
		
		// For example, a 240 by 320 screen with 20-pixel tiles gives 320 / 20 = 16 rows and 240 /
		// 20 + 2 = 14 columns.
		visibleRows = Screen.height / tileHeight;
		visibleColumns = Screen.width / tileWidth + 2;
	}

	public static int visibleRows = 0;
	public static int scrollOffsetX = 0;
	
	/**
	 * Stays null, with zero size and tagY 0, if the tag image fails to load.
	 */
	public static Image tagImage;
	public static int tagWidth;
	private static int tagHeight;
	public static int tagY = 0;
	
}
