package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * Draws playing cards (GameCanvas.resourceLoader) and lays out the login form's box. Cards are
 * drawn centred on their x, y: a whole card, a small plain card for narrow screens, or the
 * visible left strip (wide or narrow) of a card that the next one covers. A negative value is a
 * face-down card.
 */
public final class BoxRenderer {
    private static final String[] RANKS = {"A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"};
    /** Size of the small plain card, and the visible strip of a covered card. */
    private static int plainW;
    private static int plainH;
    private static int wideStrip;
    private static int narrowStrip;

    /** Small card size for the current screen. */
    public static void reset() {
        plainW = (GameCanvas.screenWidth <= 176 ? 16 : 20) * BaseScreen.scale;
        plainH = plainW * 4 / 3;
    }

    /** Strip widths of covered cards for the current card size. */
    public static void refresh() {
        int w = AdminScreen.cardWidth > 0 ? AdminScreen.cardWidth : 24 * BaseScreen.scale;
        wideStrip = w * 2 / 5;
        narrowStrip = w / 4;
    }

    /** A whole card. */
    public void drawCard(Graphics g, Card card) {
        int w = AdminScreen.cardWidth > 0 ? AdminScreen.cardWidth : 24 * BaseScreen.scale;
        int h = AdminScreen.cardHeight > 0 ? AdminScreen.cardHeight : 32 * BaseScreen.scale;
        paintCard(g, card, w, h, w, true);
    }

    public static void drawPlain(Graphics g, Card card) {
        paintCard(g, card, plainW, plainH, plainW, false);
    }

    public static void drawWide(Graphics g, Card card) {
        int w = AdminScreen.cardWidth > 0 ? AdminScreen.cardWidth : 24 * BaseScreen.scale;
        int h = AdminScreen.cardHeight > 0 ? AdminScreen.cardHeight : 32 * BaseScreen.scale;
        paintCard(g, card, w, h, wideStrip, false);
    }

    public static void drawNarrow(Graphics g, Card card) {
        int w = AdminScreen.cardWidth > 0 ? AdminScreen.cardWidth : 24 * BaseScreen.scale;
        int h = AdminScreen.cardHeight > 0 ? AdminScreen.cardHeight : 32 * BaseScreen.scale;
        paintCard(g, card, w, h, narrowStrip, false);
    }

    /** Paints a w x h card centred on the card's position, clipped to its left visible px. */
    private static void paintCard(Graphics g, Card card, int w, int h, int visible, boolean bigSuit) {
        int x = card.x - w / 2;
        int y = card.y - h / 2;
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        g.clipRect(x, y, visible, h);
        g.setColor(card.highlight != 0 || card.selected ? 0xff6a00 : 0x404040);
        g.fillRoundRect(x, y, w, h, 6, 6);
        if (card.value < 0) {
            g.setColor(0x2a4fa8);
            g.fillRoundRect(x + 2, y + 2, w - 4, h - 4, 4, 4);
            g.setColor(0x8fb0ff);
            for (int i = 4; i < w + h; i += 5) {
                g.drawLine(x + i, y + 2, x + 2, y + i);
            }
        } else {
            g.setColor(0xffffff);
            g.fillRoundRect(x + 1, y + 1, w - 2, h - 2, 5, 5);
            int color = card.color == 0 ? 0x000000 : 0xd01010;
            String rank = card.rank >= 0 && card.rank < RANKS.length ? RANKS[card.rank] : "?";
            (card.color == 0 ? GameCanvas.fontSmall : GameCanvas.fontRed).drawString(g, rank, x + 2, y + 1, 0);
            int s = 4 * BaseScreen.scale;
            paintSuit(g, card.suit, x + 2 + s, y + 3 + GameCanvas.fontSmall.getHeight() + s, s, color);
            if (bigSuit) {
                paintSuit(g, card.suit, x + w / 2, y + h / 2 + 2, w / 5, color);
            }
        }
        g.setClip(cx, cy, cw, ch);
    }

    /** A suit sign of radius r centred on (x, y): 0 spade, 1 club, 2 diamond, 3 heart. */
    private static void paintSuit(Graphics g, int suit, int x, int y, int r, int color) {
        g.setColor(color);
        int h = r / 2 > 0 ? r / 2 : 1;
        switch (suit) {
            case 0:
                g.fillTriangle(x - r, y, x + r, y, x, y - r - 1);
                g.fillArc(x - r, y - h, r + 1, r, 0, 360);
                g.fillArc(x, y - h, r + 1, r, 0, 360);
                g.fillTriangle(x, y, x - h, y + r, x + h, y + r);
                break;
            case 1:
                g.fillArc(x - h, y - r, r, r, 0, 360);
                g.fillArc(x - r, y - h + 1, r, r, 0, 360);
                g.fillArc(x, y - h + 1, r, r, 0, 360);
                g.fillTriangle(x, y, x - h, y + r, x + h, y + r);
                break;
            case 2:
                g.fillTriangle(x - r + 1, y, x + r - 1, y, x, y - r);
                g.fillTriangle(x - r + 1, y, x + r - 1, y, x, y + r);
                break;
            default:
                g.fillArc(x - r, y - r + 1, r + 1, r, 0, 360);
                g.fillArc(x, y - r + 1, r + 1, r, 0, 360);
                g.fillTriangle(x - r, y - h + 1, x + r, y - h + 1, x, y + r);
                break;
        }
    }

    /**
     * Places the login form: the name and password fields (and the repeat field or the
     * save-password box under them) at panelX, panelWidth wide, labels to their left, with a
     * hotline line, all in one box above the softkey bar.
     */
    public static void arrange(LoginMenu m) {
        int gap = 4 * BaseScreen.scale;
        int fieldH = m.nameField.height;
        int labelW = GameCanvas.fontPlain.getWidth("Repeat Pass:") + 5 * BaseScreen.scale;
        int lineH = GameCanvas.fontPlain.getHeight();
        m.boxHeight = 6 + 3 * (fieldH + gap) + lineH + 6;
        m.boxY = GameCanvas.screenHeight - MenuScreen2.softKeyHeight - m.boxHeight - 6;
        m.boxX = m.panelX - labelW - 6;
        if (m.boxX < 2) {
            m.panelX += 2 - m.boxX;
            m.boxX = 2;
        }
        m.boxWidth = m.panelX + m.panelWidth + 6 - m.boxX;
        KeyMapper[] fields = {m.nameField, m.passwordField, m.repeatPasswordField};
        int y = m.boxY + 6;
        for (int i = 0; i < fields.length; ++i) {
            fields[i].x = m.panelX;
            fields[i].y = y;
            fields[i].width = m.panelWidth;
            if (i < 2) {
                y += fieldH + gap;
            }
        }
        m.checkX = m.panelX - labelW + 5 * BaseScreen.scale;
        m.checkY = y;
    }
}
