/*
 * Keeps the sound and vibration switches and gives the game a small one-record store over MIDP
 * RMS. loadSettings reads two bytes from the "settings" store, where nonzero means on, and
 * saveSettings writes them back. loadRecord and saveRecord each open the named store, work on
 * record 1 and close it in finally; GameCanvas2 uses the same pair for its sent score.
 */
import javax.microedition.rms.RecordStore;

/**
 * The player's settings, kept in RMS so they outlive the MIDlet.
 */
public final class AppInit {
    private static final String STORE = "settings";

    static boolean soundEnabled = true;
    static boolean vibrationEnabled = true;

    static void init() {
        loadSettings();
    }

    static void loadSettings() {
        byte[] record = loadRecord(STORE);
        // With no record, or any failure reading it, both switches stay on; byte 0 is sound, byte
        // 1 vibration.
        soundEnabled = record == null || record[0] != 0;
        vibrationEnabled = record == null || record[1] != 0;
    }

    static void saveSettings() {
        saveRecord(STORE, new byte[] {(byte) (soundEnabled ? 1 : 0), (byte) (vibrationEnabled ? 1 : 0)});
    }

    /**
     * The one record of a store, or null when none was saved.
     */
    static byte[] loadRecord(String name) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, false);
            // A store that does not exist makes openRecordStore throw with create false, so the
            // caller gets null.
            return store.getRecord(1);
        } catch (Exception e) {
            return null;
        } finally {
            close(store);
        }
    }

    static void saveRecord(String name, byte[] record) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, true);
            // An empty store gets the record added, which makes it record 1; after that it is
            // overwritten in place, so this method keeps one record per store.
            if (store.getNumRecords() == 0) {
                store.addRecord(record, 0, record.length);
            } else {
                store.setRecord(1, record, 0, record.length);
            }
        } catch (Exception e) {
            Log.error("AppInit.saveRecord(" + name + "): " + e);
        } finally {
            close(store);
        }
    }

    private static void close(RecordStore store) {
        if (store != null) {
            try {
                // A failing close is ignored so it cannot replace the result of the try.
                store.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }
}
