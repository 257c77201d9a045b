/*
 * Reads the whole resource into bytes, decodes it as UTF-8 at once, then splits on '\n', trims
 * each line and keeps those with a key before '='. getString falls back to the key itself. A
 * missing resource or a read error is logged, and the table keeps what was put in so far.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The game's texts, read from /strings.txt (KEY=text, one a line, UTF-8).
 */
public final class Engine {
    private Hashtable strings = new Hashtable();

    public Engine() {
        try {
            InputStream in = getClass().getResourceAsStream("/strings.txt");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] chunk = new byte[512];
            int read;
            while ((read = in.read(chunk)) > 0) {
                bytes.write(chunk, 0, read);
            }
            in.close();
            // Decoding the whole buffer at once keeps multi-byte characters from being split
            // across 512-byte chunks.
            String text = new String(bytes.toByteArray(), "UTF-8");
            int start = 0;
            while (start < text.length()) {
                int end = text.indexOf('\n', start);
                if (end < 0) {
                    end = text.length();
                }
                // trim also drops the '\r' of CRLF line ends.
                String line = text.substring(start, end).trim();
                int separator = line.indexOf('=');
                // separator > 0 rules out an empty key; only the first '=' splits, so "A=b=c" maps
                // A to "b=c", and a repeated key keeps its last value.
                if (separator > 0 && line.charAt(0) != '#') {
                    strings.put(line.substring(0, separator), line.substring(separator + 1));
                }
                start = end + 1;
            }
        } catch (Exception e) {
            Log.error("Engine: strings not read: " + e);
        }
    }

    public String getString(String key) {
        String text = (String) strings.get(key);
        // A missing text shows its key on screen.
        return text == null ? key : text;
    }
}
