/*
 * Hosts the game on a full-screen canvas. The constructor loads the UI labels, matches the screen
 * to a layout profile, sets up text rendering and sprites, and then installs the first scene. A
 * background thread calls currentScene.update, and the platform's paint, key, pointer and
 * visibility callbacks go to the same static scene, so replacing currentScene redirects all of
 * them at once. The thread starts before any scene exists; run and the input callbacks skip a null
 * scene.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

final class MainCanvas extends GameCanvas implements Runnable {

    /**
     * Shared wrapper created in the constructor.
     */
    public static TextWrapper textLayout = null;
    public static String resPath = "";
    private static Thread gameThread;
    static GameScene currentScene;
    private static DisplaySize inputHandler;
    /**
     * Time of the last update in milliseconds; 0 until the first update runs.
     */
    private long lastTick;
    /**
     * Minimum gap between updates in ms, and also the elapsed time passed to every update.
     */
    private int frameDelay;
    private long  frameCount;
    static Background defaultScene;
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    public static int scrollStep = 5;
    /**
     * UI strings fetched by key from the engine in the constructor, at indexes 0 to 12.
     */
    public String[] labels = new String[13];
    /**
     * Set only by the 480-wide profiles with heights above 640 and up to 854.
     */
    public static boolean largeScreen = false;
        
    /**
     * Size changes after construction are ignored; the layout profile is chosen only once.
     */
    protected final void sizeChanged(int w, int h) {
    }

    public static int getLineHeight() {
        return TextRenderer.lineHeight;
        
    }

    public MainCanvas() {
        // false keeps key events flowing to keyPressed and keyReleased instead of suppressing
        // them.
        super(false);
        super.setFullScreenMode(true);
        // The loop thread starts first; currentScene stays null until the end of this constructor,
        // so run skips update until then.
        MainCanvas.gameThread = new Thread(this);
        MainCanvas.gameThread.start();
        this.lastTick = 0L;
        this.frameDelay = 10;		
        this.labels[0] = GameMidlet.engine.getString("SC_ENTER_NAME");
        this.labels[1] = GameMidlet.engine.getString("SC_ENTER_PASS");
        this.labels[2] = GameMidlet.engine.getString("SC_OK");
        
        this.labels[3] = GameMidlet.engine.getString("SC_CLEAR");
        this.labels[4] = GameMidlet.engine.getString("SC_SEND");
        
        this.labels[5] = GameMidlet.engine.getString("SC_PASS_FOR_USER");
        
        this.labels[6] = GameMidlet.engine.getString("SC_VERIFICATION");
        this.labels[7] = GameMidlet.engine.getString("SC_CONNECTION_ERR");
        this.labels[8] = GameMidlet.engine.getString("SC_WRONG_PASS");
        this.labels[9] = GameMidlet.engine.getString("SC_SENDING");
        this.labels[10] = GameMidlet.engine.getString("SC_BACK");
        this.labels[11] = GameMidlet.engine.getString("SC_SYNCH");
        this.labels[12] = GameMidlet.engine.getString("SC_SYNCRONIZING");
        
        textLayout = new TextWrapper();
        screenWidth = getWidth();
        screenHeight = getHeight();
        int width = screenWidth;
        int height = screenHeight;
        
        // Screen holds the real size unless a profile below overrides it.
        Screen.width = width;
        Screen.height = height;

        largeScreen = false;

        // Pick the layout profile matching the screen size
        if (width == 128 && height <= 128) {
            resPath = "";
            Runner.setScreenSize(128, 128);
            GameScreen.applyScreenSize(128, 128);
            GameGraphics.applyScreenProfile(128, 128);
            
        } else if (width == 128 && height <= 150) {
            
            Runner.setScreenSize(128, 160);
            GameScreen.applyScreenSize(128, 160);
            // GameGraphics receives 146 here, while the other two calls receive 160.
            GameGraphics.applyScreenProfile(128, 146);
            
        } else if (width == 128 && height <= 160) {
            Runner.setScreenSize(128, 160);
            GameScreen.applyScreenSize(128, 160);
            GameGraphics.applyScreenProfile(128, 160);
            
        } else if (width == 176 && height <= 210) {
            resPath = "";
            Runner.setScreenSize(176, 208);
            GameScreen.applyScreenSize(176, 208);
            GameGraphics.applyScreenProfile(176, 208);
            
        } else if (width == 176 && height <= 220) {
            Runner.setScreenSize(176, 220);
            GameScreen.applyScreenSize(176, 220);
            GameGraphics.applyScreenProfile(176, 220);
            
        } else if (width == 240 && height <= 308) {
            // This profile also shrinks Screen to 240x300, whatever the real height up to 308.
            Screen.width = 240;
            Screen.height = 300;
            Runner.setScreenSize(240, 300);
            GameScreen.applyScreenSize(240, 300);
            GameGraphics.applyScreenProfile(240, 300);
            
        } else if (width == 320 && height <= 250) {
            Runner.setScreenSize(320, 240);
            GameScreen.applyScreenSize(320, 240);
            GameGraphics.applyScreenProfile(320, 240);
            
        } else if (width == 240 && height <= 348) {
            resPath = "";
            Runner.setScreenSize(240, 320);
            GameScreen.applyScreenSize(240, 320);
            GameGraphics.applyScreenProfile(240, 320);
            
        } else if (width == 240 && height <= 435) {
            resPath = "";
            Runner.setScreenSize(240, 400);
            GameScreen.applyScreenSize(240, 400);
            GameGraphics.applyScreenProfile(240, 400);
            
        } else if (width == 320 && height <= 480) {
            resPath = "";
            Runner.setScreenSize(320, 480);
            GameScreen.applyScreenSize(320, 480);
            GameGraphics.applyScreenProfile(320, 480);
            
        } else if (width == 360 && height <= 480) {
            resPath = "";
            Runner.setScreenSize(360, 480);
            GameScreen.applyScreenSize(360, 480);
            GameGraphics.applyScreenProfile(360, 480);
            
        } else if (width == 360 && height <= 640) {
            resPath = "";
            Runner.setScreenSize(360, 640);
            GameScreen.applyScreenSize(360, 640);
            GameGraphics.applyScreenProfile(360, 640);
            
        } else if (width == 480 && height <= 320) {
            resPath = "";
            Runner.setScreenSize(480, 320);
            GameScreen.applyScreenSize(480, 320);
            GameGraphics.applyScreenProfile(480, 320);
            
        } else if (width == 480 && height <= 360) {
            resPath = "";
            Runner.setScreenSize(480, 360);
            GameScreen.applyScreenSize(480, 360);
            GameGraphics.applyScreenProfile(480, 360);
            
        } else if (width == 480 && height <= 640) {
            resPath = "";
            Runner.setScreenSize(480, 640);
            GameScreen.applyScreenSize(480, 640);
            GameGraphics.applyScreenProfile(480, 640);
            
        } else if (width == 480 && height <= 696) {
            largeScreen = true;
            Runner.setScreenSize(480, 696);
            GameScreen.applyScreenSize(480, 696);
            GameGraphics.applyScreenProfile(480, 696);
                
        } else if (width == 480 && height <= 800) {
            resPath = "";
            largeScreen = true;
            Runner.setScreenSize(480, 800);
            GameScreen.applyScreenSize(480, 800);
            GameGraphics.applyScreenProfile(480, 800);
            
        } else if (width == 480 && height <= 854) {
            largeScreen = true;
            resPath = "";
            Runner.setScreenSize(480, 854);
            GameScreen.applyScreenSize(480, 854);
            GameGraphics.applyScreenProfile(480, 854);
            
        }

        // Text rendering is set up after the profile is applied, followed by HUD sprites, then
        // input, then the first scene.
        TextRenderer.init();		
        TextRenderer.enableBitmap();
        new TextWrapper();
       
        GameGraphics.initHudSprites();

        // Input handler bound to this canvas; key codes reach it from keyPressed and keyReleased.
        inputHandler = new DisplaySize(this);
        currentScene = new InitialScene(this);
    }		

    @Override
    public final void run() {
        // Runs until gameThread refers to another thread, so replacing it ends this loop.
        while (Thread.currentThread() == MainCanvas.gameThread) {
            // Spins until frameDelay ms have passed since the last update; after the 25 ms sleep
            // that follows each update, the gap has normally already passed.
            if ((System.currentTimeMillis() - this.lastTick) >= (long) this.frameDelay) {
                Thread.yield();
                if (MainCanvas.currentScene != null) {
                    // Each update is told 10 ms elapsed, the fixed frameDelay, not the measured
                    // time.
                    MainCanvas.currentScene.update((long) frameDelay);
                }
                frameCount++;
                lastTick = System.currentTimeMillis();
                try {
                    Thread.sleep(25);
                } catch (Exception ee) {}
            } 
        }
    }

    @Override
    public final void paint(Graphics g) {
        if (currentScene != null) {
            currentScene.paint(g);
        }
    }

    @Override
    protected final void keyPressed(int keyCode) {
        // The handler gets the key before the scene's onKeyPressed runs.
        inputHandler.onKeyDown(keyCode);
        if (MainCanvas.currentScene != null) {
            MainCanvas.currentScene.onKeyPressed();
        }
    }

    @Override
    protected final void keyReleased(int keyCode) {
        // On release the order is reversed: the scene's onKeyReleased runs before the handler's
        // onKeyUp.
        if (MainCanvas.currentScene != null) {
            MainCanvas.currentScene.onKeyReleased();
        }
        inputHandler.onKeyUp(keyCode);
    }

    @Override
    protected final void pointerPressed(int xx, int yy) {
        if (MainCanvas.currentScene != null) {
            currentScene.onPointerPressed(xx, yy);
        }
    }

    @Override
    protected final void pointerReleased(int x, int y) {
        if (MainCanvas.currentScene != null) {
            // Only the x coordinate of a release reaches the scene.
            currentScene.onPointerReleased(x);
        }
	}

    @Override
    protected final void showNotify() {
        // On return to view, music restarts only when the default scene is showing and sound is
        // enabled.
        if (MainCanvas.currentScene == MainCanvas.defaultScene && AppInit.soundEnabled) {
            GameMidlet.resources.play(0, -1);
        }
    }

    @Override
    protected final void hideNotify() {
        // Any exception is swallowed here, including the one a null currentScene causes, so hiding
        // never propagates an error.
        try {
            GameMidlet.resources.stop();
            MainCanvas.currentScene.onHide();
        } catch (Exception e1) {
        }
    }

    static void vibrate() {
        // Vibrates for 75 ms when enabled; any Throwable from the display is swallowed.
        if (AppInit.vibrationEnabled) {
            try {
                Display.getDisplay(GameMidlet.instance).vibrate(75);
                return;
            } catch (Throwable e2) {
                return;
            }
        }
    }
}
