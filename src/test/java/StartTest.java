/*
 * Boots the game and checks the 240x320 profile's sizes, the menu scene and the first label, then
 * exits from the menu. The exit test ends the MIDlet for the rest of this JVM, so name order runs
 * it after the boot test.
 */
import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

    @Test
    public void bootShowsMainCanvasWithThe240x320ProfileAndReachesTheMenu() throws Exception {
        Phone.boot();
        assertSame(GameMidlet.menuScreen, Phone.current());
        assertEquals(240, Screen.width);
        assertEquals(320, Screen.height);
        assertEquals(20, GameGraphics.tileWidth);
        assertEquals(290, GameGraphics.horizonY);
        assertEquals(14, GameGraphics.visibleColumns);
        assertTrue(MainCanvas.currentScene instanceof Background);
        assertSame(MainCanvas.defaultScene, MainCanvas.currentScene);
        assertEquals("Enter your name", GameMidlet.menuScreen.labels[0]);
        // The dialog is centred: 240 minus its width, halved.
        assertEquals((240 - GameGraphics.dialogWidth) / 2, GameGraphics.dialogX);
    }

    @Test
    public void exitFromTheMenuEndsTheMidlet() throws Exception {
        Phone.boot();
        // Up, then FIRE, picks the menu's exit entry.
        Phone.press(Phone.action(Canvas.UP));
        Phone.press(Phone.action(Canvas.FIRE));
        // The MIDlet has ended once the emulator keeps no context for it.
        Phone.waitUntil("the MIDlet to end", () -> MIDletBridge.getMIDletContext(GameMidlet.instance) == null, 5000);
        Object[] players = (Object[]) Phone.get(GameMidlet.resources, "players");
        // The resources' first player is released on exit.
        assertNull("players closed", players[0]);
    }
}
