/*
 * Login screen that loads images and saved login data on entry, then lets the user edit name and
 * password fields, toggle saving the password, and pick a server from a two-level city list.
 * loadServers tries GameMidlet.serverUrls in turn and, on success, parseServers replaces the
 * GameMidlet host, port and name tables that the list and its scroller read. update and
 * handleInput move focus among three form rows tracked by focusIndex, while cityListOpen switches
 * both input and painting between the form and the list. saveLogin writes the record that enter
 * reads back, field for field.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

public final class LoginMenu extends MenuScreen2 {

    /**
     * Shared instance, created on first getInstance call.
     */
    public static LoginMenu instance;

    public KeyMapper nameField,
            passwordField,
            repeatPasswordField;
    /**
     * Focused form row: 0 name, 1 password, 2 the save-password box, or the repeat-password field
     * when that row is shown.
     */
    int focusIndex;
    /**
     * scrollY is the logo's current vertical centre, eased toward targetScrollY every update.
     */
    private int scrollY, targetScrollY;
    private SpriteSheet savePasswordBox;
    private MenuItem saveButton, menuButton;
    MenuItem exitItem, updateItem, closeItem, registerItem;
    private MenuItem updateButton;
    private boolean savePassword;
    /**
     * Set on each enter; update compares against it.
     */
    long startTime = 0;
    MenuItem menuItem;
    /**
     * cityListOpen swaps the form for the server list in input and painting; showRepeatPassword
     * adds the repeat row and makes the right soft key the confirm item.
     */
    boolean cityListOpen, showRepeatPassword = false;

    public String hotline = "00000000";
    public String status = "";
    /**
     * selectedCity indexes GameMidlet.serverNames; selectedSub is -1 while the city is collapsed,
     * otherwise an offset into that city's names array, where 0 is the city title and 1 onward are
     * servers.
     */
    public int selectedCity = 0, selectedSub = -1, boxX, boxY, boxWidth, boxHeight, checkX, checkY, panelWidth, panelX;
    private Image cursorImage;

    /**
     * Index of the URL loadServers tries next; reset to 0 on enter and after every URL has failed.
     */
    private int serverIndex = 0;

    public static LoginMenu getInstance() {
        if (instance == null) {
            instance = new LoginMenu();
        }
        return instance;
    }

    /**
     * Restarts the timer, loads images from three archives in turn, restores the saved record,
     * loads map level 26 as the backdrop and resizes the city list before the base enter.
     */
    public final void enter() {
        startTime = System.currentTimeMillis();
        ResourceCache.clear();
        ArchiveLoader.open("/effect.av");
        savePasswordBox = SpriteSheet.load("check", 12 * BaseScreen.scale, 12 * BaseScreen.scale);
        cursorImage = ArchiveLoader.loadImage("tp");
        ArchiveLoader.close();
        ArchiveLoader.open("/main.av");
        // Build type 6 uses its own logo; others read l.png from the folder for the current scale,
        // e.g. scale 2 uses Labels.imageFolders[1].
        if (GameMidlet.buildType == 6) {
            try {
                logoImage = Image.createImage("/logoy1.png");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                logoImage = Image.createImage(Labels.imageFolders[BaseScreen.scale - 1] + "/l.png");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        ArchiveLoader.close();
        ArchiveLoader.open("/ongame.av");
        messageImage = ArchiveLoader.loadImage("msg0");
        ArchiveLoader.close();
        // The logo starts at -50, above the top edge, and slides to targetScrollY in update.
        scrollY = -50;
        DataInputStream dis;
        // Fields are read in saveLogin's order; name and password are present only when the save
        // flag was written as true.
        if ((dis = Icons.openRecord("avlogin")) != null) {
            String version = "";

            try {
                version = dis.readUTF();
                selectedCity = dis.readByte();
                hotline = dis.readUTF();
                savePassword = dis.readBoolean();
                if (savePassword) {
                    nameField.setText(dis.readUTF());
                    passwordField.setText(dis.readUTF());
                }

                dis.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Any version other than 1.8.0, including an empty one from a failed read, calls
            // Icons.clear.
            if (!"1.8.0".equals(version)) {
                Icons.clear();
            }
        }
        GameCanvas.mapData.loadLevel(26);
        // Sets both x and startX to half the map width in pixels plus 30, e.g. mapWidth 40 gives
        // 40*24/2+30 = 510.
        GameMidlet.player.x = GameMidlet.player.startX = Level.mapWidth * 24 / 2 + 30;
        CameraView.x = 200;
        CameraView.y = 200;
        drawTitle();
        // The next loadServers starts again from the first URL.
        serverIndex = 0;
        super.enter();
    }

    public LoginMenu() {
        menuItem = new MenuItem("Menu", new BuildMenuAction(this));
        updateItem = new MenuItem("Update", new LoadServersAction(this));
        closeItem = new MenuItem("?\u00f3ng", new CancelLoginAction(this));
        updateButton = new MenuItem(Labels.confirmLabels[0], new RegisterAction(this));
        nameField = new KeyMapper();
        passwordField = new KeyMapper();
        repeatPasswordField = new KeyMapper();
        layout();
        // Name field starts focused, matching focusIndex 0.
        nameField.setFocused(true);
        nameField.setInputMode(3);
        passwordField.setInputMode(2);
        repeatPasswordField.setInputMode(2);
        focusIndex = 0;
        // Screens wider than 200 get the first menu label, narrower ones the second.
        menuButton = new MenuItem((GameCanvas.screenWidth > 200 ? Labels.menuLabels[0] : Labels.menuLabels[1]), new LoginSubmitAction(this));
        saveButton = new MenuItem("Save", new ToggleSavePasswordAction(this));
        leftCommand = menuItem;
    }

    /**
     * Places the logo target and panel from screen size, re-arranges the box, retargets the logo
     * to half of boxY, runs the Close item's action if the list is open on the current screen, and
     * resizes the list.
     */
    public final void layout() {
        if (GameCanvas.screenHeight > 200) {
            targetScrollY = GameCanvas.centerY - 80;
        } else {
            targetScrollY = GameCanvas.centerY - 65;
        }

        scrollY = -50;

        // Width is screen width minus 30, clamped to 70..99; e.g. width 176 gives 146, clamped to
        // 99, and panelX = (77>>1)+29 = 67.
        panelWidth = GameCanvas.screenWidth - 30;

        if (panelWidth < 70) {
            panelWidth = 70;
        }

        if (panelWidth > 99) {
            panelWidth = 99;
        }
        
        panelX = ((GameCanvas.screenWidth - panelWidth) >> 1) + 29;
        
        // Screens up to 128 wide override both: width 80 and, at 128, panelX = 20+(48>>1) = 44.
        if (GameCanvas.screenWidth <= 128) {
            panelWidth = 80;
            panelX = 20 + ((GameCanvas.screenWidth - panelWidth) >> 1);
        }

        // Each scale step above 1 moves the panel 40 pixels left.
        panelX -= (BaseScreen.scale - 1) * 40;
        BoxRenderer.arrange(this);

        targetScrollY = boxY / 2;
        if (this == GameCanvas.currentScreen && cityListOpen) {
            closeItem.action.execute();
        }
        drawTitle();
    }

    /**
     * Sets up the shared Drawing panel for the city list: 176 pixels wide or the screen width if
     * narrower, times scale, and six rows tall; the scroller is resized only while this screen is
     * current.
     */
    final void drawTitle() {
        int width = 176;
        if (width > GameCanvas.screenWidth) {
            width = GameCanvas.screenWidth;
        }
        Drawing.getInstance().setup("Choice City", width * BaseScreen.scale, rowHeight * 6, 1);
        if (this == GameCanvas.currentScreen) {
            // Content length is one row per city plus, when a city is expanded, one per entry of
            // its names array including the title, e.g. 3 cities with an expanded city of 4 names
            // give 7 rows; the view height is the panel minus title and two margins.
            GameCanvas.scroller.configure(Drawing.getInstance().x, Drawing.getInstance().y + Drawing.titleHeight, Drawing.getInstance().width, rowHeight, Drawing.getInstance().width, rowHeight * GameMidlet.serverNames.length + (selectedSub != -1 ? GameMidlet.serverNames[selectedCity].length * rowHeight : 0), Drawing.getInstance().width, Drawing.getInstance().height - (Drawing.titleHeight + (BaseScreen.margin << 1)), GameMidlet.serverNames.length + (selectedSub != -1 ? GameMidlet.serverNames[selectedCity].length : 0));
        }
    }

    /**
     * Each failed fetch or parse increments serverIndex and recurses, so the dialog is shown again
     * and depth is bounded by the URL count; after the last URL it shows a message and resets the
     * index, and on success it refreshes icons, closes the dialog and resizes the list.
     */
    public final void loadServers() {
        GameCanvas.showCancelDialog("Http://portal.example tai sex vang anh , tai hack game...");
        if (serverIndex >= GameMidlet.serverUrls.length) {
            GameCanvas.showMessage("Can not connect");
            serverIndex = 0;
            return;
        }
        String data;
        // try the next server address when this one gives no reply or an unreadable list
        if ((data = GameMidlet.fetch(GameMidlet.serverUrls[serverIndex])) == null || !parseServers(data)) {
            serverIndex++;
            loadServers();
        } else {
            Icons.refresh();
            GameCanvas.closeDialog();
            drawTitle();
        }
    }

    /**
     * Returns false without touching the GameMidlet tables when any section, row or port is
     * malformed, so a bad reply leaves the previous lists in place.
     */
    private static boolean parseServers(String data) {
        // sections are split by '*'; each starts with a title line followed by "name:value:number" lines
        String[] sections = GameCanvas.fontPlain.split(data, "*");
        if (sections == null || sections.length < 2) {
            return false;
        }
        // Text before the first '*' is skipped, so n sections give n-1 cities.
        int[][] ports = new int[sections.length - 1][];
        String[][] hosts = new String[sections.length - 1][];
        String[][] names = new String[sections.length - 1][];

        for (int i = 1; i < sections.length; i++) {
            String[] rows = GameCanvas.fontPlain.split(sections[i], "\n");
            if (rows == null || rows.length < 2) {
                return false;
            }
            // The title goes to index 0 and each middle row to one server; the last row is not
            // read, so rows [title, a:h1:p1, b:h2:p2, end] give names [title,a,b] and two hosts
            // and ports.
            names[i - 1] = new String[rows.length - 1];
            hosts[i - 1] = new String[rows.length - 2];
            ports[i - 1] = new int[rows.length - 2];

            names[i - 1][0] = rows[0];
            for (int j = 1; j < rows.length - 1; j++) {
                String[] fields = GameCanvas.fontPlain.split(rows[j], ":");
                if (fields == null || fields.length < 3 || fields[2] == null || fields[2].length() < 1) {
                    return false;
                }
                names[i - 1][j] = fields[0];
                hosts[i - 1][j - 1] = fields[1];
                try {
                    // The port field's last character is dropped before parsing, e.g. 80801 parses
                    // as 8080; the check above guarantees at least one character.
                    ports[i - 1][j - 1] = Integer.parseInt(fields[2].substring(0, fields[2].length() - 1));
                } catch (NumberFormatException ex) {
                    return false;
                }
            }
        }
        // Tables are replaced together, only after every section has parsed.
        GameMidlet.serverPorts = ports;
        GameMidlet.serverHosts = hosts;
        GameMidlet.serverNames = names;
        return true;
    }

    /**
     * Flips the save flag and swaps the save button's label to match.
     */
    protected final void toggleSavePassword() {
        if (!savePassword) {
            savePassword = true;
            saveButton.label = "B?";
        } else {
            savePassword = false;
            saveButton.label = "Save";
        }
    }

    public final void update() {
        // quit after five minutes on this screen
        if ((System.currentTimeMillis() - startTime) / 1000 > 300) {
            GameMidlet.midlet.notifyDestroyed();
        }
        // Fields update only while the form is shown on the current screen; the centre soft key
        // follows the focused field and is left unchanged when none is focused.
        if (!cityListOpen && this == GameCanvas.currentScreen) {
            nameField.update();
            passwordField.update();
            if (showRepeatPassword) {
                repeatPasswordField.update();
            }
            if (nameField.isFocused()) {
                centerCommand = nameField.command;
            } else if (passwordField.isFocused()) {
                centerCommand = passwordField.command;
            } else if (repeatPasswordField.isFocused()) {
                centerCommand = repeatPasswordField.command;
            }
        }
        LoginMenu menu = this;
        // ease the logo toward its target position
        if (menu.targetScrollY != menu.scrollY) {
            // Moves half the remaining gap per frame, e.g. from -50 toward 40: -5, 17, 28, 34; a
            // gap of +1 halves to 0, so from below it settles one pixel short.
            menu.scrollY += menu.targetScrollY - menu.scrollY >> 1;
        }
        // Right soft key: confirm while the repeat row shows, the save toggle on row 2, otherwise
        // the login menu button.
        if (showRepeatPassword) {
            rightCommand = updateButton;
        } else if (focusIndex == 2) {
            rightCommand = saveButton;
        } else {
            rightCommand = menuButton;
        }
        GameCanvas.mapData.update();
    }

    /**
     * Only the focused field gets the key before the base screen handles it.
     */
    public final void handleKey(int key) {
        if (nameField.isFocused()) {
            nameField.keyPressed(key);
        } else if (passwordField.isFocused()) {
            passwordField.keyPressed(key);
        } else if (repeatPasswordField.isFocused()) {
            repeatPasswordField.keyPressed(key);
        }
        super.handleKey(key);
    }

    public final void paint(Graphics g) {
        paintLogin(g);
        super.paint(g);
    }

    /**
     * Draws the map, then, only with no popup and this screen current, either the city list or the
     * form; the logo is drawn last at scrollY on top.
     */
    public final void paintLogin(Graphics g) {
        GameCanvas.mapData.renderBackground(g);
        GameCanvas.mapData.renderSprites(g);
        GameCanvas.resetGraphics(g);
        if (GameCanvas.activePopup == null && this == GameCanvas.currentScreen) {
            if (cityListOpen) {
                LoginMenu menu = this;
                Graphics g2 = g;
                Drawing.getInstance().paint(g2);
                g2.translate(Drawing.getInstance().x + 4, Drawing.getInstance().y + Drawing.titleHeight + BaseScreen.margin);
                g2.setClip(0, 0, Drawing.getInstance().width - 9, Drawing.getInstance().height - (Drawing.titleHeight + (BaseScreen.margin << 1)));
                // The list is shifted up by the scroller's offset inside the clipped panel.
                g2.translate(0, -ScrollController.offsetX);
                if (!menu.touchMode) {
                    // Highlight row is city index plus sub offset, e.g. city 2 expanded at sub 1
                    // highlights row 3; it is hidden in touch mode.
                    Drawing.fillSelection(g2, 2, menu.selectedCity * rowHeight + (menu.selectedSub != -1 ? menu.selectedSub * rowHeight : 0), Drawing.getInstance().width - 12, rowHeight);

                }
                int y = (rowHeight - GameCanvas.fontPlain.getHeight()) / 2;
                for (int i = 0; i < GameMidlet.serverNames.length; i++) {
                    GameCanvas.fontPlain.drawString(g2, GameMidlet.serverNames[i][0], 14, y, 0);
                    Drawing.arrowSprite.drawFrame(0, 8, y + GameCanvas.fontPlain.getHeight() / 2 + 1, 5, 3, g2);
                    y += rowHeight;

                    // Only the selected, expanded city lists its servers, skipping index 0, the
                    // title.
                    if (menu.selectedSub != -1 && menu.selectedCity == i) {
                        for (int j = 1; j < GameMidlet.serverNames[i].length; j++) {
                            GameCanvas.fontPlain.drawString(g2, GameMidlet.serverNames[i][j], 20, y, 0);
                            g2.drawImage(menu.cursorImage, 12, y + GameCanvas.fontPlain.getHeight() / 2, 3);
                            y += rowHeight;
                        }
                    }
                }
            } else {
                LoginMenu menu = this;
                Graphics g2 = g;
                Drawing.drawBox(g2, menu.boxX, menu.boxY, menu.boxWidth, menu.boxHeight);

                g2.setClip(menu.boxX + 4, menu.boxY + 4, menu.boxWidth - 8, menu.boxHeight - 8);

                // Hotline is right-aligned at the box's bottom edge and omitted when empty.
                if (!menu.hotline.equals("")) {
                    GameCanvas.fontPlain.drawString(g2, "Hotline: " + menu.hotline, menu.boxX + menu.boxWidth - 8, menu.boxY + menu.boxHeight - GameCanvas.fontPlain.getHeight() - 4, 1);
                }

                menu.nameField.paint(g2);
                g2.setClip(menu.boxX + 4, menu.boxY + 4, menu.boxWidth - 8, menu.boxHeight - 8);
                int passwordLabelWidth;
                // Both labels end at the width of "Password:" plus 5*scale left of their field, so
                // they start at the same offset.
                passwordLabelWidth = GameCanvas.fontPlain.getWidth("Password:");

                GameCanvas.fontPlain.drawString(g2, "Nick Name:", menu.nameField.x - passwordLabelWidth - 5 * BaseScreen.scale, menu.nameField.y + menu.nameField.height / 2 - GameCanvas.fontPlain.getHeight() / 2, 0);

                GameCanvas.fontPlain.drawString(g2, "Password:", menu.passwordField.x - passwordLabelWidth - 5 * BaseScreen.scale, menu.passwordField.y + menu.nameField.height / 2 - GameCanvas.fontPlain.getHeight() / 2, 0);

                if (!menu.showRepeatPassword) {
                    int checkX = menu.checkX;
                    int checkY = menu.checkY;
                    int x = checkX;
                    Graphics g3 = g2;
                    LoginMenu self = menu;
                    int state = 0;
                    // Frame 1 marks the save row as focused, frame 0 otherwise; frame 2 is drawn
                    // on top as the tick when saving is on.
                    if (self.focusIndex == 2) {
                        state = 1;
                    }
                    self.savePasswordBox.draw(state, x, checkY + GameCanvas.fontPlain.getHeight() / 2, 0, g3);
                    if (self.savePassword) {
                        self.savePasswordBox.draw(2, x, checkY + GameCanvas.fontPlain.getHeight() / 2, 0, g3);
                    }
                    GameCanvas.fontPlain.drawString(g3, "Save password", x + 15 * BaseScreen.scale, checkY + self.savePasswordBox.height / 2, 0);
                } else {
                    // The repeat label is split over two lines, half a font height above and below
                    // the field's centre.
                    GameCanvas.fontPlain.drawString(g2, "Repeat Pass:", menu.repeatPasswordField.x - passwordLabelWidth - 5 * BaseScreen.scale, menu.repeatPasswordField.y + menu.nameField.height / 2 - GameCanvas.fontPlain.getHeight() / 2 - GameCanvas.fontPlain.getHeight() / 2, 0);

                    GameCanvas.fontPlain.drawString(g2, "Password:", menu.repeatPasswordField.x - passwordLabelWidth - 5 * BaseScreen.scale, menu.repeatPasswordField.y + menu.nameField.height / 2 - GameCanvas.fontPlain.getHeight() / 2 + GameCanvas.fontPlain.getHeight() / 2, 0);
                    menu.repeatPasswordField.paint(g2);
                }

                menu.passwordField.paint(g2);
            }
        }
        GameCanvas.resetGraphics(g);
        g.drawImage(logoImage, GameCanvas.centerX, scrollY, 3);
    }

    public final void handleInput() {
        // A touch release with the form shown moves focus: on the 70-wide save box a second tap
        // toggles saving, anywhere else focus goes to the password row.
        if (GameCanvas.pointerUp && !cityListOpen && GameCanvas.isTouchInRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight)) {
            if (GameCanvas.isTouchInRect(checkX, checkY, 70, buttonHeight)) {
                if (focusIndex == 2) {
                    toggleSavePassword();
                }
                focusIndex = 2;
            } else {
                focusIndex = 1;
            }
        }

        // Flag 2 steps back: in the list it moves the selection, in the form focus wraps from 0 to
        // 2.
        if (GameCanvas.keyDownFlags[2]) {
            if (cityListOpen) {
                GameCanvas.keyDownFlags[2] = false;
                if (selectedSub == -1) {
                    selectCity(selectedCity - 1, true);
                } else {
                    // Passes the absolute row above the current one, e.g. city 2 at sub 1 gives
                    // row 2, which selectSub treats as the city row and collapses.
                    selectSub(selectedCity + selectedSub - 1, true);
                }
                GameCanvas.scroller.scrollTo(selectedCity + (selectedSub != -1 ? selectedSub : 0));
            } else {
                if (focusIndex > 0) {
                    focusIndex--;
                } else {
                    focusIndex = 2;
                }
            }
        }

        if (GameCanvas.keyDownFlags[8]) {
            if (cityListOpen) {
                GameCanvas.keyDownFlags[8] = false;
                if (selectedSub != -1) {
                    // Passes the row below; past the city's last entry selectSub collapses, and
                    // the check that follows then moves on to the next city, wrapping.
                    selectSub(selectedCity + selectedSub + 1, true);
                }
                if (selectedSub == -1) {
                    selectCity(selectedCity + 1, true);
                }
                GameCanvas.scroller.scrollTo(selectedCity + (selectedSub != -1 ? selectedSub : 0));
            } else {
                if (focusIndex < 2) {
                    focusIndex++;
                } else {
                    focusIndex = 0;
                }
            }
        }

        // A form move refocuses the fields to match focusIndex and clears the key flags; on row 2
        // the centre command is cleared and only the repeat field, if shown, takes focus.
        if (!cityListOpen && (GameCanvas.keyDownFlags[2] || GameCanvas.keyDownFlags[8])) {
            GameCanvas.clearKeyFlags();
            if (focusIndex == 0) {
                nameField.setFocused(true);
                passwordField.setFocused(false);
                repeatPasswordField.setFocused(false);
            } else if (focusIndex == 1) {
                nameField.setFocused(false);
                passwordField.setFocused(true);
                repeatPasswordField.setFocused(false);
            } else {
                nameField.setFocused(false);
                passwordField.setFocused(false);

                centerCommand = null;
                if (showRepeatPassword) {
                    repeatPasswordField.setFocused(true);
                }
            }
        }

        super.handleInput();
    }

    /**
     * Takes an absolute row: a collapsed list treats it as a city, an expanded one passes it to
     * selectSub; either way the scroller follows the result.
     */
    public final void selectItem(int index, boolean select) {
        if (cityListOpen) {
            if (selectedSub == -1) {
                selectCity(index, select);
            } else {
                selectSub(index, select);
            }
            GameCanvas.scroller.scrollTo(selectedCity + (selectedSub != -1 ? selectedSub : 0));
        }
    }

    /**
     * Choosing the already selected city again, with select set and outside touch mode, expands it
     * at its first server; otherwise the city index wraps, e.g. with 3 cities, -1 becomes 2 and 3
     * becomes 0.
     */
    private void selectCity(int city, boolean select) {
        if (!touchMode && this.selectedCity == city && select) {
            selectedSub = 1;
            drawTitle();
        } else {
            this.selectedCity = city;
            if (this.selectedCity < 0) {
                this.selectedCity = GameMidlet.serverNames.length - 1;
            }

            if (this.selectedCity >= GameMidlet.serverNames.length) {
                this.selectedCity = 0;
            }
        }
    }

    /**
     * offset is index minus selectedCity; choosing the city row collapses, choosing the
     * highlighted entry again outside touch mode runs the right soft key first, in-range offsets
     * become the selection, and out-of-range ones collapse only when select is set.
     */
    private void selectSub(int index, boolean select) {
        if (select && index == selectedCity) {
            selectedSub = -1;
            drawTitle();
        } else {
            int offset = index - selectedCity;

            if (select && !touchMode && selectedSub == offset && select) {
                rightCommand.action.execute();
            }

            if (offset >= 0 && offset < GameMidlet.serverNames[selectedCity].length) {
                selectedSub = offset;
            } else {
                if (select) {
                    selectedSub = -1;
                    drawTitle();
                }
            }
        }
    }

    /**
     * Writes the layout enter reads; the city goes out as one byte and readByte returns it signed,
     * so only -128..127 survive. Failures are printed.
     */
    public final void saveLogin() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            dos.writeUTF("1.8.0");
            dos.writeByte(selectedCity);
            dos.writeUTF(hotline);
            dos.writeBoolean(savePassword);

            if (savePassword) {
                dos.writeUTF(getInstance().nameField.getText());
                dos.writeUTF(getInstance().passwordField.getText());
            }

            MathUtil.saveRecord("avlogin", baos.toByteArray());
            dos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
