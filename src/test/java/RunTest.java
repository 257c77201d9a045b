/*
 * Plays whole runs in the booted game and watches the game thread's private GameScreen fields
 * through reflection. Each test starts from a running town, often lays its own row of tiles, then
 * waits for distance, run state, combo or score to change. The JVM boots the game once, so each
 * test inherits the run the last one left behind; running brings that run back to playing first.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RunTest {
    /**
     * Values of GameScreen's private state field as runState reads it; 1 is also what Phone.play
     * waits for.
     */
    private static final int PLAYING = 1;
    private static final int SESSION_END = 2;
    private static final int PAUSED = 3;

    /**
     * The run left by an earlier test may be at the menu, ended or paused. Ended is checked before
     * paused: FIRE at a session end starts a new run, and the soft left key resumes a pause.
     */
    @Before
    public void running() throws Exception {
        Phone.boot();
        if (!(MainCanvas.currentScene instanceof GameScreen)) {
            // Phone.play itself waits until the run is playing, so nothing more is needed on this
            // path.
            Phone.play();
            return;
        }
        if (Phone.runState() == SESSION_END) {
            Phone.press(Phone.action(Canvas.FIRE));
        }
        if (Phone.runState() == PAUSED) {
            Phone.press(Phone.SOFT_LEFT);
        }
        Phone.waitUntil("the run", () -> Phone.runState() == PLAYING, 5000);
    }

    private static int distance() {
        return (Integer) Phone.get(GameScreen.class, "distance");
    }

    private static Tile tile(int index) {
        return (Tile) ((Vector) Phone.get(GameScreen.class, "tiles")).elementAt(index);
    }

    /** Lays the town ahead: six roofs 7 tiles high, a gap, then roofs of 7 + rise. */
    private static void town(int gap, int rise) {
        // Vector's methods lock on the vector itself, so rebuilding it inside that lock keeps the
        // game thread from reading a half-built town.
        Vector tiles = (Vector) Phone.get(GameScreen.class, "tiles");
        synchronized (tiles) {
            tiles.setSize(0);
            for (int i = 0; i < 40; i++) {
                // With gap 4 and rise 0: tiles 0 to 5 are 7 high, 6 to 9 are 0 (the gap), and 10
                // to 39 are 7 again. With gap 0 and rise 3, tile 6 onward stands 10 high, a wall
                // three tiles up.
                int height = i < 6 ? 7 : i < 6 + gap ? 0 : 7 + rise;
                Tile tile = new Tile();
                // A gap tile gets type 0, which the tests read back as the gap; y is the roof top,
                // 320 - 7 * 20 = 180 for a 7-high roof on the 240x320 profile.
                tile.set(height, height == 0 ? 0 : 1, Screen.height - height * GameGraphics.tileHeight, height == 0 ? 0 : 1);
                tiles.addElement(tile);
            }
        }
    }

    private static void paint() {
        // Runs the current scene's drawing code on an off-screen 240x320 image; nothing about the
        // pixels is checked.
        MainCanvas.currentScene.paint(Image.createImage(240, 320).getGraphics());
    }

    @Test
    public void theTownScrollsAndTheDistanceGrows() throws Exception {
        int start = distance();
        Phone.waitUntil("5 m more", () -> distance() >= start + 5, 5000);
        assertEquals(PLAYING, Phone.runState());
        paint();
    }

    @Test
    public void aJumpAtTheGapLandsOnTheNextRoof() throws Exception {
        town(4, 0);
        int start = distance();
        Phone.waitUntil("the gap ahead", () -> tile(4).getType() == 0, 5000);
        Phone.hold(Phone.action(Canvas.FIRE), 300);
        // start + 6 + 4 + 3 covers the six first roofs, the four-tile gap and three tiles beyond
        // it, so the gap is behind him when the checks run.
        Phone.waitUntil("the gap behind", () -> distance() >= start + 6 + 4 + 3, 5000);
        assertEquals(PLAYING, Phone.runState());
        assertEquals("on the roof", tile(2).getY(), Runner.getY());
        // State 1 is the one RunnerTest sees after he is placed on a roof.
        assertEquals(1, Runner.getState());
    }

    @Test
    public void noJumpEndsTheRunInTheGapAndKeepsTheBest() throws Exception {
        town(4, 0);
        Phone.waitUntil("the end of the run", () -> Phone.runState() == SESSION_END, 5000);
        int best = (Integer) Phone.get(GameScreen.class, "highScore");
        assertTrue(best >= distance());
        assertEquals(best, HighScoreStore.loadScore());
        paint();

        // At a session end, FIRE starts the next run at once: the state and the zeroed distance
        // are checked with no wait.
        Phone.press(Phone.action(Canvas.FIRE));
        assertEquals("a new run", PLAYING, Phone.runState());
        assertEquals(0, distance());
    }

    @Test
    public void aGiftReachedFromBelowRaisesTheCombo() throws Exception {
        town(0, 0);
        int combo = (Integer) Phone.get(GameScreen.class, "combo");
        int[] gift = ((int[][]) Phone.get(GameScreen.class, "gifts"))[0];
        // Places the gift half a Santa width left of his x and above his head by his height plus
        // half a hanging height. gift[0] is written last, after the position; -9999 there is what
        // the catch leaves.
        gift[1] = Runner.getX() - GameGraphics.santaWidth / 2;
        gift[2] = Runner.getY() - GameGraphics.santaHeight - GameGraphics.hangingHeight / 2;
        gift[3] = 2;
        gift[0] = 0;
        Phone.waitUntil("the gift caught", () -> (Integer) Phone.get(GameScreen.class, "combo") == combo + 1, 2000);
        assertEquals(-9999, gift[0]);
    }

    @Test
    public void runningIntoAWallEndsTheRun() throws Exception {
        town(0, 3);
        Phone.waitUntil("the end of the run", () -> Phone.runState() == SESSION_END, 5000);
        // A wall three tiles up is not landed on: he drops and ends below the screen.
        assertTrue("fallen out of the screen", Runner.getY() > Screen.height);
    }

    @Test
    public void anIcicleHitEndsTheRunWithTheDistancePlusTheBonus() throws Exception {
        // Pause, then quit to the menu, so Phone.play begins a fresh run whose combo and distance
        // are this test's own.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.play();
        town(0, 0);
        // Paused, the game thread stops moving things while chimneys and gifts are sent to -9999
        // and the icicle is set up; the sleep lets the pause take effect first.
        Phone.press(Phone.SOFT_RIGHT);
        Thread.sleep(100);
        for (int[] chimney : (int[][]) Phone.get(GameScreen.class, "enemies")) {
            chimney[0] = -9999;
        }
        for (int[] gift : (int[][]) Phone.get(GameScreen.class, "gifts")) {
            gift[0] = -9999;
        }
        // the hit in the first frame, the next tile crossed in the second, as the score is taken
        int scrollOffset = GameGraphics.tileWidth - 2 * (Integer) Phone.get(GameScreen.class, "currentSpeed");
        Phone.set(GameScreen.class, "scrollOffset", scrollOffset);
        // The icicle is shifted by the same scroll offset and falls from 0 to the screen height 5
        // px left of his x.
        Phone.set(GameScreen.class, "icicleX", Runner.getX() - 5 + scrollOffset);
        Phone.set(GameScreen.class, "icicleY", 0);
        Phone.set(GameScreen.class, "icicleTargetY", Screen.height);
        Phone.set(GameScreen.class, "canSpawn", false);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitUntil("the end of the run", () -> Phone.runState() == SESSION_END, 2000);
        int bonus = (Integer) Phone.get(GameScreen.class, "combo") * 100;
        // The score taken is the distance plus 100 for each combo step.
        assertEquals(distance() + bonus, Phone.get(GameScreen.class, "scoreTemp"));
    }

    @Test
    public void pauseResumeAndQuitToTheMenu() throws Exception {
        // Paused, the distance must hold for 300 ms; after resuming it must grow again and the
        // music player must be set.
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(PAUSED, Phone.runState());
        int paused = distance();
        Thread.sleep(300);
        assertEquals("the town stands still", paused, distance());
        paint();

        Phone.press(Phone.SOFT_LEFT);
        assertEquals(PLAYING, Phone.runState());
        Phone.waitUntil("the town to move", () -> distance() > paused, 3000);
        Phone.waitUntil("the game music", () -> Phone.get(GameMidlet.resources, "playing") != null, 3000);

        // Pause, then quit, the same two presses that bring the menu back in the icicle test.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.SOFT_RIGHT);
        assertTrue(MainCanvas.currentScene instanceof Background);
    }
}
