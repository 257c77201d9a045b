/*
 * The menu scene. Each update starts song 0 once, starts a game at once when the midlet flags a
 * score submit, and paints synchronously. paint draws the splash, then either the help dialog with
 * scroll arrows or five rows of icon and text with a white frame around the selected row. Key
 * handlers read DisplaySize's flags. Taps pick a row or a soft key, and in help they set the same
 * flags for one call to onKeyPressed. choose carries an entry out: PLAY hands the canvas to a new
 * GameScreen, SOUND and VIBRATION flip and save AppInit's switches, HELP wraps the help text and
 * EXIT quits.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The menu: play, sound, vibration, help and exit over the splash.
 */
public final class Background implements GameScene {
    /**
     * Entry values are row order from the top and also the menuIconSprite frame drawn in that row.
     */
    private static final int PLAY = 0;
    private static final int SOUND = 1;
    private static final int VIBRATION = 2;
    private static final int HELP = 3;
    private static final int EXIT = 4;
    private static final int ENTRIES = 5;
    // soft-key icons: choose, back
    private static final int ICON_OK = 10;
    private static final int ICON_BACK = 7;

    private Canvas canvas;
    /**
     * Index of the highlighted row, 0 to ENTRIES - 1; it survives opening and closing help.
     */
    private int selected = PLAY;
    private boolean helpShown = false;
    /**
     * Lets the song start on the first update only, so later frames do not restart it.
     */
    private boolean musicStarted = false;

    Background(Canvas canvas) {
        this.canvas = canvas;
        // The menu graphics are loaded only when not already held; choosing PLAY releases them.
        if (GameGraphics.menuIconSprite == null) {
            GameGraphics.loadMenuResources();
        }
    }

    public void update(long elapsed) {
        if (!musicStarted) {
            musicStarted = true;
            if (AppInit.soundEnabled) {
                // Song 0, looped for ever; with sound off, nothing starts until the SOUND entry
                // turns it on.
                GameMidlet.resources.play(0, -1);
            }
        }
        // The flag is cleared before startGame so the next update cannot start a second game from
        // it.
        if (GameMidlet.instance.scoreSubmit) {
            GameMidlet.instance.setScoreSubmit(false);
            GameMidlet.instance.startGame(true);
        }
        // serviceRepaints makes paint finish before update returns, one frame per update.
        canvas.repaint();
        canvas.serviceRepaints();
    }

    private String entryText(int entry) {
        switch (entry) {
            case PLAY:
                return GameMidlet.engine.getString("MENU_PLAY");
            case SOUND:
                return GameMidlet.engine.getString(AppInit.soundEnabled ? "MENU_SOUND_ON" : "MENU_SOUND_OFF");
            case VIBRATION:
                return GameMidlet.engine.getString(AppInit.vibrationEnabled ? "MENU_VIBRATION_ON" : "MENU_VIBRATION_OFF");
            case HELP:
                return GameMidlet.engine.getString("MENU_HELP");
            // Default covers EXIT, the last entry.
            default:
                return GameMidlet.engine.getString("MENU_EXIT");
        }
    }

    private static int listTop() {
        // Centres the list vertically: with a height of 320 and rows of 40, (320 - 200) >> 1 = 60.
        return (Screen.height - ENTRIES * GameGraphics.listRowHeight) >> 1;
    }

    public void paint(Graphics g) {
        GameGraphics.paintSplash(g);
        if (helpShown) {
            GameGraphics.paintDialog(g);
            GameGraphics.drawText(g);
            // Each arrow shows only while there is text beyond that edge: above when scrolled,
            // below until textMaxScroll.
            if (GameGraphics.textScroll > 0) {
                GameGraphics.drawScrollUpIcon(g);
            }
            if (GameGraphics.textScroll < GameGraphics.textMaxScroll) {
                GameGraphics.drawScrollDownIcon(g);
            }
            GameGraphics.paintRightIcon(ICON_BACK, g);
            // Returning here keeps the list and the left icon from being drawn under the help
            // text.
            return;
        }
        int x = GameGraphics.dialogX + GameGraphics.paddingX;
        // Width inside the dialog, without the padding on both sides.
        int width = GameGraphics.dialogWidth - (GameGraphics.paddingX << 1);
        for (int i = 0; i < ENTRIES; i++) {
            int y = listTop() + i * GameGraphics.listRowHeight;
            int iconY = y + ((GameGraphics.listRowHeight - GameGraphics.menuIconHeight) >> 1);
            // The clip keeps the sprite inside the icon cell; it is widened again to the full
            // screen before the text is drawn.
            g.setClip(x, iconY, GameGraphics.menuIconWidth, GameGraphics.menuIconHeight);
            GameGraphics.menuIconSprite.setFrame(i);
            GameGraphics.menuIconSprite.setPosition(x, iconY);
            GameGraphics.menuIconSprite.paint(g);
            g.setClip(0, 0, Screen.width, Screen.height);
            TextRenderer.drawText(entryText(i), x + GameGraphics.menuIconWidth + GameGraphics.paddingX,
                    y + ((GameGraphics.listRowHeight - TextRenderer.lineHeight) >> 1), g);
            if (i == selected) {
                g.setColor(0xFFFFFF);
                // The frame reaches 4 pixels past the text area on each side and is inset 2 pixels
                // top and bottom.
                g.drawRect(x - 4, y + 2, width + 8, GameGraphics.listRowHeight - 4);
            }
        }
        GameGraphics.paintLeftIcon(ICON_OK, g);
    }

