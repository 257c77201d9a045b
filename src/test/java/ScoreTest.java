/*
 * Drives the score screen end to end against the in-memory ScoreServer on the port the JAD's
 * Score-Url names. The first submit is made before any server listens, giving the connection
 * error; the server is started and the retry stores the best. The tests run in name order because
 * b and c rely on the name, score and server that a leaves in static fields.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Name order puts a before b and c, which use its sent name, score and server.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScoreTest {
    /**
     * The game the server keeps bests under, as game + "/" + name.
     */
    private static final String GAME = "santadashII";
    /**
     * Values of the score screen's private step field.
     */
    private static final int NAME = 0;
    private static final int PASS = 1;
    private static final int ERROR = 3;
    private static ScoreServer server;
    private static String sentName;
    private static int sentScore;

    @Before
    public void booted() throws Exception {
        Phone.boot();
    }

    @AfterClass
    public static void stopServer() {
        // Null when test a failed before starting the server.
        if (server != null) {
            server.stop();
        }
    }

    private static int step() {
        return (Integer) Phone.get(GameMidlet.gameScreen, "step");
    }

    private static String field(String name) {
        return Phone.get(GameMidlet.gameScreen, name).toString();
    }

    private static void waitForTheScoreScreen() throws InterruptedException {
        // Both must hold: the score screen exists and is the one shown.
        Phone.waitUntil("the score screen", () -> GameMidlet.gameScreen != null && Phone.current() == GameMidlet.gameScreen, 5000);
        // the game thread opens it at the name step right after it is shown
        Thread.sleep(100);
    }

    /** Turns the wheel a letter to the right, then adds the letter under the mark. */
    private static void typeNextLetter() throws InterruptedException {
        Phone.pressScore(Phone.action(Canvas.RIGHT));
        // FIRE takes the letter under the mark only once the wheel has stopped turning.
        Phone.waitUntil("the wheel to stop", () -> (Integer) Phone.get(GameMidlet.gameScreen, "wheelTurn") == 0, 3000);
        Phone.pressScore(Phone.action(Canvas.FIRE));
    }

    @Test
    public void a_theBestTypedWithTheWheelIsSentAgainAfterAConnectionErrorAndKept() throws Exception {
        // the best of an earlier run, kept on the phone
        HighScoreStore.saveScore(5000);
        // A run with no jumps ends on its own, hence the 20-second wait.
        Phone.play();
        Phone.waitUntil("the end of the run", () -> Phone.runState() == 2, 20000);
        sentScore = (Integer) Phone.get(GameScreen.class, "highScore");
        assertEquals(5000, sentScore);
        // The last run scored less, yet leaving the ended run opens the score screen, because the
        // stored best of 5000 has not been sent.
        assertTrue("a lower last run", (Integer) Phone.get(GameScreen.class, "scoreTemp") < sentScore);
        Phone.press(Phone.SOFT_LEFT);
        waitForTheScoreScreen();
        assertEquals(NAME, step());

        Phone.pressScore(Phone.SOFT_LEFT);
        assertEquals("an empty name is not sent", NAME, step());
        String first = LetterWheel.currentLetter();
        // FIRE plus two more letters make three; the soft right key then takes the last back,
        // leaving two.
        Phone.pressScore(Phone.action(Canvas.FIRE));
        typeNextLetter();
        typeNextLetter();
        Phone.pressScore(Phone.SOFT_RIGHT);
        sentName = field("name");
        assertEquals(2, sentName.length());
        assertTrue(sentName.startsWith(first));
        assertTrue(sentName.charAt(1) != first.charAt(0));
        GameMidlet.gameScreen.paint(Image.createImage(240, 320).getGraphics());

        // The password step also refuses an empty value; one letter by FIRE is enough to submit.
        Phone.pressScore(Phone.SOFT_LEFT);
        assertEquals(PASS, step());
        Phone.pressScore(Phone.SOFT_LEFT);
        assertEquals("an empty password is not sent", PASS, step());
        Phone.pressScore(Phone.action(Canvas.FIRE));
        GameMidlet.gameScreen.paint(Image.createImage(240, 320).getGraphics());
        Phone.pressScore(Phone.SOFT_LEFT);
        // No server listens yet, so the submit fails with the error step.
        Phone.waitUntil("the connection error", () -> step() == ERROR, 5000);
        GameMidlet.gameScreen.paint(Image.createImage(240, 320).getGraphics());

        // The server now listens on the same port; screen keeps the score screen because
        // gameScreen is cleared once the menu returns.
        server = new ScoreServer(Phone.scorePort);
        GameCanvas2 screen = GameMidlet.gameScreen;
        Phone.pressScore(Phone.SOFT_LEFT);
        assertEquals(GameMidlet.menuScreen.labels[12], Phone.get(screen, "status"));
        Phone.waitUntil("the menu", () -> GameMidlet.gameScreen == null && Phone.current() == GameMidlet.menuScreen, 5000);
        assertEquals(Integer.valueOf(sentScore), server.best(GAME, sentName));

        Phone.play();
        Phone.waitUntil("the end of the next run", () -> Phone.runState() == 2, 20000);
        Phone.press(Phone.SOFT_LEFT);
        // The best is sent, so leaving the next ended run opens no score screen.
        assertNull("no score screen for the best already sent", GameMidlet.gameScreen);
    }

    @Test
    public void b_aScoreAlreadySentIsNoHighScore() throws Exception {
        GameMidlet.instance.startGame(false);
        // Only a score above the one sent counts as a high score.
        assertFalse(GameMidlet.gameScreen.isHighScore(sentScore));
        assertTrue(GameMidlet.gameScreen.isHighScore(sentScore + 1));
        GameMidlet.releaseGame();
    }

    @Test
    public void c_aKnownNameWithAnotherPasswordIsRefused() throws Exception {
        GameMidlet.instance.setScoreSubmit(true);
        waitForTheScoreScreen();
        GameMidlet.gameScreen.setScore(sentScore + 50);
        // The same presses as in test a give the same two-letter name.
        Phone.pressScore(Phone.action(Canvas.FIRE));
        typeNextLetter();
        assertEquals(sentName, field("name"));
        Phone.pressScore(Phone.SOFT_LEFT);
        // A two-letter password differs from the one-letter password registered in test a, so the
        // server answers WRONG: the best stays, the password is cleared and the screen stays at
        // its password step.
        typeNextLetter();
        typeNextLetter();
        Phone.pressScore(Phone.SOFT_LEFT);

        Phone.waitUntil("the refusal", () -> GameMidlet.menuScreen.labels[8].equals(Phone.get(GameMidlet.gameScreen, "message")), 5000);
        assertEquals(PASS, step());
        assertEquals("", field("pass"));
        assertEquals(Integer.valueOf(sentScore), server.best(GAME, sentName));
        assertSame(GameMidlet.gameScreen, Phone.current());
    }
}
