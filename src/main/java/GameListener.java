import javax.microedition.lcdui.Graphics;

/**
 * What the score screen asks of the game: its look, and the way back to the menu.
 */
public interface GameListener {

    /** Backdrop: splash and dialog. */
    void drawAll(Graphics graphics);

    /** Left soft-key icon. */
    void drawLeftIcon(Graphics graphics);

    /** Right soft-key icon. */
    void drawRightIcon(Graphics graphics, int level);

    /** A field's frame. */
    void drawFrame(Graphics g, int x, int y, int w, int h);

    /** The focused field's underline. */
    void drawUnderline(Graphics g, int y, int width, int height, boolean status);

    /**
     * Asked for when the score screen is left, so the game can go back to its menu.
     */
    void returnToMenu();
}
