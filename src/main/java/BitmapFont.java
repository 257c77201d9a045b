import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
    private short[] charCodes;
    private short[] glyphX;
    private byte[] advances;
    private Image image;
    public int lineHeight;
    private int spacing;
    private int digitAdvance;
    private int otherAdvance;

    /**
     * Sorts the values ascending in place and returns the original index of
     * each sorted value.
     */
    private static short[] sortIndex(short[] values, boolean allowDuplicates) {
        int i, j;
        int smallest;
        short index[] = new short[values.length];
        i = index.length;
        while (i-- != 0) {
            index[i] = (short) i;
        }

        // Each swap of values is repeated on index, so index[i] ends as the original position of
        // the value now at i.
        for (i = 0; i < values.length - 1; i++) {
            smallest = i; /* Start at top and ... */
            for (j = i + 1; j < values.length; j++) {
                if (values[j] < values[smallest]) {
                    smallest = j; /* get smallest value */
                }
            }
            int swap = values[smallest]; /* and swap it with top */
            values[smallest] = values[i];
            values[i] = (short) swap;
            swap = index[smallest]; /* and rearrange index list the same */
            index[smallest] = index[i]; /* way */
            index[i] = (short) swap;
        } /* and repeat for all pairs values */

        return index;
    }

    /**
     * The three arrays are used in place, not copied: chars is sorted ascending, and offsetX and
     * widths are rewritten into that same order, so the caller's tables change. offsetX and widths
     * must be at least as long as chars. spacing is always 1.
     */
    public BitmapFont(Image image, short[] chars, short[] offsetX, byte[] widths, int space, boolean option) {
        int i;

        this.image = image;
        lineHeight = image.getHeight();
        spacing = 1;
        charCodes = chars;

        glyphX = offsetX;
        advances = widths;
        otherAdvance = 0;
        digitAdvance = 0;
        short argind[] = sortIndex(chars, true);
        // glyphX and advances are the same arrays as offsetX and widths, so their old order is
        // copied out before the loop below overwrites them.
        short[] origChars = new short[argind.length];
        byte[] origWidths = new byte[argind.length];
        System.arraycopy(offsetX, 0, origChars, 0, origChars.length);
        System.arraycopy(widths, 0, origWidths, 0, origChars.length);

        // Entry i now belongs to the character sorted into position i, which came from position
        // argind[i]. Example: chars {66, 65} sort to {65, 66} with argind {1, 0}, so the offsets
        // and widths swap as well.
        i = origChars.length;
        while (i-- != 0) {
            glyphX[i] = origChars[argind[i]];
            this.advances[i] = origWidths[argind[i]];
        }

        i = charCodes.length;
        while (i-- != 0) {
            byte width;
            int ch;

            width = advances[i];
            ch = charCodes[i];
            if (ch >= '0' && ch <= '9') {
                if (width > digitAdvance) {
                    digitAdvance = width;
                }
            }
            else {
                if (width > otherAdvance) {
                    otherAdvance = width;
                }
            }
        }
    }

    /**
     * Binary search that needs the array sorted ascending, as the constructor leaves charCodes. A
     * miss returns -(insertion point + 1), which is always negative: key 50 in {32, 48, 65}
     * returns -3.
     */
    private static int indexOfChar(short[] array, short key) {
        int low = 0;
        int high = array.length - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            int midVal = array[mid];
            if (midVal < key) {
                low = mid + 1;
            }
            else if (midVal > key) {
                high = mid - 1;
            }
            else {
                return mid; // key found
            }
        }
        return -(low + 1); // key not found.
    }

    /**
     * Computes the number of pixels needed to display the text, using this
     * font.
     */
    public final int measure(String text) {
        // An empty string, or one with no known characters, measures -spacing, that is -1.
        int width = 0;
        int i, len, ch;

        len = text.length();
        // len counts the characters still unread. A backslash uses up itself and the next
        // character with no width, and characters not in the font add nothing.
        for (i = 0; len-- > 0;) {
            ch = text.charAt(i++);
            if (ch == '\\') {
                i++;
                len--;
                continue;
            }
            ch = indexOfChar(charCodes, (short) ch);

            if (ch >= 0) {
                width += advances[ch] + spacing;
            }
        }

        /* Subtract the character spacing added after the last character. */
        return width - spacing;
    }

    /**
     * Renders the specified string with its top-left corner at the given
     * position and returns the x position after the last glyph. A backslash
     * skips itself and the following character.
     */
    public final int drawText(Graphics g, int x, int y, String text) {
        int i, len, left, right, top, height, ch, index, letterOfs;

        top = g.getClipY();
        height = g.getClipHeight();
        left = g.getClipX();
        // setClip below replaces the clip rather than narrowing it, so the caller's clip is saved
        // here and put back at the end.
        right = g.getClipWidth(); // save the clip region

        len = text.length();
        i = 0;
        while (len-- > 0) {
            ch = text.charAt(i++);
            if (ch == '\\') {
                i++;
                len--;
                continue;
            }

            index = indexOfChar(charCodes, (short) ch);
            if (index < 0) {
                continue;
            }

            letterOfs = advances[index];
            if (ch != ' ') {
                // Clipping to the glyph's cell and drawing the whole strip shifted left by glyphX
                // shows only that glyph: glyphX 40 at x 10 draws the image at -30. A space only
                // advances.
                g.setClip(x, y, letterOfs, lineHeight);
                g.drawImage(image, x - glyphX[index], y, Graphics.LEFT | Graphics.TOP);
            }
            // Unlike measure, the returned x keeps the spacing after the last glyph.
            x += letterOfs + spacing;
        }

        /* Restore that clip region. */
        g.setClip(left, top, right, height);

        return x; // return the end-text position
    }
}
