import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The game's music: one MMAPI player a song, one song playing at a time.
 * A device without sound leaves the players empty and the game goes on.
 */
public final class ResourceLoader {
    private Player[] players = new Player[0];
    private Player playing;
    private boolean enabled = true;

    /**
     * @param channels songs that may play at once (one on every device the game knows)
     */
    public ResourceLoader(int channels) {
    }

    /**
     * Makes a player of each file (audio/midi, from the JAR).
     * Flags and params are the per-song options of the phones' own sound engines; MMAPI needs none.
     */
    public void load(String[] files, byte[] flags, byte[] params) {
        // One slot a file, in the same order, so a song's index is its place in files.
        players = new Player[files.length];
        for (int i = 0; i < files.length; i++) {
            try {
                players[i] = Manager.createPlayer(getClass().getResourceAsStream(files[i]), "audio/midi");
                players[i].realize();
            } catch (Throwable e) {
                // Any failure, be it a missing file or a device without MIDI, leaves this slot
                // null, and play then skips it.
                Log.error("ResourceLoader.load(" + files[i] + "): " + e);
            }
        }
    }

    /**
     * Stops what plays and plays the song with the given index (-1 loops for ever).
     */
    public void play(int index, int loopCount) {
        // Stops first, so at most one song plays, even when this one stays silent.
        stop();
        if (!enabled || players[index] == null) {
            return;
        }
        try {
            players[index].setLoopCount(loopCount);
            // Rewinds, so a song played again starts from its beginning.
            players[index].setMediaTime(0);
            players[index].start();
            // Set only once start has succeeded, so stop never touches a player that failed.
            playing = players[index];
        } catch (Throwable e) {
            Log.error("ResourceLoader.play(" + index + "): " + e);
        }
    }

    public void stop() {
        if (playing != null) {
            try {
                playing.stop();
            } catch (Throwable e) {
            }
            playing = null;
        }
    }

    /**
     * Takes effect at the next play; a song already playing goes on until stop.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Closes the players.
     */
    public void release(boolean unconditional) {
        // Stops before closing, so playing never refers to a closed player.
        stop();
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].close();
                players[i] = null;
            }
        }
    }
}
