/*
 * Breaks tagged text into lines that fit a pixel width, and draws such lines with inline styles,
 * measuring and drawing everything with the bitmap font. A '~' and the letter after it form a tag:
 * b sets a bold font, c a colour, d restores the starting colour and default font, l and u draw a
 * line across the text, and p is removed during wrapping. wrapText fills the lines vector with the
 * display lines, followed by two strings of space-separated per-line numbers that getNumberField
 * reads back. drawStyledLine draws one line per call and keeps a colour stack indexed by line, so
 * a colour carries into later lines; reset clears all of this.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextWrapper {

    /**
     * Must be set before any ~l or ~u text is drawn, because drawUnderlined reads its height.
     */
    public Font defaultFont;
    private Font boldFont;
    /**
     * Output of wrapText; only reset clears it, never wrapText itself.
     */
    private Vector lines;
    /**
     * Shared state: wrapText keeps the last line that fits here, and drawStyledLine keeps the line
     * being drawn.
     */
    private String currentLine;
    private StringBuffer lineBuffer = new StringBuffer();
    /**
     * One " n" entry per emitted line, holding the line's space count; forced line breaks record
     * 0.
     */
    private StringBuffer lineOffsets = new StringBuffer();
    /**
     * One " n" entry per emitted line, holding the width of the tag markers on it, which is
     * discounted when measuring.
     */
    private StringBuffer lineWidths = new StringBuffer();
    private StringBuffer tagBuffer = new StringBuffer();
    private static final int SPACE_CHAR = 32;
    private static StringBuffer sharedBuffer;
    private Vector markers;
    public int visibleLines;
    /**
     * Colour left by the last ~c or ~d segment drawn; it is pushed as the next line's starting
     * colour.
     */
    private int currentColor;
    /**
     * Colour, as a decimal string, in effect at the start of each line index.
     */
    private Vector colorStack;
    public boolean styled = true;
    public boolean dirty;
    /**
     * paddings and spacings each receive "0" for every emitted line.
     */
    private Vector paddings;
    private Vector spacings;
    private boolean wrapPending = false;

    public TextWrapper() {
        this.defaultFont = null;
        this.styled = true;
        this.lines = new Vector();
        this.markers = new Vector();
        this.colorStack = new Vector();
        this.paddings = new Vector();
        this.spacings = new Vector();
        sharedBuffer = new StringBuffer();
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    }

    /**
     * Needed between texts: wrapText appends to lines and to the number strings, and
     * drawStyledLine relies on colorStack starting empty.
     */
    public final void reset() {
        sharedBuffer.setLength(0);
        this.colorStack.setSize(0);
        this.lines.setSize(0);
        this.markers.setSize(0);
        this.lineBuffer.setLength(0);
        this.lineOffsets.setLength(0);
        this.lineWidths.setLength(0);
        this.tagBuffer.setLength(0);
        this.paddings.setSize(0);
        this.spacings.setSize(0);
    }

    // Returns the space-separated number at the given index of the input.
    public static int getNumberField(String input, int position) {
        // Expects a space before each number, as the wrapText strings have. For " 3 0 2" and
        // position 2, the loop ends with startPos 4 and endPos -1, so the tail "2" is parsed.
        // Without a leading space, position 0 skips the first number.
        int pos = 0;
        int startPos = 0;
        int endPos = 0;

        for (int i = 0; i <= position; i++) {
            startPos = input.indexOf(" ", pos);
            endPos = input.indexOf(" ", startPos + 1);
            pos = endPos;
        }

        // -1 means the field is the last one, so it runs to the end of the input; a non-numeric
        // field throws NumberFormatException.
        if (endPos != -1) {
            endPos = Integer.parseInt(input.substring(startPos + 1, endPos));
        } else {
            endPos = Integer.parseInt(input.substring(startPos + 1, input.length()));
        }

        return endPos;
    }

    private void drawUnderlined(String text, int x, int y, int lineDivisor, Graphics g) {
        drawText(text, x, y, g);
        // Divisor 1 puts the line at the font's full height below y and 2 at half height, through
        // the text; its length is the text's bitmap width.
        g.drawLine(x, y + defaultFont.getHeight() / lineDivisor, x + TextRenderer.bitmapFont.measure(text), y + defaultFont.getHeight() / lineDivisor);
    }

    public static void drawText(String text, int x, int y, Graphics g) {
        TextRenderer.bitmapFont.drawText(g, x, y, text);
    }

    /**
     * Each pass takes the next word ending at a space or newline, appends it with its delimiter to
     * lineBuffer, and measures the buffer minus the tag widths. If it still fits, the buffer is
     * kept as currentLine. If not, the last fitting line is emitted and scanning resumes after the
     * previous delimiter, so the overflowing word starts the next line. Empty text returns lines
     * unchanged, without the two number strings.
     */
    public final Vector wrapText(String text, int maxWidth) {
        int textLength = text.length();
        int startPos = 0;
        int position = 0;
        int currentPosition = 0;
        int spaceCount = 0;
        int lastPosition = 0;
        int lineSpaceCount = 0;
        int lineTagSpace = 0;
        int totalLineSpace = 0;
        boolean forceNewLine = false;
        // Widths of the bare tag markers, discounted from the measured line width.
        int boldTagWidth = TextRenderer.bitmapFont.measure("~b");
        int underlineTagWidth = TextRenderer.bitmapFont.measure("~u");
        int defaultTagWidth = TextRenderer.bitmapFont.measure("~d");
        int lineTagWidth = TextRenderer.bitmapFont.measure("~l");
        int colorTagWidth = TextRenderer.bitmapFont.measure("~c");
        TextRenderer.bitmapFont.measure("~p");

        lineBuffer.setLength(0);

        if (textLength != 0) {
            while (startPos < textLength) {
                // 10 is the newline character; whichever delimiter comes first ends the token, and
                // a newline also forces a break.
                int newLinePos = text.indexOf(10, startPos);
                int spacePos = text.indexOf(SPACE_CHAR, startPos);

                if (newLinePos == -1 && spacePos == -1) {
                    // No delimiter is left, so the rest of the text is the last token, taken
                    // without a trailing delimiter below.
                    currentPosition = textLength;
                } else if (newLinePos != -1 && spacePos != -1) {
                    if (newLinePos < spacePos) {
                        currentPosition = newLinePos;
                        forceNewLine = true;
                    }
                    if (newLinePos > spacePos) {
                        currentPosition = spacePos;
                        // spaceCount counts the spaces in the buffered line.
                        spaceCount++;
                    }
                }
                if (newLinePos != -1 && spacePos == -1) {
                    currentPosition = newLinePos;
                    forceNewLine = true;
                }
                if (newLinePos == -1 && spacePos != -1) {
                    currentPosition = spacePos;
                    spaceCount++;
                }
                if (newLinePos == -1 && spacePos == -1) {
                    lineBuffer.append(text.substring(position, currentPosition));
                } else {
                    lineBuffer.append(text.substring(position, currentPosition + 1));
                }

                // Width taken by formatting tags, subtracted when measuring the line
                totalLineSpace = 0;
                int startPos2 = 0;

                while (lineBuffer.toString().indexOf("~", startPos2) != -1) {
                    int foundAt = lineBuffer.toString().indexOf("~", startPos2);
                    char tag = foundAt + 1 < lineBuffer.length() ? lineBuffer.charAt(foundAt + 1) : ' ';
                    if (foundAt != -1) {
                        switch (tag) {
                            case 99:
                                // ~c and the next eight characters count as tag width; the buffer
                                // must hold those eight characters, or substring throws.
                                String sub = lineBuffer.toString().substring(foundAt + 2, foundAt + 10);
                                totalLineSpace += colorTagWidth + TextRenderer.bitmapFont.measure(sub);
                                startPos2 = foundAt + 1;
                                break;
                            case 100:
                                totalLineSpace += defaultTagWidth;
                                startPos2 = foundAt + 1;
                                break;
                            case 112:
                                // A ~p cancels a pending forced break. Its characters at offsets 3
                                // to 5 must parse as an int, or NumberFormatException propagates.
                                forceNewLine = false;
                                wrapPending = false;
                                Integer.parseInt(lineBuffer.toString().substring(foundAt + 3, foundAt + 6));
                                String text1 = lineBuffer.toString();
                                text1.length();
                                int textPointer = 0;
                                int lastTextPointer = 0;
                                tagBuffer.setLength(0);
                                // Strip every ~p tag from the buffered line
                                while (text1.indexOf(126, textPointer) != -1) {
                                    int foundAt2 = text1.indexOf(126, textPointer);
                                    char testChar2 = foundAt2 + 1 < text1.length() ? text1.charAt(foundAt2 + 1) : ' ';
                                    textPointer = foundAt2 + 1;
                                    switch (testChar2) {
                                        case 112:
                                            tagBuffer.append(text1.substring(lastTextPointer, foundAt2));
                                            // Each ~p tag is taken as seven characters long and
                                            // dropped from the line.
                                            lastTextPointer = foundAt2 + 7;
                                            break;
                                    }
                                }
                                if (lastTextPointer < text1.length()) {
                                    tagBuffer.append(text1.substring(lastTextPointer, text1.length()));
                                }
                                text1 = tagBuffer.toString();
                                lineBuffer.setLength(0);
                                lineBuffer.append(text1);
                                startPos2 = foundAt + 1;
                                break;
                            case 108:
                                totalLineSpace += lineTagWidth;
                                startPos2 = foundAt + 1;
                                break;
                            case 98:
                                totalLineSpace += boldTagWidth;
                                startPos2 = foundAt + 1;
                                break;
                            case 117:
                                totalLineSpace += underlineTagWidth;
                                startPos2 = foundAt + 1;
                                break;
                            default:
                                startPos2 = foundAt + 1;
                                break;
                        }
                    }
                }

                // Too wide: a single word, with or without one trailing space, is emitted whole
                // even though it overflows, because there is no earlier break to fall back to. For
                // example, "abcdefghij " with spaceCount 1 drops to 0 and is emitted.
                if (TextRenderer.bitmapFont.measure(lineBuffer.toString()) - totalLineSpace > maxWidth) {
                    if (spaceCount == 0 || spaceCount == 1) {
                        if (lineBuffer.toString().charAt(lineBuffer.toString().length() - 1) == SPACE_CHAR) {
                            spaceCount--;
                        }
                        if (spaceCount == 0) {

                            lines.addElement(lineBuffer.toString());
                            lineOffsets.append(" ").append(Integer.toString(lineSpaceCount));
                            lineWidths.append(" ").append(Integer.toString(lineTagSpace));

                            spacings.addElement(Integer.toString(0));
                            paddings.addElement(Integer.toString(0));

                            wrapPending = false;
                            forceNewLine = false;
                            lineBuffer.setLength(0);
                            spaceCount = 0;
                        }
                    }
                }

                // Fits: keep it as the fallback line, with its space count and tag width for the
                // number strings.
                if (TextRenderer.bitmapFont.measure(lineBuffer.toString()) - totalLineSpace <= maxWidth) {
                    currentLine = lineBuffer.toString();
                    lineSpaceCount = spaceCount;
                    lineTagSpace = totalLineSpace;
                    // A leading space is trimmed and not counted, and a trailing space is not
                    // counted as a gap.
                    if (currentLine.length() > 1 && currentLine.charAt(0) == SPACE_CHAR) {
                        currentLine = currentLine.substring(1, currentLine.length());
                        lineSpaceCount--;
                    }
                    if (currentLine.length() == 0 || currentLine.charAt(currentLine.length() - 1) != SPACE_CHAR) {
                    } else {
                        lineSpaceCount--;
                    }
                    if (forceNewLine) {
                        // Forced break: the newline is cut off. A buffer holding only the newline
                        // becomes " " first, so an empty line is emitted.
                        if (currentLine.length() - 1 == 0) {
                            currentLine = " ";
                        }
                        currentLine = currentLine.substring(0, currentLine.length() - 1);
                        lines.addElement(currentLine);

                        spacings.addElement(Integer.toString(0));
                        paddings.addElement(Integer.toString(0));

                        wrapPending = false;
                        lineOffsets.append(" ").append(Integer.toString(0));
                        lineWidths.append(" ").append(Integer.toString(0));
                        forceNewLine = false;
                        currentLine = "";
                        lineBuffer.setLength(0);
                        spaceCount = 0;
                    }
                } else {
                    // Overflow with an earlier fit: emit that line and rewind to just after the
                    // last delimiter, so the word that overflowed is read again as the start of
                    // the next line.
                    lines.addElement(currentLine);

                    lineOffsets.append(" ").append(Integer.toString(lineSpaceCount));
                    lineWidths.append(" ").append(Integer.toString(lineTagSpace));

                    spacings.addElement(Integer.toString(0));
                    paddings.addElement(Integer.toString(0));

                    wrapPending = false;
                    lineBuffer.setLength(0);
                    spaceCount = 0;

                    position = lastPosition + 1;
                    startPos = lastPosition + 1;

                    continue;
                }
                lastPosition = currentPosition;
                position = currentPosition + 1;
                startPos = currentPosition + 1;
            }

            // Flush the last fitting line; its numbers use spaceCount and the tag width from the
            // final pass.
            if (currentLine.length() > 0) {
                lines.addElement(currentLine);

                spacings.addElement(Integer.toString(0));
                paddings.addElement(Integer.toString(0));

                wrapPending = false;
                if (currentLine.length() != 0 && currentLine.charAt(currentLine.length() - 1) == SPACE_CHAR) {
                    spaceCount--;
                }
                lineOffsets.append(" ").append(Integer.toString(spaceCount));
                lineWidths.append(" ").append(Integer.toString(totalLineSpace));
                lineBuffer.setLength(0);
            }

            // The two number strings go last, so the count of display lines is size() minus 2.
            lines.addElement(lineOffsets.toString());
            lines.addElement(lineWidths.toString());
        }
        return lines;
    }

    /**
     * textX and textY place the line, and currentLineData + centerX is its index into colorStack.
     * Text before the first ~ is drawn plain, then each tag's segment up to the next ~ is drawn in
     * its style, at an x advanced by the widths drawn so far. Lines should be drawn in index order
     * after reset, so the stack gains one entry per line.
     */
    public final void drawStyledLine(String text, int textX, int textY, int maxWidth, int currentLineData, int centerX, Graphics g) {
        int tagEnd, startPos, tempSpaceWidth = 0;
        char tag = ' ';

        int currentColor = g.getColor();
        g.getFont();

        this.currentLine = text;
        if (text.length() != 0) {
            startPos = this.currentLine.indexOf("~");
            tagEnd = this.currentLine.indexOf("~", startPos + 1);

            int finalPos = currentLineData + centerX;

            // The first line after reset seeds the stack with the colour g already has.
            if (this.colorStack.size() == 0) {
                this.colorStack.addElement(Integer.toString(currentColor));
                this.currentColor = currentColor;
            }

            // A new line inherits the colour left by the previous line's last ~c or ~d segment and
            // then starts in the colour stored at its index.
            if (this.colorStack.size() == finalPos) {
                this.colorStack.addElement(Integer.toString(this.currentColor));
            }
            if (this.colorStack.size() >= finalPos) {
                g.setColor(Integer.parseInt(this.colorStack.elementAt(finalPos).toString()));
            }
            // No tag: the whole line is drawn plain, and the loop below runs once with tag ' ',
            // which draws nothing.
            if (startPos == -1) {
                startPos = 0;
                drawText(text, textX, textY, g);
            } else {
                if (tagEnd == -1) {
                    tagEnd = this.currentLine.length();
                }
                // The untagged prefix before the first ~ sets the starting x offset.
                String last = this.currentLine.substring(0, startPos);
                tag = startPos + 1 < this.currentLine.length() ? this.currentLine.charAt(startPos + 1) : ' ';
                tempSpaceWidth = TextRenderer.bitmapFont.measure(last);
                drawText(last, textX, textY, g);
            }

            while (startPos != -1) {
                String tempSubtext;
                switch (tag) {
                    case 'b':
                        tempSubtext = this.currentLine.substring(startPos + 2, tagEnd);
                        // Sets a bold font on g before the segment is drawn.
                        boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
                        g.setFont(boldFont);
                        drawText(tempSubtext, textX + tempSpaceWidth, textY, g);

                        tempSpaceWidth += TextRenderer.bitmapFont.measure(tempSubtext);
                        break;
                    case 'c':
                        tempSubtext = this.currentLine.substring(startPos + 2, tagEnd);
                        // After ~c come eight characters whose 2nd to 7th are hex RGB, and the
                        // text starts at offset 10. For example, the digits FF0000 give 16711680,
                        // which also becomes this.currentColor for later lines.
                        int color = Integer.parseInt(tempSubtext.substring(1, 7), 16);

                        String coloredText = this.currentLine.substring(startPos + 10, tagEnd);
                        g.setColor(color);
                        drawText(coloredText, textX + tempSpaceWidth, textY, g);
                        tempSpaceWidth += TextRenderer.bitmapFont.measure(coloredText);
                        this.currentColor = color;
                        break;
                    case 'd':
                        tempSubtext = this.currentLine.substring(startPos + 2, tagEnd);
                        // Restores the colour g had on entry and the default font, and stores that
                        // colour for later lines.
                        g.setColor(currentColor);
                        g.setFont(defaultFont);
                        drawText(tempSubtext, textX + tempSpaceWidth, textY, g);

                        tempSpaceWidth += TextRenderer.bitmapFont.measure(tempSubtext);
                        this.currentColor = currentColor;
                        break;
                    case 'l':
                        tempSubtext = this.currentLine.substring(startPos + 2, tagEnd);
                        drawUnderlined(tempSubtext, textX + tempSpaceWidth, textY, 2, g);
                        tempSpaceWidth += TextRenderer.bitmapFont.measure(tempSubtext);
                        break;
                    case 'p':
                        // A ~p segment draws nothing and adds no width; its number is only parsed.
                        Integer.parseInt(this.currentLine.substring(startPos + 3, startPos + 6));
                        break;
                    case 'u':
                        tempSubtext = this.currentLine.substring(startPos + 2, tagEnd);
                        drawUnderlined(tempSubtext, textX + tempSpaceWidth, textY, 1, g);
                        tempSpaceWidth += TextRenderer.bitmapFont.measure(tempSubtext);
                        break;
                }
                // Move to the next ~; a segment with no following ~ runs to the end of the line.
                startPos = this.currentLine.indexOf("~", startPos + 1);
                tag = startPos + 1 < this.currentLine.length() ? this.currentLine.charAt(startPos + 1) : ' ';
                tagEnd = this.currentLine.indexOf("~", startPos + 1);
                if (tagEnd == -1) {
                    tagEnd = this.currentLine.length();
                }
            }
            // g gets back the colour it had on entry.
            g.setColor(currentColor);
        }
        // For an empty line nothing was added above, so an entry is added here to keep later line
        // indices aligned.
        if (this.colorStack.size() == currentLineData + centerX) {
            this.colorStack.addElement(Integer.toString(this.currentColor));
        }
    }
}
