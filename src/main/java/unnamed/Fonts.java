/*
 * Fonts pairs one system font with one RGB colour and draws text through Graphics2, turning
 * logical coordinates into device pixels by multiplying by Graphics2.scale. The static fields are
 * the fixed styles, built once when the class loads. The shadow and outline variants draw another
 * style at offset positions first and this style last, so this style ends up on top. getWidth and
 * getHeight turn device metrics back into logical pixels, and splitLines relies on getWidth to
 * decide where lines break. replaceText is a static string helper that uses no style.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text style: a device font and one colour. Each static field is the style of one role. Align is
 * 0 left, 1 right, 2 (or 3) centred on x; y is the top of the text. Sizes are in logical pixels
 * (see Graphics2.scale).
 */
public final class Fonts {

    private static final int PLAIN = Font.STYLE_PLAIN;
    private static final int BOLD = Font.STYLE_BOLD;
    private static final int SMALL = Font.SIZE_SMALL;
    private static final int MEDIUM = Font.SIZE_MEDIUM;

    /**
     * Many roles share the same font and colour, but each is its own instance, so editing one
     * constructor call changes only that role.
     */
    public static final Fonts regular = new Fonts(PLAIN, SMALL, 0x000000);
    public static final Fonts defaultFont = new Fonts(PLAIN, SMALL, 0x000000);
    public static final Fonts fontPlain = new Fonts(PLAIN, SMALL, 0x000000);
    public static final Fonts fontNormal = new Fonts(PLAIN, SMALL, 0x000000);
    public static final Fonts fontSmall = new Fonts(PLAIN, SMALL, 0xFFFFFF);
    public static final Fonts bigFont = new Fonts(BOLD, Font.SIZE_LARGE, 0xFFFFFF);
    public static final Fonts boldFont = new Fonts(BOLD, SMALL, 0x000000);
    public static final Fonts fontTitle = new Fonts(BOLD, MEDIUM, 0xFFFFFF);
    public static final Fonts fontHeader = new Fonts(BOLD, SMALL, 0xFFFFFF);
    public static final Fonts subtitleFont = new Fonts(PLAIN, SMALL, 0xFFFFFF);
    public static final Fonts fontRed = new Fonts(PLAIN, SMALL, 0xFF0000);
    public static final Fonts greenFont = new Fonts(PLAIN, SMALL, 0x008000);
    public static final Fonts fontBlue = new Fonts(PLAIN, SMALL, 0x0000FF);
    public static final Fonts fontYellow = new Fonts(PLAIN, SMALL, 0xFFFF00);
    public static final Fonts fontWhite = new Fonts(PLAIN, SMALL, 0xFFFFFF);
    public static final Fonts fontGray = new Fonts(PLAIN, SMALL, 0x808080);
    public static final Fonts fontOrange = new Fonts(PLAIN, SMALL, 0xFF8000);
    public static final Fonts fontDim = new Fonts(PLAIN, SMALL, 0x808080);
    public static final Fonts fontLight = new Fonts(PLAIN, SMALL, 0xE0E0E0);
    public static final Fonts fontHighlight = new Fonts(BOLD, SMALL, 0xFFFF00);
    public static final Fonts fontSelected = new Fonts(PLAIN, SMALL, 0xFFFF00);
    public static final Fonts fontFocus = new Fonts(BOLD, SMALL, 0xFFFF00);
    public static final Fonts fontCenter = new Fonts(BOLD, SMALL, 0xFFFFFF);
    public static final Fonts fontNumber = new Fonts(BOLD, SMALL, 0xFFFFFF);
    public static final Fonts fontPositive = new Fonts(BOLD, SMALL, 0x008000);
    public static final Fonts fontNegative = new Fonts(BOLD, SMALL, 0xFF0000);
    public static final Fonts fontTeamA = new Fonts(BOLD, SMALL, 0xFF0000);
    public static final Fonts fontTeamB = new Fonts(BOLD, SMALL, 0x0000FF);
    public static final Fonts leftName = new Fonts(BOLD, SMALL, 0xFF0000);
    public static final Fonts rightName = new Fonts(BOLD, SMALL, 0x0000FF);
    public static final Fonts money = new Fonts(BOLD, SMALL, 0xFFFF00);
    public static final Fonts shadow = new Fonts(PLAIN, SMALL, 0x000000);
    public static final Fonts nameShadow = new Fonts(BOLD, SMALL, 0x000000);
    public static final Fonts textColor = new Fonts(PLAIN, SMALL, 0x000000);
    public static final Fonts fontBorder = new Fonts(PLAIN, SMALL, 0x000000);
    public static final Fonts fontOutline = new Fonts(BOLD, SMALL, 0xFFFFFF);
    public static final Fonts hintFont = new Fonts(PLAIN, SMALL, 0x000000);
    public static final Fonts infoFont = new Fonts(PLAIN, SMALL, 0xFFFFFF);
    public static final Fonts labelFont = new Fonts(PLAIN, SMALL, 0x000000);
    public static final Fonts valueFont = new Fonts(BOLD, SMALL, 0x000000);
    public static final Fonts layoutFont = new Fonts(PLAIN, SMALL, 0x000000);
    public static final Fonts promptFont = new Fonts(PLAIN, SMALL, 0x000000);
    public static final Fonts lineFont = new Fonts(PLAIN, SMALL, 0x000000);
    public static final Fonts wrapFont = new Fonts(PLAIN, SMALL, 0x000000);
    public static final Fonts tickerFont = new Fonts(BOLD, SMALL, 0xFFFFFF);
    public static final Fonts spinnerFont = new Fonts(BOLD, SMALL, 0xFFFFFF);

