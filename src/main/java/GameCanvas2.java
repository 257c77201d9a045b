/*
 * A score screen that moves through four steps: name, password, sending and error. Letters come
 * from LetterWheel: left or right starts a turn, which the thread started by show carries on until
 * LetterWheel sets wheelStopped. Fire adds the current letter, the left soft key goes on, and the
 * right soft key deletes or goes back. send runs a login request and then a score request on its
 * own thread against the Score-Url app property. On success it stores the score in RMS, which
 * isHighScore compares against, and returns to the menu.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The score screen: a name and a password typed with the letter wheel, and the best
 * score sent to the server named by the Score-Url property.
 */
public final class GameCanvas2 extends Canvas implements Runnable {
    private static final int STEP_NAME = 0;
    private static final int STEP_PASS = 1;
    private static final int STEP_SENDING = 2;
    private static final int STEP_ERROR = 3;

    private static final int ICON_BACK = 7;
    private static final String SENT_STORE = "sentScore";

    // set by LetterWheel when a one-letter turn ends
    static boolean wheelStopped = false;

    int topY;
    private String gameId;
    private GameListener listener;
    private Font font;
    private int areaWidth;
    private int x;
    private int y;
    private int textX;
    private int textY;
    private int fieldHeight;
    private DisplaySize keys;

    private int step = STEP_NAME;
    private StringBuffer name = new StringBuffer();
    private StringBuffer pass = new StringBuffer();
    private String status = "";
    private String message = "";
    private int score = 0;
    // -1, 0 or 1: which way the wheel turns
    private int wheelTurn = 0;

