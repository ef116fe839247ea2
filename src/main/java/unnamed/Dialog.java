/*
 * Message box anchored to the bottom of the screen, with an optional busy animation and a one-line
 * selector that cycles through a list of menu items. show sets the text and items, and layout then
 * sizes and places the box; setShowIcon must come after show because it re-runs layout before
 * adding the icon's space. Whenever the selection changes, the shared command's action is replaced
 * by the selected item's action, so the soft key or a tap on the label runs the current choice.
 * update handles the left and right keys, taps and the optional auto-close timer, then hands over
 * to the parent popup.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class Dialog extends ActivePopup {
    private int boxHeight;
    private int boxWidth;
    private int boxX;
    private int boxY;
    /**
     * Height reserved below the text for the command row and the icon; the text is centred in
     * boxHeight minus this value.
     */
    private int extraHeight;
    /**
     * Next busy-icon frame, wrapped back to 0 once it reaches 8.
     */
    private int iconFrame;
    /**
     * Size of items cached by show; paint and moveSelection use it instead of asking the list.
     */
    private int itemCount;
    private Vector items;
    private int lineHeight;
    private Vector lines;
    private String message;
    /**
     * Index into items, kept within 0 to itemCount - 1 by the wrap-around in moveSelection.
     */
    private int selected;
    private boolean showIcon;
    /**
     * Time in tenths of a second when auto-close was started, or -1 when auto-close is off; show
     * sets it back to -1.
     */
    private long openTime = -1;
    /**
     * Auto-close delay, in tenths of a second.
     */
    private long autoCloseDelay;
    public static SpriteSheet busyIcon;

    static {
        // The busy sprite is loaded once from the effect archive, with 16-pixel frames multiplied
        // by the screen scale, and the archive is closed straight after.
        ArchiveLoader.open("/effect.av");
        busyIcon = SpriteSheet.load("busy", 16 * BaseScreen.scale, 16 * BaseScreen.scale);
        ArchiveLoader.close();
    }

    public Dialog() {
        this.message = "";
        this.items = new Vector();
        this.lines = new Vector();
        this.selected = 0;
        this.showIcon = false;
        this.iconFrame = 0;
        this.itemCount = 0;
        this.lineHeight = GameCanvas.fontSmall.getHeight();
    }

    /**
     * A non-null items list replaces the current list without copying it, and its first item's
     * action is copied into command, so command must not be null in that case. A null list empties
     * the current one.
     */
    public final void show(String message, MenuItem command, Vector items) {
        this.showIcon = false;
        this.message = message;
        this.command = command;
        this.selected = 0;
        if (items != null) {
            this.items = items;
            command.action = ((MenuItem) items.elementAt(this.selected)).action;
        } else {
            this.items.removeAllElements();
        }
        this.itemCount = this.items.size();
        this.iconFrame = 0;
        // Auto-close stays off until startAutoClose is called after show.
        this.openTime = -1;
        this.layout();
    }

    /**
     * With a delay of 20 tenths, update raises key flag 5 once more than two seconds have passed
     * since this call.
     */
    public final void startAutoClose() {
        this.autoCloseDelay = 20;
        this.openTime = System.currentTimeMillis() / 100;
    }

    public final void layout() {
        // The side margin shrinks on narrow screens: a width of 240 gives a 160-pixel box, 176
        // gives 136 and 128 gives 118.
        this.boxWidth = GameCanvas.screenWidth - 80;
        if (GameCanvas.screenWidth < 200) {
            this.boxWidth = GameCanvas.screenWidth - 40;
            if (GameCanvas.screenWidth <= 128) {
                this.boxWidth = GameCanvas.screenWidth - 10;
            }
        }
        // The text wraps 16 pixels narrower than the box, which leaves 8 pixels on each side.
        this.lines = GameCanvas.fontSmall.splitLines(this.message, this.boxWidth - 16);
        // The height is one line height per wrapped line plus 20 pixels of padding.
        this.boxHeight = this.lines.size() * this.lineHeight + 20;
        this.extraHeight = 0;
        // The command row adds its soft-key height plus 15 per scale unit. The same amount goes
        // into extraHeight so the text stays centred above the row.
        if (this.command != null) {
            this.boxHeight += MenuScreen2.softKeyHeight + 15 * BaseScreen.scale;
            this.extraHeight += MenuScreen2.softKeyHeight + 15 * BaseScreen.scale;
        }
        // The minimum height is three soft keys plus 15 for each scale step above 1.
        if (this.boxHeight < MenuScreen2.softKeyHeight * 3 + (BaseScreen.scale - 1) * 15) {
            this.boxHeight = MenuScreen2.softKeyHeight * 3 + (BaseScreen.scale - 1) * 15;
        }
        this.boxX = GameCanvas.centerX - this.boxWidth / 2;
        // The bottom of the box sits bottomMargin above the bottom of the screen.
        this.boxY = GameCanvas.screenHeight - MenuScreen2.bottomMargin - this.boxHeight;
    }

    /**
     * Because layout resets the height first, calling this twice never adds the icon's
     * 25-per-scale-unit-plus-4 space twice.
     */
    public final void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
        // The layout of the shown message and command, then the icon's space on top of it.
        this.layout();
        if (this.showIcon) {
            this.boxHeight += 25 * BaseScreen.scale + 4;
            this.extraHeight += 25 * BaseScreen.scale + 4;
        }

        if (this.boxHeight < MenuScreen2.softKeyHeight * 3 + (BaseScreen.scale - 1) * 15) {
            this.boxHeight = MenuScreen2.softKeyHeight * 3 + (BaseScreen.scale - 1) * 15;
        }

        // Y is worked out again because the height may have grown.
        this.boxY = GameCanvas.screenHeight - MenuScreen2.bottomMargin - this.boxHeight;
    }

    @Override // unnamed.ActivePopup
    public final void paint(Graphics graphics) {
        FramePainter.drawFrame(graphics, this.boxX, this.boxY, this.boxWidth, this.boxHeight, Drawing.frameColors[0], Drawing.frameColors[1], 0);
        if (this.command != null) {
            // The command strip starts softKeyHeight + 15·scale - 4 above the bottom of the box,
            // and the tap tests in update use the same offset.
            Drawing.fillRect(this.boxX + 1, this.boxY + this.boxHeight - (MenuScreen2.softKeyHeight + 15 * BaseScreen.scale - 4), this.boxWidth - 2, MenuScreen2.softKeyHeight, 15530985, graphics);
        }

        if (this.showIcon) {
            // Eight busy frames cycle, and the counter moves on once for each paint.
            if (this.iconFrame >= 8) {
                this.iconFrame = 0;
            }

            // The icon is centred halfway between the bottom of the text block and the bottom of
            // the box.
            busyIcon.drawFrame(this.iconFrame++,
                       this.boxX + this.boxWidth / 2,
                       this.boxY + 4 +
                           (this.boxHeight - this.extraHeight) / 2 +
                           this.lines.size() * GameCanvas.fontSmall.getHeight() / 2 +
                           (this.boxHeight -
                            (4 +
                             (this.boxHeight - this.extraHeight) / 2 +
                             this.lines.size() * GameCanvas.fontSmall.getHeight() / 2)) / 2,
                       0, 3,
                       graphics);
        }

        // With items, the selected label is drawn centred in the strip, and arrows are drawn only
        // when there is more than one choice.
        if (this.itemCount > 0) {
            MenuItem current = (MenuItem) this.items.elementAt(this.selected);
            GameCanvas.fontPlain.drawString(graphics, current.label, GameCanvas.centerX,
                                   this.boxY + this.boxHeight - (MenuScreen2.softKeyHeight + 15 * BaseScreen.scale - 4) +
                                   MenuScreen2.softKeyHeight / 2 - GameCanvas.fontPlain.getHeight() / 2, 2);
            if (this.itemCount > 1) {
                // On pointer devices the span of the arrows widens by a third of the box width.
                int width = GameCanvas.fontPlain.getWidth(current.label) +
                           (GameCanvas.instance.hasPointerEvents() ? this.boxWidth / 3 : 0);
                Drawing.drawArrows(graphics, 0,
                    GameCanvas.centerX - width / 2 - 11,
                    this.boxY + this.boxHeight - (MenuScreen2.softKeyHeight + 15 * BaseScreen.scale - 4) +
                    MenuScreen2.softKeyHeight / 2 - 3 * BaseScreen.scale,
                    width + 17);
            }
        } else if (this.command != null) {
            // With no items, the command's own label is shown.
            GameCanvas.fontPlain.drawString(graphics, this.command.label, GameCanvas.centerX,
                                   this.boxY + this.boxHeight - (MenuScreen2.softKeyHeight + 15 * BaseScreen.scale - 4) +
                                   MenuScreen2.softKeyHeight / 2 - GameCanvas.fontPlain.getHeight() / 2, 2);
        }

        for (int line = 0; line < this.lines.size(); ++line) {
            GameCanvas.fontSmall.drawString(graphics, (String) this.lines.elementAt(line),
                                   GameCanvas.centerX,
                                   this.boxY + 4 +
                                   (this.boxHeight - this.extraHeight) / 2 -
                                   this.lines.size() * GameCanvas.fontSmall.getHeight() / 2 +
                                   line * GameCanvas.fontSmall.getHeight(), 2);
        }
    }

    /**
     * Moves the selection with wrap-around and copies the new item's action into command; with no
     * items it does nothing. With 3 items, a step of -1 from 0 gives 2.
     */
    private void moveSelection(int step) {
        if (this.itemCount > 0) {
            this.selected += step;
            if (this.selected < 0) {
                this.selected = this.itemCount - 1;
            }

            if (this.selected >= this.itemCount) {
                this.selected = 0;
            }

            MenuItem current = (MenuItem) this.items.elementAt(this.selected);
            this.command.action = current.action;
        }
    }

    @Override // unnamed.ActivePopup
    public final void update() {
        // Once the delay has passed, key flag 5 is raised on every later update.
        if (this.openTime != -1 &&
            System.currentTimeMillis() / 100 - this.openTime > this.autoCloseDelay) {
            GameCanvas.keyDownFlags[5] = true;
        }

        // Keys 4 and 6 move the selection back and forward.
        if (GameCanvas.consumeKey(4)) {
            this.moveSelection(-1);
        } else if (GameCanvas.consumeKey(6)) {
            this.moveSelection(1);
        }

        if (GameCanvas.pointerUp) {
            // The tap target is the shown label's width plus 18 pixels.
            int buttonWidth = 0;
            if (this.items != null && this.items.size() > 0) {
                MenuItem current = (MenuItem) this.items.elementAt(this.selected);
                buttonWidth = GameCanvas.fontPlain.getWidth(current.label) + 18;
            } else if (this.command != null) {
                buttonWidth = GameCanvas.fontPlain.getWidth(this.command.label) + 18;
            }

            // A tap on the label closes the dialog, runs the action (which may open the next
            // dialog) and consumes the tap.
            if (this.command != null &&
                GameCanvas.isTouchInRect(GameCanvas.centerX - buttonWidth / 2,
                                         this.boxY + this.boxHeight -
                                             (MenuScreen2.softKeyHeight + 15 * BaseScreen.scale - 4),
                                         buttonWidth, MenuScreen2.softKeyHeight)) {
                GameCanvas.closeDialog();
                this.command.action.execute();
                GameCanvas.pointerUp = false;
            } else if (GameCanvas.isTouchInRect(this.boxX + 1,
                                                this.boxY + this.boxHeight -
                                                    (MenuScreen2.softKeyHeight + 15 * BaseScreen.scale - 4),
                                                this.boxWidth - 2, MenuScreen2.softKeyHeight)) {
                // A tap elsewhere in the strip picks a direction from its side of the label. With
                // a 60-pixel label, a tap 40 pixels left of centre gives an offset of 40, which is
                // over 30, so the selection moves back. The tap is consumed either way.
                int offset;
                if ((offset = GameCanvas.centerX - GameCanvas.pointerX) > buttonWidth / 2) {
                    this.moveSelection(-1);
                } else if (offset < -buttonWidth / 2) {
                    this.moveSelection(1);
                }

                GameCanvas.pointerUp = false;
            }
        }

        // The parent popup's update runs last, after this method has consumed any taps.
        super.update();
    }
}
