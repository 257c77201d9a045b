/**
 * Traces the game's steps on the console.
 */
public final class Log {

    static void enter(String message) {
        System.out.println(message);
    }

    static void exit(String message) {
        System.out.println(message);
    }

    static void leave(String message) {
        System.out.println(message);
    }

    /**
     * Only this method writes to standard error; enter, exit and leave all print to standard
     * output in the same way.
     */
    static void error(String message) {
        System.err.println(message);
    }
}
