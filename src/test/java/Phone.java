import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import static org.junit.Assert.assertTrue;

/**
 * Boots the game in MicroEmulator's headless mode, as the emulator starts it, and works its keys.
 * One boot a JVM; the JAD's Score-Url points at a free port of this machine.
 */
final class Phone {
    /**
     * Raw soft-key codes as the canvas receives them, not game actions.
     */
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;
    static int scorePort;

    static synchronized void boot() throws Exception {
        // Later calls return at once; the game runs for the whole JVM, and every test shares its
        // state.
        if (GameMidlet.instance != null) {
            return;
        }
        // Port 0 asks the system for a free port. The socket closes straight away, so the port is
        // only likely to stay free.
        try (ServerSocket socket = new ServerSocket(0)) {
            scorePort = socket.getLocalPort();
        }
        File jad = File.createTempFile("santadash", ".jad");
        jad.deleteOnExit();
        try (FileWriter out = new FileWriter(jad)) {
            // The game reads its score address from the JAD, so its score requests go to this
            // machine.
            out.write("Score-Url: http://127.0.0.1:" + scorePort + "/\n");
        }
        // The system class loader lets the tests and the game share one set of classes and static
        // fields.
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320",
                "GameMidlet", "--propertiesjad", jad.getAbsolutePath()});
        waitUntil("the menu", () -> MainCanvas.currentScene instanceof Background, 10000);
    }

    static Displayable current() {
        return Display.getDisplay(GameMidlet.instance).getCurrent();
    }

    /**
     * The key code the canvas maps to the game action, so tests never hard-code a device's keys.
     */
    static int action(int gameAction) {
        return GameMidlet.menuScreen.getKeyCode(gameAction);
    }

    /** Presses and releases a key on the game's canvas. */
    static void press(int keyCode) {
        // Calls the handlers on the test thread, so the key has been handled when press returns.
        GameMidlet.menuScreen.keyPressed(keyCode);
        GameMidlet.menuScreen.keyReleased(keyCode);
    }

    /**
     * The game sees the key down for the whole span of real time.
     */
    static void hold(int keyCode, long millis) throws InterruptedException {
        GameMidlet.menuScreen.keyPressed(keyCode);
        Thread.sleep(millis);
        GameMidlet.menuScreen.keyReleased(keyCode);
    }

    /** Presses and releases a key on the score screen. */
    static void pressScore(int keyCode) {
        GameMidlet.gameScreen.keyPressed(keyCode);
        GameMidlet.gameScreen.keyReleased(keyCode);
    }

    static void waitUntil(String what, BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The condition is checked first, so a condition that already holds returns at once. Past
        // the deadline the assert fails the test.
        while (!condition.getAsBoolean()) {
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            Thread.sleep(1);
        }
    }

    /** A private field of an object, or of a class for a static one. */
    static Object get(Object target, String name) {
        try {
            // With a Class, the field is read as a static one, with a null receiver.
            Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target instanceof Class ? null : target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Sets a private static field. */
    static void set(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static int runState() {
        return (Integer) get(MainCanvas.currentScene, "state");
    }

    /** From the menu's Play to a running town. */
    static GameScreen play() throws InterruptedException {
        waitUntil("the menu", () -> MainCanvas.currentScene instanceof Background, 5000);
        // The menu changes scene within the press; the run reaches state 1 only later on the game
        // thread.
        press(action(Canvas.FIRE));
        assertTrue(MainCanvas.currentScene instanceof GameScreen);
        waitUntil("the run", () -> runState() == 1, 5000);
        return (GameScreen) MainCanvas.currentScene;
    }
}
