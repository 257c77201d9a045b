import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

final class MainCanvas extends GameCanvas implements Runnable {

    public static TextWrapper textLayout = null;
    public static String resPath = "";
    private static Thread gameThread;
    static GameScene currentScene;
    private static DisplaySize inputHandler;
    private long lastTick;
    private int frameDelay;
    private long  frameCount;
    static Background defaultScene;
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    public static int scrollStep = 5;
    public String[] labels = new String[13];
    public static boolean largeScreen = false;
        
    protected final void sizeChanged(int aa, int bb) {
    }

    public static int getGameWidth() {
        return TextRenderer.lineHeight;
        
    }

    public MainCanvas() {
        super(false);
        super.setFullScreenMode(true);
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
        
        String ttt = null;
        
        int aa,bb;
        aa = width;
        bb = height;

        Screen.width = width;
        Screen.height = height;

        largeScreen = false;

        // Pick the layout profile matching the screen size
        if (aa == 128 && bb <= 128) {
            ttt = "/";
            resPath = ttt;
            resPath = "";
            Runner.setScreenSize(128, 128);
            GameScreen.applyScreenSize(128, 128);
            GameGraphics.applyScreenProfile(128, 128);
            
        } else if (width == 128 && bb <= 150) {
            
            Runner.setScreenSize(128, 160);
            GameScreen.applyScreenSize(128, 160);
            GameGraphics.applyScreenProfile(128, 146);
            
        } else if (width == 128 && bb <= 160) {
            Runner.setScreenSize(128, 160);
            GameScreen.applyScreenSize(128, 160);
            GameGraphics.applyScreenProfile(128, 160);
            
        } else if (aa == 176 && bb <= 210) {
            resPath = "";
            Runner.setScreenSize(176, 208);
            GameScreen.applyScreenSize(176, 208);
            GameGraphics.applyScreenProfile(176, 208);
            
        } else if (aa == 176 && bb <= 220) {
            Runner.setScreenSize(176, 220);
            GameScreen.applyScreenSize(176, 220);
            GameGraphics.applyScreenProfile(176, 220);
            
        } else if (aa == 240 && bb <= 308) {
            Screen.width = 240;
            Screen.height = 300;
            Runner.setScreenSize(240, 300);
            GameScreen.applyScreenSize(240, 300);
            GameGraphics.applyScreenProfile(240, 300);
            
        } else if (aa == 320 && bb <= 250) {
            Runner.setScreenSize(320, 240);
            GameScreen.applyScreenSize(320, 240);
            GameGraphics.applyScreenProfile(320, 240);
            
        } else if (aa == 240 && bb <= 348) {
            ttt = "/240x320";
            resPath = ttt;
            resPath = "";
            Runner.setScreenSize(240, 320);
            GameScreen.applyScreenSize(240, 320);
            GameGraphics.applyScreenProfile(240, 320);
            
        } else if (aa == 240 && bb <= 435) {
            ttt = "/240x400";
            resPath = ttt;
            resPath = "";
            Runner.setScreenSize(240, 400);
            GameScreen.applyScreenSize(240, 400);
            GameGraphics.applyScreenProfile(240, 400);
            
        } else if (aa == 320 && bb <= 480) {
            ttt = "/320x480";
            resPath = ttt;
            resPath = "";
            Runner.setScreenSize(320, 480);
            GameScreen.applyScreenSize(320, 480);
            GameGraphics.applyScreenProfile(320, 480);
            
        } else if (aa == 360 && bb <= 480) {
            ttt = "/360x640";
            resPath = ttt;
            resPath = "";
            Runner.setScreenSize(360, 480);
            GameScreen.applyScreenSize(360, 480);
            GameGraphics.applyScreenProfile(360, 480);
            
        } else if (aa == 360 && bb <= 640) {
            ttt = "/360x640";
            resPath = ttt;
            resPath = "";
            Runner.setScreenSize(360, 640);
            GameScreen.applyScreenSize(360, 640);
            GameGraphics.applyScreenProfile(360, 640);
            
        } else if (aa == 480 && bb <= 320) {
            resPath = "";
            Runner.setScreenSize(480, 320);
            GameScreen.applyScreenSize(480, 320);
            GameGraphics.applyScreenProfile(480, 320);
            
        } else if (aa == 480 && bb <= 360) {
            resPath = "";
            Runner.setScreenSize(480, 360);
            GameScreen.applyScreenSize(480, 360);
            GameGraphics.applyScreenProfile(480, 360);
            
        } else if (aa == 480 && bb <= 640) {
            ttt = "/480x640";
            resPath = ttt;
            resPath = "";
            Runner.setScreenSize(480, 640);
            GameScreen.applyScreenSize(480, 640);
            GameGraphics.applyScreenProfile(480, 640);
            
        } else if (aa == 480 && bb <= 696) {
            largeScreen = true;
            Runner.setScreenSize(480, 696);
            GameScreen.applyScreenSize(480, 696);
            GameGraphics.applyScreenProfile(480, 696);
                
        } else if (aa == 480 && bb <= 800) {
            ttt = "/480x800";
            resPath = ttt;
            resPath = "";
            largeScreen = true;
            Runner.setScreenSize(480, 800);
            GameScreen.applyScreenSize(480, 800);
            GameGraphics.applyScreenProfile(480, 800);
            
        } else if (aa == 480 && bb <= 854) {
            largeScreen = true;
            ttt = "/480x854";
            resPath = ttt;
            resPath = "";
            Runner.setScreenSize(480, 854);
            GameScreen.applyScreenSize(480, 854);
            GameGraphics.applyScreenProfile(480, 854);
            
        }

        TextRenderer.init();		
        TextRenderer.enableBitmap();
        new TextWrapper();
       
        GameGraphics.initHudSprites();

        inputHandler = new DisplaySize(this);
        currentScene = new InitialScene(this);
    }		

    @Override
    public final void run() {
        while (Thread.currentThread() == MainCanvas.gameThread) {
            if ((System.currentTimeMillis() - this.lastTick) >= (long) this.frameDelay) {
                Thread.yield();
                if (MainCanvas.currentScene != null) {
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
        inputHandler.onKeyDown(keyCode);
        if (MainCanvas.currentScene != null) {
            MainCanvas.currentScene.onKeyPressed();
        }
    }

    @Override
    protected final void keyReleased(int keyCode) {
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
            currentScene.onPointerReleased(x);
        }
	}

    @Override
    protected final void showNotify() {
        if (MainCanvas.currentScene == MainCanvas.defaultScene && AppInit.soundEnabled) {
            GameMidlet.resources.play(0, -1);
        }
    }

    @Override
    protected final void hideNotify() {
        try {
            GameMidlet.resources.stop();
            MainCanvas.currentScene.onHide();
        } catch (Exception e1) {
        }
    }

    static void vibrate2() {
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
