/*
 * Boots the MIDlet and switches the display between the menu canvas and a lazily built game
 * canvas. The constructor publishes the static instance, starts the engine, runs AppInit.init and
 * loads the two songs through a ResourceLoader before startApp shows the menu. startGame builds
 * GameCanvas2 once, fitted inside the dialog area minus its padding. returnToMenu and releaseGame
 * drop that canvas, so the next startGame builds a fresh one. The draw methods forward painting to
 * GameGraphics, and quit releases the loaded sounds before telling the platform the MIDlet has
 * ended.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet implements GameListener
{
    static public GameMidlet instance = null;

    public static MainCanvas    menuScreen = null;
    public static Engine        engine     = null;
    public static GameCanvas2   gameScreen = null;


	// sound resources
	private static final String[] songFiles = { "/menu.mid", "/game.mid" };
	private static final byte[] songFlags = {
			0,
			0
	};
    private static final byte[] songParams = {
            4,
            0,
            0, 0, 0, 0
    };
    public static int        mode = 1;
	public static 	ResourceLoader resources = null;

	public static int backgroundColor = 0x999999;

	// a run's best waits to be sent from the menu
	boolean scoreSubmit = false;

	public GameMidlet()
    {
		// instance is set first because startApp, quit and every display switch reach the MIDlet
		// through it.
		instance = this;
        // Start Up the Engine
        engine = new Engine();
		AppInit.init();

		(resources = new ResourceLoader(1))
				.load(songFiles, songFlags, songParams);

	}
    
    /**
     * Boot into the Menu Screen
     */
    public void startApp()
    {
        // Create the Menu Screen
        if (menuScreen == null)
        {
            // The menu canvas is built only on the first start, so resuming after pauseApp shows
            // the same menu object.
            menuScreen = new MainCanvas();
        }
        
		Display.getDisplay(instance).setCurrent(menuScreen);
    }

    
    /**
     * Pauses the current scene.
     */
    public void pauseApp()
    {
        try
        {
			// Any exception, including one from a scene not yet set, is swallowed so that pausing
			// never fails.
			MainCanvas.currentScene.onHide();
        }
        catch (Exception ex)
        {
            
        }
    }

    
    /**
     * Releases the loaded sounds when the MIDlet is destroyed.
     */
    public void destroyApp(boolean unconditional)
    {
        resources.release(false);
    }


	static void quit() {
		// destroyApp runs first so the sounds are released before notifyDestroyed ends the MIDlet.
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}

	public final void startGame(boolean show) {
		if (gameScreen == null) {
			Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			int dialogY = GameGraphics.dialogY;
			int dialogX = GameGraphics.dialogX;
			// The content rectangle is the dialog inset by the padding on each side; with
			// dialogWidth 200 and paddingX 8 the width is 200 - 16 = 184, starting at dialogX + 8.
			gameScreen = new GameCanvas2("santadashII", this, font,
					Math.abs(Screen.width), Math.abs(Screen.height),
					dialogX + GameGraphics.paddingX, dialogY + GameGraphics.paddingY,
					GameGraphics.dialogWidth - (GameGraphics.paddingX << 1), GameGraphics.dialogHeight - (GameGraphics.paddingY << 1),
					Screen.width, Screen.height);
			gameScreen.setX(GameGraphics.dialogX + GameGraphics.paddingX);
			gameScreen.setY(GameGraphics.dialogY + GameGraphics.paddingY);


			gameScreen.setTextX(GameGraphics.dialogX + GameGraphics.paddingX);
			// Text starts below a header line: at topY plus 6, plus one font height, plus 2 more
			// pixels.
			gameScreen.setTextY(gameScreen.topY + 6 + font.getHeight() + 2);
		}

		// With show false the canvas is only prepared and not put on screen.
		if (show) {
			Display.getDisplay(instance).setCurrent(gameScreen);
			gameScreen.show();
		}
	}

	public final void setScoreSubmit(boolean submit) {
		scoreSubmit = submit;
	}

	public static void releaseGame() {
		// Dropping the reference makes the next startGame build a new canvas, and System.gc asks
		// for the old one to be reclaimed.
		gameScreen = null;
		System.gc();
	}
	
	public static void drawHud(Graphics graphics) {
		GameGraphics.paintDialog(graphics);
	}

	public final void drawLeftIcon(Graphics graphics) {
		GameGraphics.paintLeftIcon(10, graphics);
	}

	public final void drawRightIcon(Graphics graphics, int level) {
		GameGraphics.paintRightIcon(level, graphics);
	}

	public final void drawAll(Graphics graphics) {
		graphics.setClip(0, 0, Screen.width, Screen.height);
		GameGraphics.paintSplash(graphics);
		GameGraphics.paintDialog(graphics);
	}

	public final void drawFrame(Graphics g, int x, int y, int w, int h) {
		g.setColor(0xFFFFFF);
		g.drawRect(x, y, w, h);
		g.setColor(0xFFFFFF);
	}

	public final void drawUnderline(Graphics g, int y, int width, int height,boolean status) {
		if(status)
			{
				g.setColor(0xff0000);
				g.fillRect(GameGraphics.paddingX, y + height - 4, width - GameGraphics.paddingX, 1);
			}
		g.setColor(0xFF0000);
	}

	public final void returnToMenu() {
		Display.getDisplay(instance).setCurrent(menuScreen);
		// Does the same as releaseGame, but only after the menu is back on screen.
		gameScreen = null;
		System.gc();
	}
}
