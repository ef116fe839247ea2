/*
 * Draws the first profile page from a player, an optional pet walker and a balance text. The
 * avatar sits on the left; the name, balance and pet name sit in large-font rows to its right.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/** The first profile page: the avatar, the name, the balance and the pet. */
final class ProfileEntry extends MenuItem {
    private final Player2 player;
    private final Walker pet;
    private final Owner balance;

    ProfileEntry(String label, Command2 action, Player2 player, Walker pet, Owner balance) {
        super(label, action);
        this.player = player;
        this.pet = pet;
        this.balance = balance;
    }

    public final void paint(Graphics g, int x, int y) {
        int s = BaseScreen.scale;
        // Rows are spaced by the large font's height plus 2 pixels, and the pet name goes on the
        // third row.
        int lineH = GameCanvas.fontLarge.getHeight() + 2;
        player.paintAt(g, x + 30 * s, y + 60 * s, false);
        int tx = x + 60 * s;
        int ty = y + 10 * s;
        GameCanvas.fontLarge.drawString(g, player.name, tx, ty, 0);
        GameCanvas.fontLarge.drawString(g, balance.text, tx, ty + lineH, 0);
        // The pet shows only when a pet walker was given and the player has a pet id; an id
        // missing from the catalogue draws nothing.
        if (pet != null && player.petId != -1) {
            CatalogueItem petItem = Icons.getItem(player.petId);
            if (petItem != null) {
                GameCanvas.fontLarge.drawString(g, petItem.name, tx, ty + 2 * lineH, 0);
                petItem.draw(g, x + 30 * s, y + 80 * s, 3);
            }
        }
    }
}
