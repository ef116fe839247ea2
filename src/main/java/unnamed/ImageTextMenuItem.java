/*
 * Menu item drawn as a stack of icon, subtitle and title, all centred on x and placed upward from
 * the middle of the item's height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ImageTextMenuItem extends MenuItem {
    private final EntityDescriptor entry;
    private final int height;
    private final String title;
    private final String subtitle;

    ImageTextMenuItem(String label, Command2 action, EntityDescriptor entry, int height, String title, String subtitle) {
        super(label, action);
        this.entry = entry;
        this.height = height;
        this.title = title;
        this.subtitle = subtitle;
    }

    public final void paint(Graphics graphics, int x, int y) {
        // Anchor 33 is horizontal centre plus bottom, so the icon's bottom edge sits 5 pixels
        // above the subtitle's y position.
        graphics.drawImage(Icons.getIcon(this.entry.iconId), x, y +
                       this.height / 2 - main.GameCanvas.fontLarge.getHeight() - main.GameCanvas.fontPlain.getHeight() - 5, 33);
        main.GameCanvas.fontLarge.drawString(graphics, this.title, x, y + this.height / 2 - main.GameCanvas.fontLarge.getHeight(), 2);
        // The title's y is the item's middle minus one large-font height, and the subtitle sits
        // one plain-font height above that.
        main.GameCanvas.fontPlain.drawString(graphics, this.subtitle, x, y + this.height / 2 -
                                    main.GameCanvas.fontLarge.getHeight() - main.GameCanvas.fontPlain.getHeight(), 2);
    }
}
