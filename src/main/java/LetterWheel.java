/*
 * Drives a horizontal, wrap-around A–Z picker. init sizes the slots from the text line height.
 * scroll shifts the slots by pixels and rotates their letter indices once a whole slot has passed.
 * paint draws the slots, an icon at each end and a red frame at the centre, and currentLetter
 * reads the selection. All state is static and shared, so init must run first; start arms the
 * wheel so its next completed step freezes it and sets GameCanvas2.wheelStopped, and stop releases
 * it.
 */
import javax.microedition.lcdui.Graphics;

public final class LetterWheel {

    private static char[] letters = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U',
            'V', 'W', 'X', 'Y', 'Z'};
    /**
     * Letter index (0–25) shown in each slot; it starts as 0, 1, 2, … and every rotation adds or
     * subtracts one with wrap-around.
     */
    private static int[] letterIndices;
    private static int visibleCount;
    private static int baseY = 0;
    /**
     * Pixel shift of the slots within the current step; between calls it stays strictly inside
     * ±(itemWidth - 1), because scroll resets it to 0 on reaching that size.
     */
    private static int scrollOffset = 0;
    private static int baseX = 0;
    private static int offsetY;
    private static int itemWidth = 30;
    private static int itemHeight = 30;
    private static int startX = 0;
    private static int totalWidth;
    /**
     * Set by start; while set, the next completed step freezes the wheel.
     */
    private static boolean running = false;
    /**
     * Once set, scroll returns at once until stop clears it.
     */
    private static boolean stopped = false;
    private static StringBuffer charBuffer = new StringBuffer();

    public static void init(int width) {
        // Slots are square and twice the line height, so a line height of 15 gives 30 px slots.
        itemWidth = TextRenderer.lineHeight << 1;
        itemHeight = TextRenderer.lineHeight << 1;
        totalWidth = width;
        // Four spare slots beyond what fits let letters slide in from either side; a 240 px wheel
        // with 30 px slots gets 12.
        LetterWheel.visibleCount = width / LetterWheel.itemWidth + 4;
        LetterWheel.letterIndices = new int[LetterWheel.visibleCount];
        int visibleItemsInWheel = width / 2 / LetterWheel.itemWidth;
        TextRenderer.stringWidth("W");
        // Left edge of slot 1, chosen so the screen centre falls on a slot boundary: 240 px with
        // 30 px slots gives 4, so startX = Screen.width / 2 - 120.
        LetterWheel.startX = Screen.width / 2 - visibleItemsInWheel * LetterWheel.itemWidth;
        // Vertical inset that centres the red frame on a text line.
        LetterWheel.offsetY = (LetterWheel.itemHeight - TextRenderer.lineHeight) / 2;

        for (int i = 0; i < LetterWheel.visibleCount; i++) {
            LetterWheel.letterIndices[i] = i;
        }
        // Centres the whole wheel, including its end icons, horizontally on the screen.
        LetterWheel.baseX = (Screen.width - totalWidth) >> 1;
    }

    public static void setY(int y) {
        LetterWheel.baseY = y;
    }

    public static String currentLetter() {
        LetterWheel.charBuffer.setLength(0);
        // The selection is the letter before the middle slot's index, with 0 wrapping to 25 ('Z').
        // With 12 fresh slots, slot 6 holds 6, so 'F' is returned.
        int calculateChar = LetterWheel.letterIndices[LetterWheel.visibleCount / 2] - 1 < 0 ? 25 : LetterWheel.letterIndices[LetterWheel.visibleCount / 2] - 1;
        return LetterWheel.charBuffer.append(LetterWheel.letters[calculateChar]).toString();
    }

    public static void scroll(boolean left, boolean right) {
        if (LetterWheel.stopped) {
            return;
        }
        if (left) {
            LetterWheel.scrollOffset += 5;
        }
        if (right) {
            LetterWheel.scrollOffset -= 5;
        }
        // A full item scrolled: rotate the letters and reset the offset
        if (Math.abs(LetterWheel.scrollOffset) >= LetterWheel.itemWidth - 1) {
            // Worked case with itemWidth 30: rightward input subtracts 5 per call, so the sixth
            // call reaches -30 and every slot moves one letter forward, with 25 wrapping to 0.
            if (LetterWheel.scrollOffset < 0) {
                for (int i = 0; i < LetterWheel.visibleCount; i++) {
                    LetterWheel.letterIndices[i] = LetterWheel.letterIndices[i] + 1 > 25 ? 0 : LetterWheel.letterIndices[i] + 1;
                }
            }
            if (LetterWheel.scrollOffset > 0) {
                for (int i2 = 0; i2 < LetterWheel.visibleCount; i2++) {
                    LetterWheel.letterIndices[i2] = LetterWheel.letterIndices[i2] - 1 < 0 ? 25 : LetterWheel.letterIndices[i2] - 1;
                }
            }
            LetterWheel.scrollOffset = 0;
            // An armed wheel freezes after its first completed step and reports it through
            // GameCanvas2.wheelStopped.
            if (LetterWheel.running) {
                LetterWheel.stopped = true;
                GameCanvas2.wheelStopped = true;
            }
        }
    }

    public static void paint(Graphics g) {
        int i;
        // Which slots are drawn depends on the shift direction, so a letter entering from either
        // edge is drawn before it reaches its place; each x is (slot - 1) * itemWidth +
        // scrollOffset + startX.
        if (LetterWheel.scrollOffset > 0) {
            for (int i3 = 1; i3 < LetterWheel.visibleCount - 4; i3++) {
                String cmore = new StringBuffer().append(LetterWheel.letters[LetterWheel.letterIndices[i3]]).append("").toString();
                TextRenderer.drawText(cmore, (i3 - 1) * LetterWheel.itemWidth + LetterWheel.scrollOffset + LetterWheel.startX, LetterWheel.baseY, g);
            }
        }
        if (LetterWheel.scrollOffset < 0) {
            for (int i4 = 2; i4 < LetterWheel.visibleCount - 3; i4++) {
                String cmore2 = new StringBuffer().append(LetterWheel.letters[LetterWheel.letterIndices[i4]]).append("").toString();
                TextRenderer.drawText(cmore2, (i4 - 1) * LetterWheel.itemWidth + LetterWheel.scrollOffset + LetterWheel.startX, LetterWheel.baseY, g);
            }
        }
        if (LetterWheel.scrollOffset == 0) {
            for (i = 1; i < LetterWheel.visibleCount - 3; i++) {
                String cmore3 = new StringBuffer().append(LetterWheel.letters[LetterWheel.letterIndices[i]]).append("").toString();
                TextRenderer.drawText(cmore3, (i - 1) * LetterWheel.itemWidth + LetterWheel.scrollOffset + LetterWheel.startX, LetterWheel.baseY, g);
            }
        }
        // The clip is reset to the full screen before the end icons and the frame are drawn.
        g.setClip(0, 0, Screen.width, Screen.height);
        g.setColor(16777215);
        // White boxes under icon frames 0 and 1, at the wheel's left and right ends, cover letters
        // sliding beneath them.
        g.fillRect(LetterWheel.baseX, LetterWheel.baseY, GameGraphics.iconWidth, GameGraphics.iconHeight);
        GameGraphics.iconSprite.setFrame(0);
        GameGraphics.iconSprite.setPosition(LetterWheel.baseX, LetterWheel.baseY);
        GameGraphics.iconSprite.paint(g);
        g.fillRect(LetterWheel.baseX + LetterWheel.totalWidth - GameGraphics.iconWidth, LetterWheel.baseY, GameGraphics.iconWidth, GameGraphics.iconHeight);
        GameGraphics.iconSprite.setFrame(1);
        GameGraphics.iconSprite.setPosition(LetterWheel.baseX + LetterWheel.totalWidth - GameGraphics.iconWidth, LetterWheel.baseY);
        GameGraphics.iconSprite.paint(g);
        g.setColor(16711680);
        // Red frame, one slot in size, centred on the middle of the wheel.
        g.drawRect(LetterWheel.baseX + (LetterWheel.totalWidth / 2 - ((LetterWheel.itemWidth - 1) / 2)), LetterWheel.baseY - LetterWheel.offsetY, LetterWheel.itemWidth, LetterWheel.itemHeight);
    }

    public static void start() {
        LetterWheel.running = true;
    }

    /**
     * Disarms the wheel and clears the freeze, so scroll works again.
     */
    public static void stop() {
        LetterWheel.running = false;
        LetterWheel.stopped = false;
    }
}
