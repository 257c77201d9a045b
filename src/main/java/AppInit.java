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
        soundEnabled = true;
        vibrationEnabled = true;
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(STORE, false);
            byte[] record = store.getRecord(1);
            soundEnabled = record[0] != 0;
            vibrationEnabled = record[1] != 0;
        } catch (Exception e) {
            // no settings saved yet
        } finally {
            close(store);
        }
    }

    static void saveSettings() {
        RecordStore store = null;
        byte[] record = {(byte) (soundEnabled ? 1 : 0), (byte) (vibrationEnabled ? 1 : 0)};
        try {
            store = RecordStore.openRecordStore(STORE, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(record, 0, record.length);
            } else {
                store.setRecord(1, record, 0, record.length);
            }
        } catch (Exception e) {
            Log.error("AppInit.saveSettings: " + e);
        } finally {
            close(store);
        }
    }

    private static void close(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }
}
