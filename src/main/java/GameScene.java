/*
 * Contract for one game screen: a per-frame update, painting, key and pointer events, and hiding.
 */
import javax.microedition.lcdui.Graphics;

public interface GameScene {

    void update(long elapsed);

    void paint(Graphics graphics);

    void onKeyPressed();

    void onKeyReleased();

    void onPointerPressed(int x, int y);

    void onPointerReleased(int x);

    void onHide();
}