    public GameCanvas2(String gameId, GameListener listener, Font font, int width, int height,
            int areaX, int areaY, int areaWidth, int areaHeight, int screenWidth, int screenHeight) {
        setFullScreenMode(true);
        this.gameId = gameId;
        this.listener = listener;
        this.font = font;
        this.areaWidth = areaWidth;
        this.x = areaX;
        this.y = areaY;
        this.topY = areaY;
        // Room for the text plus 3 pixels above and below; fields are framed from top - 3.
        this.fieldHeight = font.getHeight() + 6;
        // DisplaySize needs a MainCanvas for getGameAction, so it is given the menu canvas, not
        // this one.
        keys = new DisplaySize(GameMidlet.menuScreen);
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setTextX(int textX) {
        this.textX = textX;
    }

    public void setTextY(int textY) {
        this.textY = textY;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * True when the score beats the best already sent from this phone.
     */
    public boolean isHighScore(int score) {
        // With no stored score the best counts as 0, so any positive score qualifies.
        return score > loadSentScore();
    }

    /**
     * Opens at the name step.
     */
    public void show() {
        step = STEP_NAME;
        name.setLength(0);
        pass.setLength(0);
        message = "";
        LetterWheel.init(areaWidth);
        // The wheel sits below the two fields and the two label lines.
        LetterWheel.setY(textY + 2 * fieldHeight + 2 * font.getHeight() + 8);
        // The loop tests GameMidlet.gameScreen first, so this canvas must already be set there or
        // the thread ends at once.
        new Thread(this).start();
    }

    public void run() {
        while (GameMidlet.gameScreen == this) {
            if (wheelTurn != 0) {
                // A negative turn scrolls left, a positive one right.
                LetterWheel.scroll(wheelTurn < 0, wheelTurn > 0);
                if (wheelStopped) {
                    // Both are cleared so the next left or right press can start a new turn.
                    wheelStopped = false;
                    wheelTurn = 0;
                    LetterWheel.stop();
                }
            }
            repaint();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
            }
        }
    }

    private String label(int index) {
        return GameMidlet.menuScreen.labels[index];
    }

    private StringBuffer field() {
        // Any step but the name step edits the password; handleKeys returns before this for
        // sending and error.
        return step == STEP_NAME ? name : pass;
    }

    protected void paint(Graphics g) {
        listener.drawAll(g);
        g.setClip(0, 0, getWidth(), getHeight());
        g.setFont(font);
        g.setColor(0xFFFFFF);
        // Sending shows the status line; error shows label 7 and soft keys to retry or leave.
        if (step == STEP_SENDING || step == STEP_ERROR) {
            g.drawString(step == STEP_SENDING ? status : label(7), x, y, Graphics.TOP | Graphics.LEFT);
            if (step == STEP_ERROR) {
                drawSoftKeys(g, label(11), label(10));
            }
            return;
        }
        g.drawString(label(step == STEP_NAME ? 0 : 1), x, y, Graphics.TOP | Graphics.LEFT);
        // The name field stays visible in the password step but is focused only in the name step.
        drawField(g, name.toString(), textY, step == STEP_NAME);
        int passY = textY + fieldHeight + 4;
        if (step == STEP_PASS) {
            g.setColor(0xFFFFFF);
            g.drawString(label(5) + " " + name, x, passY, Graphics.TOP | Graphics.LEFT);
            // The password shows as one star per character.
            StringBuffer stars = new StringBuffer();
            for (int i = 0; i < pass.length(); i++) {
                stars.append('*');
            }
            drawField(g, stars.toString(), passY + font.getHeight() + 2, true);
            g.setColor(0xFF0000);
            g.drawString(message, x, passY + font.getHeight() + fieldHeight + 4, Graphics.TOP | Graphics.LEFT);
        }
        LetterWheel.paint(g);
        // The right label switches when the field is empty, matching handleKeys, where back then
        // steps out instead of deleting.
        String right = label(field().length() == 0 ? 10 : 3);
        drawSoftKeys(g, label(step == STEP_NAME ? 2 : 4), right);
    }

    private void drawField(Graphics g, String text, int top, boolean focused) {
        listener.drawFrame(g, x, top - 3, areaWidth, fieldHeight);
        g.drawString(text, textX + 4, top, Graphics.TOP | Graphics.LEFT);
        listener.drawUnderline(g, top - 3, x + areaWidth, fieldHeight, focused);
    }

    private void drawSoftKeys(Graphics g, String left, String right) {
        listener.drawLeftIcon(g);
        listener.drawRightIcon(g, ICON_BACK);
        g.setClip(0, 0, getWidth(), getHeight());
        g.setColor(0xFFFFFF);
        // Soft-key labels sit 3 pixels below horizonY, beside the icons.
        int textTop = GameGraphics.horizonY + 3;
        g.drawString(left, GameGraphics.sideMargin + GameGraphics.iconWidth + 4, textTop, Graphics.TOP | Graphics.LEFT);
        g.drawString(right, getWidth() - GameGraphics.sideMargin - GameGraphics.iconWidth - 4, textTop, Graphics.TOP | Graphics.RIGHT);
    }

    protected void keyPressed(int keyCode) {
        // Actions run on press; keyReleased only clears the flags.
        keys.onKeyDown(keyCode);
        handleKeys();
    }

    protected void keyReleased(int keyCode) {
        keys.onKeyUp(keyCode);
    }

    /**
     * Taps: the bottom bar's soft keys and centre (fire); above it, the left or right half turns the wheel.
     */
    protected void pointerPressed(int px, int py) {
        // Only taps at or above horizonY turn the wheel.
        boolean wheel = py <= GameGraphics.horizonY;
        DisplaySize.confirmTap = GameGraphics.isLeftButton(px, py);
        DisplaySize.backTap = GameGraphics.isRightButton(px, py);
        DisplaySize.holdTap = GameGraphics.isCenterArea(px, py);
        DisplaySize.leftTap = wheel && px < Screen.width >> 1;
        DisplaySize.rightTap = wheel && px >= Screen.width >> 1;
        handleKeys();
        // Cleared after one handleKeys call, so a tap acts once.
        DisplaySize.confirmTap = DisplaySize.backTap = DisplaySize.holdTap = false;
        DisplaySize.leftTap = DisplaySize.rightTap = false;
    }

    private void handleKeys() {
        // Input is ignored while a request runs.
        if (step == STEP_SENDING) {
            return;
        }
        if (step == STEP_ERROR) {
            if (DisplaySize.confirmTap) {
                // Retry repeats both requests, the login too.
                send(true);
            } else if (DisplaySize.backTap) {
                listener.returnToMenu();
            }
            return;
        }
        StringBuffer field = field();
        if (DisplaySize.leftTap || DisplaySize.rightTap) {
            if (wheelTurn == 0) {
                wheelTurn = DisplaySize.leftTap ? -1 : 1;
                LetterWheel.start();
            }
        } else if (DisplaySize.holdTap) {
            field.append(LetterWheel.currentLetter());
        } else if (DisplaySize.confirmTap && field.length() > 0) {
            if (step == STEP_NAME) {
                step = STEP_PASS;
            } else {
                send(false);
            }
        } else if (DisplaySize.backTap) {
            // Back deletes the last character. On an empty password it returns to the name step
            // and clears the message, and on an empty name it leaves.
            if (field.length() > 0) {
                field.setLength(field.length() - 1);
            } else if (step == STEP_PASS) {
                step = STEP_NAME;
                message = "";
            } else {
                listener.returnToMenu();
            }
        }
        repaint();
    }

    /**
     * Checks the name and password, then sends the score, off the UI thread.
     */
    private void send(final boolean retry) {
        // The step changes before the thread starts, so input is already ignored while it runs.
        status = label(retry ? 12 : 6);
        step = STEP_SENDING;
        new Thread() {
            public void run() {
                try {
                    // Both requests share this query, and the score request adds the score. With
                    // game "g", name "AB" and password "XY" the first is Score-Url +
                    // "login?game=g&name=AB&pass=XY".
                    String query = "?game=" + gameId + "&name=" + name + "&pass=" + pass;
                    // Any trimmed body other than "OK" counts as a failed login: the password is
                    // emptied and the user is sent back to that step with label 8.
                    if (!"OK".equals(request("login" + query))) {
                        pass.setLength(0);
                        message = label(8);
                        step = STEP_PASS;
                        return;
                    }
                    status = label(retry ? 12 : 9);
                    // A refused score ends in the error step through the catch, like a network
                    // failure.
                    if (!"OK".equals(request("score" + query + "&score=" + score))) {
                        throw new Exception("score refused");
                    }
                    // The score is stored only once the server accepts it.
                    saveSentScore(score);
                    listener.returnToMenu();
                } catch (Exception e) {
                    Log.error("GameCanvas2.send: " + e);
                    step = STEP_ERROR;
                }
            }
        }.start();
    }

    private static String request(String path) throws Exception {
        HttpConnection connection = (HttpConnection) Connector.open(GameMidlet.instance.getAppProperty("Score-Url") + path);
        try {
            // Any status but 200 throws, which send turns into the error step.
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.openInputStream();
            StringBuffer body = new StringBuffer();
            int c;
            while ((c = in.read()) != -1) {
                // Each byte becomes one char, enough to compare with "OK".
                body.append((char) c);
            }
            in.close();
            return body.toString().trim();
        } finally {
            // The connection is closed on every path, throw included.
            connection.close();
        }
    }

    private static int loadSentScore() {
        byte[] b = AppInit.loadRecord(SENT_STORE);
        // Four bytes, most significant first. 1000 is stored as 0, 0, 3, 0xE8, and & 0xFF stops
        // 0xE8 from sign-extending when read back.
        return b == null ? 0 : ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
    }

    private static void saveSentScore(int score) {
        AppInit.saveRecord(SENT_STORE, new byte[] {(byte) (score >> 24), (byte) (score >> 16), (byte) (score >> 8), (byte) score});
    }
}
