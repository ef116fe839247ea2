/*
 * One playing card encoded as a byte: value % 4 is the suit and value / 4 is the rank, so value 13
 * is rank 3, suit 1. Drawing goes through the shared resource loader.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class Card {

    public int suit;
    public byte value;
    public byte state;
    public int rank, color;
    public int[] rankValues = null;
    public int group;
    public boolean selected;
    public int x, y;
    public int highlight;

    public Card(byte cardValue, boolean altOrder) {
        this(cardValue);
        if (altOrder) {
            // The alternate order moves ranks 0 and 1 to the top: rank 0 maps to 11 and rank 1 to
            // 12.
            rankValues = new int[]{11, 12, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        }
    }

    public Card(byte cardValue) {
        value = cardValue;
        state = 0;
        suit = value % 4;
        rank = value / 4;
        // Suits 0 and 1 have color 0; suits 2 and 3 have color 1.
        color = suit < 2 ? 0 : 1;
        rankValues = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
    }

    public final void draw(Graphics g) {
        GameCanvas.resourceLoader.drawCard(g, this);
    }
}
