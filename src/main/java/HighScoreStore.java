/*
 * Keeps a single best score as a four-byte int in the "maxScore" record store. saveScore deletes
 * the whole store and writes one fresh record, so loadScore can read the first record it
 * enumerates. Failures are swallowed: a failed save deletes the store, and a failed load returns
 * 0.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class HighScoreStore {
    /**
     * Shared by both methods; their finally blocks close whatever store it last held.
     */
    private static RecordStore store;

    private static void deleteStore() {
        try {
            RecordStore.deleteRecordStore("maxScore");
        }
        catch (Exception ex) {
        }
    }

    public static void saveScore(int score) {
        // Deleting first makes the new record the only one in the store.
        deleteStore();
        try {
            store = RecordStore.openRecordStore("maxScore", true);
            ByteArrayOutputStream bas = new ByteArrayOutputStream();
            DataOutputStream das = new DataOutputStream(bas);
            das.writeInt(score);
            store.addRecord(bas.toByteArray(), 0, bas.toByteArray().length);
            store.closeRecordStore();
        }
        catch (Exception ex) {
            deleteStore();
        }
        finally {
            if (store != null) {
                try {
                    // On success the store was already closed in the try, so an exception here is
                    // expected and ignored.
                    store.closeRecordStore();
                }
                catch (Exception ex3) {
                }
            }
        }
    }

    public static int loadScore() {
        RecordEnumeration re = null;
        int recordId = 1;
        int score = 0;
        byte[] bytes = null;

        try {
            // Passing false means a missing store throws, which leaves score at 0.
            store = RecordStore.openRecordStore("maxScore", false);
            re = store.enumerateRecords(null, null, false);
            // Only the first enumerated record is read; saveScore keeps it the only one.
            recordId = re.nextRecordId();
            bytes = store.getRecord(recordId);
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes));
            score = dis.readInt();
            store.closeRecordStore();
        }
        catch (Exception ex) {
        }
        finally {
            if (store != null) {
                try {
                    store.closeRecordStore();
                }
                catch (Exception ex2) {
                }
            }
        }
        return score;
    }
}
