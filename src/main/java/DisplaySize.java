/*
 * Turns key codes into static flags that are true from key down to key up; the menu and score
 * screens read them in their handlers, and their pointer handlers set and clear the same flags for
 * a tap. The two soft-key codes and KEY_NUM5 are matched by raw code first. Any other code goes
 * through the canvas' getGameAction.
 */
import javax.microedition.lcdui.Canvas;

/**
 * Turns the canvas' keys into the flags the scenes read in their key handlers.
 * A flag holds from key down to key up.
 */
public final class DisplaySize {
    private static final int SOFT_LEFT = -6;
    private static final int SOFT_RIGHT = -7;

    // fire / select / 5: jump, choose
    static boolean holdTap = false;
    // left soft key
    static boolean confirmTap = false;
    // right soft key
    static boolean backTap = false;
    static boolean upTap = false;
    static boolean downTap = false;
    static boolean leftTap = false;
    static boolean rightTap = false;

    private MainCanvas canvas;

    /**
     * The canvas is used only to ask for game actions.
     */
    DisplaySize(MainCanvas canvas) {
        this.canvas = canvas;
    }

    void onKeyDown(int keyCode) {
        setKey(keyCode, true);
    }

    void onKeyUp(int keyCode) {
        setKey(keyCode, false);
    }

    private void setKey(int keyCode, boolean down) {
        if (keyCode == SOFT_LEFT) {
            confirmTap = down;
            return;
        }
        if (keyCode == SOFT_RIGHT) {
            backTap = down;
            return;
        }
        if (keyCode == Canvas.KEY_NUM5) {
            holdTap = down;
            return;
        }
        int action = 0;
        try {
            action = canvas.getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return;
        }
        // Other game actions, such as GAME_A to GAME_D, leave every flag as it was.
        switch (action) {
            case Canvas.FIRE:
                holdTap = down;
                break;
            case Canvas.UP:
                upTap = down;
                break;
            case Canvas.DOWN:
                downTap = down;
                break;
            case Canvas.LEFT:
                leftTap = down;
                break;
            case Canvas.RIGHT:
                rightTap = down;
                break;
        }
    }
}
