import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Boots a simulated phone before each test, waits for the menu scene, then presses keys by game
 * action and reads private fields through Phone.get. The sound test counts the notes SoundDevice
 * plays. The switch tests prove persistence by changing the in-memory value and reloading it, and
 * the help tests check scroll bounds and line counts of wrapped text.
 */
public class MenuTest {
    /**
     * Same values as Background's private entry constants.
     */
    private static final int SOUND = 1;
    private static final int VIBRATION = 2;
    private static final int HELP = 3;

    @Before
    public void onTheMenu() throws Exception {
        Phone.boot();
        Phone.waitUntil("the menu", () -> MainCanvas.currentScene instanceof Background, 5000);
    }

    private static void choose(int entry) {
        // Five DOWN presses at most reach any entry, since the list wraps after five.
        for (int i = 0; i < 5 && (Integer) Phone.get(MainCanvas.currentScene, "selected") != entry; i++) {
            Phone.press(Phone.action(Canvas.DOWN));
        }
        assertEquals(entry, Phone.get(MainCanvas.currentScene, "selected"));
        // FIRE sets holdTap, which makes the menu choose.
        Phone.press(Phone.action(Canvas.FIRE));
    }

    private static int notesIn(long millis) throws InterruptedException {
        int before = SoundDevice.notesPlayed;
        Thread.sleep(millis);
        return SoundDevice.notesPlayed - before;
    }

    @Test
    public void soundToggleStopsAndRestartsTheMenuMusicAndIsSaved() throws Exception {
        // Each boot is expected to start with sound on.
        assertTrue(AppInit.soundEnabled);
        Phone.waitUntil("the menu music", () -> SoundDevice.notesPlayed > 0, 5000);
        choose(SOUND);
        assertFalse(AppInit.soundEnabled);
        assertEquals("no notes once sound is off", 0, notesIn(1500));
        // Setting it back to true in memory means only loadSettings can make it false again, so
        // the saved value is what is checked.
        AppInit.soundEnabled = true;
        AppInit.loadSettings();
        assertFalse(AppInit.soundEnabled);

        choose(SOUND);
        assertTrue(AppInit.soundEnabled);
        assertTrue("the menu music plays again", notesIn(1500) > 0);
        AppInit.loadSettings();
        assertTrue(AppInit.soundEnabled);
    }

    @Test
    public void vibrationToggleIsSaved() throws Exception {
        assertTrue(AppInit.vibrationEnabled);
        choose(VIBRATION);
        assertFalse(AppInit.vibrationEnabled);
        AppInit.vibrationEnabled = true;
        AppInit.loadSettings();
        assertFalse(AppInit.vibrationEnabled);
        choose(VIBRATION);
        AppInit.loadSettings();
        assertTrue(AppInit.vibrationEnabled);
    }

    @Test
    public void helpShowsTheTextScrollsAndGoesBack() throws Exception {
        choose(HELP);
        assertTrue((Boolean) Phone.get(MainCanvas.currentScene, "helpShown"));
        Vector lines = (Vector) Phone.get(GameGraphics.class, "textLines");
        assertTrue("help text wrapped into lines", lines.size() > 10);
        assertTrue("more text than the dialog holds", GameGraphics.textMaxScroll > 0);
        // Paints once at 240 by 320 to check the help dialog draws without failing.
        MainCanvas.currentScene.paint(Image.createImage(240, 320).getGraphics());

        // UP at the top leaves the scroll at 0.
        Phone.press(Phone.action(Canvas.UP));
        assertEquals(0, GameGraphics.textScroll);
        Phone.press(Phone.action(Canvas.DOWN));
        Phone.press(Phone.action(Canvas.DOWN));
        assertEquals(2, GameGraphics.textScroll);
        MainCanvas.currentScene.paint(Image.createImage(240, 320).getGraphics());
        // As many DOWN presses as lines goes past the end, checking that scrolling stops at
        // textMaxScroll.
        for (int i = 0; i < lines.size(); i++) {
            Phone.press(Phone.action(Canvas.DOWN));
        }
        assertEquals(GameGraphics.textMaxScroll, GameGraphics.textScroll);
        Phone.press(Phone.action(Canvas.UP));
        assertEquals(GameGraphics.textMaxScroll - 1, GameGraphics.textScroll);

        // The right soft key closes help.
        Phone.press(Phone.SOFT_RIGHT);
        assertFalse((Boolean) Phone.get(MainCanvas.currentScene, "helpShown"));
    }

    private static Vector wrapAndDraw(String text) {
        GameGraphics.prepareText(text);
        GameGraphics.drawText(Image.createImage(240, 320).getGraphics());
        return (Vector) Phone.get(GameGraphics.class, "textLines");
    }

    /**
     * The timeout fails the test instead of letting it hang if wrapping never ends on these
     * inputs.
     */
    @Test(timeout = 10000)
    public void helpTextWrapsAtNewlinesLongWordsAndStrayTildes() throws Exception {
        assertEquals("the last line once, then offsets and widths", 3, wrapAndDraw("Merry Christmas!\n").size());

        String word = "Hohohohohohohohohohohohohohohohohohohohohohohohohohoho";
        assertTrue(TextRenderer.stringWidth(word) > GameGraphics.dialogWidth);
        // A word wider than the dialog gets a line to itself, so the next text starts at index 1.
        Vector lines = wrapAndDraw(word + "\nMerry Christmas!");
        assertEquals(4, lines.size());
        assertEquals("Merry Christmas!", lines.elementAt(1));

        // Stray tildes, mid-text and at the end, still give three entries.
        assertEquals(3, wrapAndDraw("gifts ~x and ~").size());
    }
}
