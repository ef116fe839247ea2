/*
 * Pairs a device font with a colour for each style, plus a dark four-way outline for the bold,
 * gold and red styles; the constructor chooses face and size from the style and the art scale.
 * drawString turns the alignment code into MIDP anchors, splitLines word-wraps each '\n' paragraph
 * to a width, and wrap returns those lines as an array.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text style of the game: a device font with a colour (bold styles get a dark outline so they
 * read over the map). Styles: 0 plain, 1 bold, 2 small, 3 large, 4 gold, 5 red, 6 white.
 * Alignment: 0 left, 1 right, 2 centred; y is the top of the text.
 */
public final class BitmapFont {
    /**
     * Indexed by style; a style outside 0 to 6 takes entry 0.
     */
    private static final int[] COLORS = {0x000000, 0xffffff, 0x000000, 0x3b1f00, 0xffd200, 0xff2a1a, 0xffffff};
    private final Font font;
    private final int color;
    private final boolean outlined;

    public BitmapFont(int style) {
        int size = Font.SIZE_SMALL;
        int face = Font.STYLE_PLAIN;
        if (style == 1 || style == 4 || style == 5) {
            face = Font.STYLE_BOLD;
        } else if (style == 3) {
            face = Font.STYLE_BOLD;
            size = Font.SIZE_MEDIUM;
        }
        // At scale 2 every small style except 2 grows to medium, so style 2 stays the smallest.
        if (BaseScreen.scale > 1 && size == Font.SIZE_SMALL && style != 2) {
            size = Font.SIZE_MEDIUM;
        }
        this.font = Font.getFont(Font.FACE_PROPORTIONAL, face, size);
        this.color = COLORS[style < 0 || style >= COLORS.length ? 0 : style];
        this.outlined = style == 1 || style == 4 || style == 5;
    }

    public int getHeight() {
        return font.getHeight();
    }

    public int getWidth(String s) {
        return s == null ? 0 : font.stringWidth(s);
    }

    public void drawString(Graphics g, String s, int x, int y, int align) {
        if (s == null) {
            return;
        }
        int anchor = Graphics.TOP | (align == 1 ? Graphics.RIGHT : align == 2 ? Graphics.HCENTER : Graphics.LEFT);
        g.setFont(font);
        // Four copies offset by one pixel in each direction form the outline, and the coloured
        // pass covers their centre.
        if (outlined) {
            g.setColor(0x200a00);
            g.drawString(s, x + 1, y, anchor);
            g.drawString(s, x - 1, y, anchor);
            g.drawString(s, x, y + 1, anchor);
            g.drawString(s, x, y - 1, anchor);
        }
        g.setColor(color);
        g.drawString(s, x, y, anchor);
    }

    /** Splits text at every occurrence of sep (empty parts kept). */
    public String[] split(String text, String sep) {
        Vector parts = new Vector();
        int start = 0;
        int at;
        // For example "a,,b" split on "," gives "a", "" and "b"; the part after the last separator
        // is always added, so text without sep gives one part.
        while ((at = text.indexOf(sep, start)) >= 0) {
            parts.addElement(text.substring(start, at));
            start = at + sep.length();
        }
        parts.addElement(text.substring(start));
        String[] out = new String[parts.size()];
        parts.copyInto(out);
        return out;
    }

    public String[] wrap(String text, int width) {
        Vector lines = splitLines(text, width);
        String[] out = new String[lines.size()];
        lines.copyInto(out);
        return out;
    }

    /** Word-wraps text to lines no wider than width; '\n' forces a break. */
    public Vector splitLines(String text, int width) {
        Vector lines = new Vector();
        if (text == null) {
            return lines;
        }
        String[] paragraphs = split(text, "\n");
        for (int p = 0; p < paragraphs.length; ++p) {
            String rest = paragraphs[p];
            while (font.stringWidth(rest) > width) {
                // cut starts one character short and shrinks until the prefix fits, stopping at 1.
                int cut = rest.length() - 1;
                while (cut > 1 && font.substringWidth(rest, 0, cut) > width) {
                    --cut;
                }
                // The break moves back to the last space at or before cut, so a line with no space
                // is cut mid-word; trim then drops the space that starts the remainder.
                int space = rest.lastIndexOf(' ', cut);
                if (space > 0) {
                    cut = space;
                }
                // A remainder that is one character too wide gives cut 0; forcing 1 keeps each
                // pass shortening rest, so the loop ends.
                if (cut < 1) {
                    cut = 1;
                }
                lines.addElement(rest.substring(0, cut));
                rest = rest.substring(cut).trim();
            }
            lines.addElement(rest);
        }
        return lines;
    }
}