    private void choose(int entry) {
        switch (entry) {
            case PLAY:
                // The game is started and the menu graphics freed before the scene is swapped, so
                // the next frame goes to GameScreen.
                GameMidlet.instance.startGame(false);
                GameGraphics.releaseMenuResources();
                MainCanvas.currentScene = new GameScreen(canvas);
                break;
            case SOUND:
                AppInit.soundEnabled = !AppInit.soundEnabled;
                // The switch is saved at once, and setEnabled comes before play because
                // ResourceLoader.play does nothing while disabled.
                AppInit.saveSettings();
                GameMidlet.resources.setEnabled(AppInit.soundEnabled);
                if (AppInit.soundEnabled) {
                    GameMidlet.resources.play(0, -1);
                } else {
                    GameMidlet.resources.stop();
                }
                break;
            case VIBRATION:
                AppInit.vibrationEnabled = !AppInit.vibrationEnabled;
                AppInit.saveSettings();
                break;
            case HELP:
                // prepareText fills the wrapped lines and textMaxScroll that the help paint and
                // the scroll keys use.
                GameGraphics.prepareText(GameMidlet.engine.getString("HELP"));
                helpShown = true;
                break;
            case EXIT:
                GameMidlet.quit();
                break;
        }
    }

    public void onKeyPressed() {
        if (helpShown) {
            // One line a press, held between 0 and textMaxScroll.
            if (DisplaySize.upTap && GameGraphics.textScroll > 0) {
                GameGraphics.textScroll--;
            }
            if (DisplaySize.downTap && GameGraphics.textScroll < GameGraphics.textMaxScroll) {
                GameGraphics.textScroll++;
            }
            if (DisplaySize.backTap) {
                helpShown = false;
            }
            return;
        }
        if (DisplaySize.upTap) {
            // Adding ENTRIES - 1 steps up without a negative remainder: from 0, (0 + 4) % 5 = 4,
            // the bottom row.
            selected = (selected + ENTRIES - 1) % ENTRIES;
        }
        if (DisplaySize.downTap) {
            selected = (selected + 1) % ENTRIES;
        }
        // Fire, 5 or the left soft key chooses the highlighted entry.
        if (DisplaySize.holdTap || DisplaySize.confirmTap) {
            choose(selected);
        }
    }

    public void onKeyReleased() {
    }

    public void onPointerPressed(int x, int y) {
        if (helpShown) {
            // as the keys: right button back, upper half up, lower half down
            DisplaySize.backTap = GameGraphics.isRightButton(x, y);
            DisplaySize.upTap = !DisplaySize.backTap && y < Screen.height >> 1;
            DisplaySize.downTap = !DisplaySize.backTap && y >= Screen.height >> 1;
            onKeyPressed();
            // The flags are cleared straight away so a tap acts once and is not read as a held
            // key.
            DisplaySize.backTap = DisplaySize.upTap = DisplaySize.downTap = false;
            return;
        }
        // Hit test on rows: with a list top of 60 and rows of 40, a tap at y = 145 gives 85, so
        // row 2, VIBRATION, is selected and chosen.
        int row = y - listTop();
        if (row >= 0 && row < ENTRIES * GameGraphics.listRowHeight) {
            selected = row / GameGraphics.listRowHeight;
            choose(selected);
        } else if (GameGraphics.isLeftButton(x, y) || GameGraphics.isCenterArea(x, y)) {
            choose(selected);
        }
    }

    public void onPointerReleased(int x) {
    }

    public void onHide() {
    }
}