    private final Font font;
    private final int color;

    private Fonts(int style, int size, int color) {
        // The face is always FACE_SYSTEM; only style and size vary, and the device may substitute
        // the nearest font it has.
        this.font = Font.getFont(Font.FACE_SYSTEM, style, size);
        this.color = color;
    }

    public void drawString(Graphics2 g, String s, int x, int y, int align) {
        Graphics graphics = g.graphics;
        graphics.setFont(font);
        graphics.setColor(color);
        // Any align other than 0 or 1 centres, so 3 behaves like 2.
        int anchor = align == 0 ? Graphics.LEFT : align == 1 ? Graphics.RIGHT : Graphics.HCENTER;
        // The anchor always includes TOP, so y is the text's top edge. At scale 2, logical (10, 5)
        // lands on device (20, 10).
        graphics.drawString(s, x * Graphics2.scale, y * Graphics2.scale, Graphics.TOP | anchor);
    }

    /**
     * Draws second one pixel down and right, then this style over it.
     */
    public void drawString(Graphics2 g, String s, int x, int y, int align, Fonts second) {
        // The second style is drawn first so that this style paints over it.
        second.drawString(g, s, x + 1, y + 1, align);
        drawString(g, s, x, y, align);
    }

    /**
     * Draws outline at the four neighbouring pixels, then this style over it.
     */
    public void drawStringWithOutline(Graphics2 g, String s, int x, int y, int align, Fonts outline) {
        // Only the four side neighbours are drawn, not the diagonals, so diagonal corners of the
        // outline may stay open.
        outline.drawString(g, s, x - 1, y, align);
        outline.drawString(g, s, x + 1, y, align);
        outline.drawString(g, s, x, y - 1, align);
        outline.drawString(g, s, x, y + 1, align);
        drawString(g, s, x, y, align);
    }

    public int getWidth(String s) {
        // Integer division truncates: at scale 2 a string 15 device pixels wide reports 7.
        return font.stringWidth(s) / Graphics2.scale;
    }

    public int getHeight() {
        return font.getHeight() / Graphics2.scale;
    }

    /**
     * Word-wraps text into lines no wider than maxWidth; "\n" also ends a line. A word wider than
     * maxWidth stands on a line of its own.
     */
    public String[] splitLines(String text, int maxWidth) {
        java.util.Vector lines = new java.util.Vector();
        StringBuffer line = new StringBuffer();
        int start = 0;
        int length = text.length();
        // The condition is <= rather than < so the text after the last separator is still handled.
        // For "ab\n" this gives ["ab", ""], and an empty text gives [""].
        while (start <= length) {
            int end = start;
            // A word ends at a space, a newline or the end of the text, so two spaces in a row
            // yield an empty word and the extra space is kept in the line.
            while (end < length && text.charAt(end) != ' ' && text.charAt(end) != '\n') {
                end++;
            }
            String word = text.substring(start, end);
            // A break is made only when the line already holds text, so a word wider than maxWidth
            // goes onto an empty line and is never split.
            if (line.length() > 0 && getWidth(line.toString() + " " + word) > maxWidth) {
                lines.addElement(line.toString());
                line.setLength(0);
            }
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(word);
            // The word is added first and the line flushed after, so a newline ends the line that
            // contains the word before it.
            if (end >= length || text.charAt(end) == '\n') {
                lines.addElement(line.toString());
                line.setLength(0);
            }
            // Adding 1 steps over exactly one separator character.
            start = end + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * src with every occurrence of token replaced by value.
     */
    public static String replaceText(String src, String token, String value) {
        StringBuffer out = new StringBuffer();
        int from = 0;
        int at;
        while ((at = src.indexOf(token, from)) >= 0) {
            out.append(src.substring(from, at)).append(value);
            // The search resumes after the replaced token, so the inserted value is never scanned
            // again: replaceText("aXa", "a", "aa") gives "aaXaa".
            from = at + token.length();
        }
        return out.append(src.substring(from)).toString();
    }
}
