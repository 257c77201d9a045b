/*
 * Shows a black screen with the clock until the first update, which loads the menu resources and
 * the splash logo and starts the splash timer. Paint then draws the splash. Once 1500 ms have
 * passed since loading ended, update installs a new Background as both the current and the default
 * scene. Each update ends with a repaint that is waited for. Key and pointer input are ignored.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The first scene: loads the menu, shows the splash a moment, then opens the menu.
 */
public final class InitialScene implements GameScene {
    private static final long SPLASH_TIME = 1500;

    private MainCanvas canvas;
    private long splashStart = 0;

    InitialScene(MainCanvas canvas) {
        this.canvas = canvas;
    }

    public void update(long elapsed) {
        if (splashStart == 0) {
            GameGraphics.loadMenuResources();
            GameGraphics.splashLogo = Utils.createImage("/s.png");
            // The timer starts only after loading, so slow loading does not shorten the splash; a
            // start time of 0 is what marks that loading has not run.
            splashStart = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - splashStart >= SPLASH_TIME) {
            MainCanvas.currentScene = MainCanvas.defaultScene = new Background(canvas);
        }
        canvas.repaint();
        canvas.serviceRepaints();
    }

    public void paint(Graphics graphics) {
        if (splashStart == 0) {
            graphics.setColor(0x0);
            graphics.fillRect(0, 0, Screen.width, Screen.height);
            GameGraphics.paintClock(graphics);
        } else {
            GameGraphics.paintSplash(graphics);
        }
    }

    public void onKeyPressed() {
    }

    public void onKeyReleased() {
    }

    public void onPointerPressed(int x, int y) {
    }

    public void onPointerReleased(int x) {
    }

    public void onHide() {
    }
}
