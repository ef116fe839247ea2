/*
 * Runs the game's single display canvas: a background thread loops at about 15 ms per frame,
 * updating the touch keypad, animations, the scrolling ticker, the current screen, any popup or
 * menu, the list scroller and floating texts, then repaints and waits for the paint to finish. The
 * key and pointer callbacks only record input into shared static flag arrays and pointer fields,
 * which screens and this loop read and clear on later frames. paint() draws in layers: the current
 * screen, animations, chat, ticker, sub-screen, popup or menu, floating texts, pointer trails,
 * transition curtain, and finally the on-screen keypad. Static helpers open the shared Dialog as
 * the active popup and format prices, and most state is public static, shared with the other
 * screens.
 */
package main;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.ActivePopup;
import unnamed.AdminScreen;
import unnamed.ArchiveLoader;
import unnamed.BaseScreen;
import unnamed.ChatBox;
import unnamed.BitmapFont;
import unnamed.Board;
import unnamed.BoxRenderer;
import unnamed.CancelAction;
import unnamed.CameraView;
import unnamed.ChatScreen;
import unnamed.Command2;
import unnamed.ConnectionHandler;
import unnamed.Dialog;
import unnamed.Drawing;
import unnamed.Animation;
import unnamed.EventScreen;
import unnamed.GameConnection;
import unnamed.GameState2;
import unnamed.Icons;
import unnamed.MessageScreen;
import unnamed.InventorySlot;
import unnamed.ClothesShop;
import unnamed.KeyMapper;
import unnamed.Level;
import unnamed.LoginMenu;
import unnamed.FriendList;
import unnamed.MathUtil;
import unnamed.MenuItem;
import unnamed.MenuScreen;
import unnamed.MenuScreen2;
import unnamed.MessageDialog;
import unnamed.MissionScreen;
import unnamed.NoAction;
import unnamed.OkAction;
import unnamed.OptionAction;
import unnamed.Owner;
import unnamed.Point;
import unnamed.ScrollController;
import unnamed.StoreScreen;
import unnamed.SubScreen;
import unnamed.TouchMenu;

public final class GameCanvas extends Canvas implements Runnable, CommandListener {
    /**
     * Set at the end of the constructor, so code run from updateLayout during construction sees it
     * still unset.
     */
    public static GameCanvas instance;
    /**
     * Set when the loop starts; the loop runs while it stays true.
     */
    private static boolean running;

    /**
     * Edge-triggered presses in 14 slots: 2 up, 8 down, 4 left, 6 right, 5 fire, 10 star, 11 hash,
     * 12 left soft key, 13 right soft key. Set on press and cleared by whoever reads them, through
     * consumeKey, clearKeyFlags or the loop itself.
     */
    public static boolean[] keyDownFlags = new boolean[14];
    /**
     * Set on release and left set until clearReleasedKeys runs, so a screen can still see a
     * release that happened between its frames.
     */
    public static boolean[] keyUpFlags = new boolean[14];
    /**
     * Level state that stays true while a key is down. On the platforms flagged isBlackBerry or
     * isNxPlatform, the direction slots are cleared by a timer in run instead of by keyReleased.
     */
    public static boolean[] keyHeldFlags = new boolean[14];
    /**
     * pointerDown and pointerUp are one-shot events that pointerPressed and pointerReleased raise.
     * The loop clears them once a touch area has used them, and pointerUp is cleared at the end of
     * each frame anyway.
     */
    public static boolean pointerDown;
    public static boolean pointerUp;
    public static int pointerX;
    public static int pointerY;
    /**
     * Where the current press began. The scroller measures its drag distance from this point.
     */
    public static int pressX;
    public static int pressY;
    /**
     * Frame counter; it wraps after 10000 frames, and at that moment the idle check on the login
     * screen runs.
     */
    public static int frameCount;
    public static int screenWidth = 0;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    /**
     * True when the FIRE game action maps to key code -20. Directions are then read through
     * getGameAction instead of raw key codes.
     */
    private static boolean hasGameActions;
    public static MenuScreen2 currentScreen;
    public static Dialog dialog;
    public static MenuScreen menuOverlay;
    public static MessageDialog soundManager;
    public static ActivePopup activePopup;
    public static Vector screenHistory;
    /**
     * Time a held direction stays held, in 100 ms units: 5 when isBlackBerry is set and 2 on the
     * NX platform.
     */
    private static int repeatDelay;
    public static Level mapData;
    public static ScrollController scroller;
    public static TouchMenu touchMenu;
    public static SubScreen subScreen;
    public static Vector animations;

    static {
        animations = new Vector();
    }

    /**
     * Time of the last press of up, left, right and down, in 100 ms units. Allocated only for the
     * two timer-driven platforms.
     */
    private static long[] keyPressTimes;
    /**
     * Ticker queue. Only the head entry moves and is drawn, so messages show one after another.
     */
    private static Vector messages = new Vector();
    public static boolean isBlackBerry;
    private static boolean isNxPlatform;
    public static boolean isNokiaN7;
    public static boolean numpadTouchMode;
    /**
     * -1 means no transition. 1 means the curtain is opening by 15 pixels per frame. Any other
     * value, such as 0, shows the busy animation and pauses all updates and screen painting.
     */
    public static int transitionState = -1;
    private static Command menuCommand;
    /**
     * When isBlackBerry is set, run waits on this lock after repaint and paint notifies it at its
     * end, instead of calling serviceRepaints.
     */
    private static Object repaintLock = new Object();
    public static BitmapFont fontPlain;
    public static BitmapFont fontBold;
    public static BitmapFont fontSmall;
    public static BitmapFont fontLarge;
    public static BitmapFont fontGold;
    public static BitmapFont fontRed;
    public static BitmapFont fontWhite;
    public static BoxRenderer resourceLoader;
    /**
     * Frames left before vibration stops; vibrate(0) is called when it counts down to zero.
     */
    private int vibrateTimer;
    private static boolean threadStarted = false;
    /**
     * Time of the last key press, used by the idle check that closes the app on the login screen.
     */
    private long lastKeyTime;
    /**
     * Short-lived floating labels and icons, aged once per frame in run and drawn in world
     * coordinates in paint.
     */
    private static Vector floatingTexts;
    /**
     * Half-height of the gap between the two transition curtain bars, growing from 0 toward
     * centerY.
     */
    private int transitionOffset;
    private int transitionFrame;
    /**
     * Points recorded by pointerDragged. Each one grows for a few paints and is then dropped; the
     * list exists only on devices that report pointer events.
     */
    private static Vector pointerTrails;
    /**
     * One shared "No" item. showYesNo and showPurchaseOptions reuse it instead of building a new
     * one each time.
     */
    public static MenuItem noOption;
    public static Point[] touchPoints;
    public static int[] touchXs;
    public static int[] touchYs;
    public static Point touchPoint;

    static {
        floatingTexts = new Vector();
        noOption = new MenuItem("No", new NoAction());
        touchPoints = new Point[3];
        touchXs = new int[3];
        touchYs = new int[3];
    }

    public GameCanvas() {
        this.lastKeyTime = 0L;
        // Full-screen mode is switched on before reading the size, so screenWidth and screenHeight
        // cover the whole display.
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        fontPlain = new BitmapFont(0);
        fontBold = new BitmapFont(1);
        fontSmall = new BitmapFont(2);
        fontLarge = new BitmapFont(3);
        fontGold = new BitmapFont(4);
        fontRed = new BitmapFont(5);
        fontWhite = new BitmapFont(6);
        resourceLoader = new BoxRenderer();
        // Row height depends on fontPlain, so the fonts must be created before this line.
        MenuScreen2.rowHeight = fontPlain.getHeight() + 6;
        // Runs before instance is assigned and before dialog, menuOverlay and the other singletons
        // exist. Their null checks inside updateLayout skip them on this first call.
        updateLayout();
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        instance = this;
        System.gc();
        KeyMapper.setMode(0);
        // Asks which key code the FIRE game action (value 8) uses. A value of -20 selects
        // game-action key handling and KeyMapper mode 1.
        hasGameActions = (getKeyCode(8) == -20);

        if (hasGameActions) {
            KeyMapper.setMode(1);
        }
        String s;
        // Platform detection checks that the microedition.platform property starts with each
        // prefix, and these flags choose the key handling and repaint paths later.
        isBlackBerry = (s = System.getProperty("microedition.platform")).indexOf("RIM") == 0;
        isNxPlatform = s.indexOf("NX") == 0;
        isNokiaN7 = s.indexOf("NokiaN7") == 0;
        // On this platform a "Menu" command is added and routed through commandAction, and
        // direction keys are released by a 500 ms timer.
        if (isBlackBerry) {
            repeatDelay = 5;
            KeyMapper.setMode(3);
            setCommandListener(this);
            menuCommand = new Command("Menu", Command.SCREEN, 1);
            addCommand(menuCommand);
        }
        if (isNxPlatform) {
            repeatDelay = 2;
        }
        if (isBlackBerry || isNxPlatform) {
            // The four press times back the timer that clears held directions in run, and only
            // these two platforms need them.
            keyPressTimes = new long[4];
        }
        // If none of the digit keys '0' to '9' (codes 48 to 57) maps to a game action, KeyMapper
        // is told to work in numpad-only mode.
        KeyMapper.setNumpadOnly(getGameAction(48) == 0 && getGameAction(49) == 0 && getGameAction(50) == 0 && getGameAction(51) == 0 && getGameAction(52) == 0 && getGameAction(53) == 0 && getGameAction(54) == 0 && getGameAction(55) == 0 && getGameAction(56) == 0 && getGameAction(57) == 0);
        MathUtil.init();
        menuOverlay = new MenuScreen();
        screenHistory = new Vector();
        dialog = new Dialog();
        new Icons();
        soundManager = new MessageDialog();
        mapData = new Level();
        scroller = new ScrollController();
        // The game screen is laid out again only if it is already current, as it can be when the
        // canvas is built a second time.
        if (currentScreen != null) {
            if (currentScreen == unnamed.GameState.instance) {
                unnamed.GameState.getInstance().layout();
            }
        }
        BoxRenderer.reset();

        if (hasPointerEvents()) {
            // Pointer trails are drawn only on touch devices, and paint checks hasPointerEvents
            // before touching this list.
            pointerTrails = new Vector();
        }
    }

    /**
     * The platform calls this on rotation or resize, and every layout is then recomputed for the
     * new size.
     */
    public final void sizeChanged(final int n, final int n2) {
        this.updateLayout();
    }

    /**
     * Reads the new screen size and then asks each screen singleton that already exists to lay
     * itself out again. Callers may run it at any time, because every singleton is null-checked
     * first.
     */
    public final void updateLayout() {
        screenWidth = getWidth();
        screenHeight = getHeight();
        // Menus get 20 pixels of spacing, cut to 4 on screens narrower than 176 pixels.
        BaseScreen.menuSpacing = 20;
        if (screenWidth < 176) {
            BaseScreen.menuSpacing = 4;
        }
        // The on-screen keypad exists only when touch is enabled in settings and the device
        // reports pointer events. Otherwise numpad mode is reset so a later keypad starts in its
        // normal layout.
        if (unnamed.GameState.touchEnabled && this.hasPointerEvents()) {
            touchMenu = new TouchMenu();
        } else {
            numpadTouchMode = false;
            touchMenu = null;
        }
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        BoxRenderer.reset();
        BoxRenderer.refresh();
        // An open menu overlay is force-closed, because its geometry was computed for the old
        // size.
        if (menuOverlay != null) {
            menuOverlay.closing = false;
            menuOverlay.open = false;
        }
        if (LoginMenu.instance != null) {
            LoginMenu.getInstance().layout();
        }
        // Re-centres the camera for the level after Level.currentLevel, using the same call as
        // before the resize.
        CameraView.centerOn(Level.currentLevel + 1);
        if (GameState2.instance != null) {
            GameState2.getInstance().layout();
        }
        if (Drawing.instance != null) {
            Drawing.getInstance().layout();
        }
        if (AdminScreen.instance != null) {
            AdminScreen.instance.layout();
        }
        if (dialog != null) {
            dialog.layout();
        }
        if (MessageScreen.instance != null) {
            MessageScreen.getInstance().layout();
        }
        if (EventScreen.instance != null) {
            EventScreen.getInstance().reset();
        }
        if (MissionScreen.instance != null) {
            MissionScreen.getInstance().layout();
        }
        if (Board.instance != null) {
            Board.getInstance().refresh();
        }
        if (soundManager != null) {
            soundManager.layout();
        }
        if (ChatBox.instance != null) {
            ChatBox.getInstance().layout();
        }
        if (ChatScreen.instance != null) {
            ChatScreen.getInstance().layout();
        }
        // On touch devices the background image is loaded once from the archive. The open, load
        // and close calls must stay in this order.
        if (this.hasPointerEvents() && MenuScreen2.backgroundImage == null) {
            ArchiveLoader.open("/main.av");
            MenuScreen2.backgroundImage = ArchiveLoader.loadImage("bpa");
            ArchiveLoader.close();
        }
        // Besides the singletons above, only the screen that is current gets its layout refreshed
        // here.
        if (currentScreen != null) {
            if (currentScreen == unnamed.GameState.instance) {
                unnamed.GameState.getInstance().layout();
            }
            if (currentScreen == FriendList.getInstance()) {
                FriendList.getInstance().layout();
            }
            if (currentScreen == StoreScreen.instance) {
                final StoreScreen instance = StoreScreen.getInstance();
                if (instance.titleButton != null) {
                    // StoreScreen buttons are placed relative to the screen centre. On a 240x320
                    // screen (centre 120,160) the title button goes to (70,140) and the buy button
                    // to (70,185).
                    instance.titleButton.x = GameCanvas.centerX - 70 + 20;
                    instance.titleButton.y = GameCanvas.centerY - 60 + 40;
                    instance.buyButton.x = GameCanvas.centerX - 70 + 20;
                    instance.buyButton.y = GameCanvas.centerY - 60 + 85;
                }
            }
            if (currentScreen == ClothesShop.instance) {
                ClothesShop.getInstance().layout();
            }
        }
    }

    /**
     * Queues a ticker message that scrolls right to left across the top line. It starts 10 pixels
     * past the right edge, and the negative text width is given to Owner with it.
     */
    public static void addMessage(final String text) {
        Owner owner;
        (owner = new Owner(text, -fontPlain.getWidth(text))).x = GameCanvas.screenWidth + 10;
        messages.addElement(owner);
    }

    /**
     * Opens the game socket if it is not already connected. LoginMenu's selectedCity and 1-based
     * selectedSub pick the host and port from GameMidlet's tables.
     */
    public static void connectNetwork() {
        // A sub-server index of zero or less is forced to 1, so the -1 below never gives a
        // negative array index.
        if (LoginMenu.getInstance().selectedSub <= 0) {
            LoginMenu.getInstance().selectedSub = 1;
        }
        if (!GameConnection.getInstance().isConnected()) {
            String string = "socket://" + GameMidlet.serverHosts[LoginMenu.getInstance().selectedCity][LoginMenu.getInstance().selectedSub - 1] + ":" + GameMidlet.serverPorts[LoginMenu.getInstance().selectedCity][LoginMenu.getInstance().selectedSub - 1];
            if (unnamed.GameState.useWifi) {
                string += ";interface=wifi";
            }
            GameConnection.getInstance().connect(string);
            ConnectionHandler.getInstance().connect();
        }
    }

    /**
     * Starts the frame thread only on the first call, but asks GameConnection to start its thread
     * on every call.
     */
    public final void startGameLoop() {
        if (!GameCanvas.threadStarted) {
            new Thread(this).start();
        }
        GameCanvas.threadStarted = true;
        GameConnection.getInstance().startThread();
    }

    /**
     * Main loop. Each pass does one frame of logic unless transitionState is 0, repaints, waits
     * for the paint, and then sleeps so the frame lasts about 15 ms. Any exception in a frame is
     * printed, and the loop goes on with the next frame.
     */
    public final void run() {
        GameCanvas.running = true;
        while (running) {
        	try {
            if (this.vibrateTimer > 0) {
                if (--this.vibrateTimer == 0) {
                    Display.getDisplay(GameMidlet.midlet).vibrate(0);
                }
            }
            final long currentTimeMillis = System.currentTimeMillis();
            // Every 10001 frames, if the login screen is current and no key has been pressed for
            // 20 seconds, the MIDlet destroys itself.
            if (++GameCanvas.frameCount > 10000) {
                if (System.currentTimeMillis() - this.lastKeyTime > 20000L && currentScreen == LoginMenu.instance) {
                    GameMidlet.midlet.notifyDestroyed();
                }
                GameCanvas.frameCount = 0;
            }
            if (transitionState != -1) {
                // With state 1 the gap opens 15 pixels per frame, so on a 320-pixel screen
                // (centerY 160) it takes 11 frames to reach 160 and end the transition. With any
                // other state only the busy-icon frame index is wrapped back to 0 after 8.
                if (transitionState == 1) {
                    this.transitionOffset += 15;
                } else if (this.transitionFrame >= 8) {
                    this.transitionFrame = 0;
                }
                if (this.transitionOffset >= GameCanvas.centerY) {
                    this.transitionOffset = 0;
                    transitionState = -1;
                }
            }
            // State 0 skips all input and game updates, so screens freeze behind the busy
            // animation.
            if (transitionState != 0) {
                if (touchMenu != null) {
                    if (touchMenu.numpadLayout) {
                        // Numpad grid layout. The pressed cell is row times gridCols plus column,
                        // and the press is turned into a synthetic keyPressed.
                        if (isTouchInRect(touchMenu.gridX, touchMenu.gridY, touchMenu.width, touchMenu.height)) {
                            if (pointerDown) {
                                final int n = (GameCanvas.pointerX - touchMenu.gridX) / touchMenu.gridCellW;
                                touchMenu.selected = (GameCanvas.pointerY - touchMenu.gridY) / touchMenu.gridCellH * touchMenu.gridCols + n;
                                final int selected = touchMenu.selected;
                                // In numpad mode cells 0 to 8 give key codes 49 to 57, the digits
                                // '1' to '9'. In the other mode each row of four loses its last
                                // cell, so cell 5 gives 5+49-1 = 53, the digit '5'.
                                if (GameCanvas.numpadTouchMode && selected < 9) {
                                    GameCanvas.instance.keyPressed(selected + 49);
                                } else if (!GameCanvas.numpadTouchMode && selected % 4 != 3) {
                                    GameCanvas.instance.keyPressed(selected + 49 - selected / 4);
                                } else {
                                    // Cells left for this switch: in numpad mode 9 closes the
                                    // grid, 10 sends '0' and 11 goes back. In the other mode 3
                                    // goes back, 7 closes the grid and 11 sends '0'.
                                    switch (selected) {
                                        case 10: {
                                            GameCanvas.instance.keyPressed(48);
                                            break;
                                        }
                                        case 11: {
                                            if (GameCanvas.numpadTouchMode) {
                                                TouchMenu.triggerBack();
                                                break;
                                            }
                                            GameCanvas.instance.keyPressed(48);
                                            break;
                                        }
                                        case 7:
                                        case 9: {
                                            touchMenu.numpadLayout = false;
                                            break;
                                        }
                                        case 3: {
                                            TouchMenu.triggerBack();
                                            break;
                                        }
                                    }
                                }
                                // The press is consumed here so that screens do not also see it as
                                // a tap.
                                GameCanvas.pointerDown = false;
                            }
                            // A release in the grid clears the highlight and is consumed. The
                            // synthetic key press is never followed by a matching keyReleased.
                            if (GameCanvas.pointerUp && touchMenu.selected != -1) {
                                touchMenu.selected = -1;
                                GameCanvas.pointerUp = false;
                            }
                        }
                    } else {
                        // When cell 2 of the list layout is released, a hold longer than 40 units
                        // of 10 ms (400 ms) clears KeyMapper and fires the hold action. A shorter
                        // tap opens the numpad grid.
                        if (touchMenu.holdActive && GameCanvas.pointerUp) {
                            touchMenu.holdActive = false;
                            if (System.currentTimeMillis() / 10L - touchMenu.holdTime > 40L) {
                                KeyMapper.clear();
                                touchMenu.triggerHold();
                            } else {
                                touchMenu.selected = -1;
                                touchMenu.numpadLayout = true;
                            }
                        }
                        if (isTouchInRect(touchMenu.listX, touchMenu.listY, touchMenu.width, touchMenu.height)) {
                            if (pointerDown) {
                                final int n2 = (GameCanvas.pointerX - touchMenu.listX) / touchMenu.cellW;
                                touchMenu.selected = (GameCanvas.pointerY - touchMenu.listY) / touchMenu.cellH * touchMenu.cols + n2;
                                final int selected2 = touchMenu.selected;
                                // Cell 2 starts a hold timer instead of sending a key. Any other
                                // cell sends its entry in keyCodes as a press.
                                if (selected2 == 2) {
                                    touchMenu.holdTime = System.currentTimeMillis() / 10L;
                                    touchMenu.holdActive = true;
                                } else {
                                    GameCanvas.instance.keyPressed(touchMenu.keyCodes[selected2]);
                                }
                                GameCanvas.pointerDown = false;
                            }
                            // On release the same cell sends the matching keyReleased, except for
                            // cell 2 and any index past keyCodes.
                            if (GameCanvas.pointerUp && touchMenu.selected != -1) {
                                final int selected3 = touchMenu.selected;
                                if (selected3 != 2 && selected3 < touchMenu.keyCodes.length) {
                                    GameCanvas.instance.keyReleased(touchMenu.keyCodes[selected3]);
                                }
                                touchMenu.selected = -1;
                                GameCanvas.pointerUp = false;
                            }
                        }
                    }
                }
                // size() is read on every pass, so animations added during update are run in the
                // same frame.
                if (animations.size() > 0) {
                    int n3 = 0;
                    while (n3 < animations.size()) {
                        ((Animation)animations.elementAt(n3)).update();
                        ++n3;
                    }
                }
                if (currentScreen != null) {
                    if (ChatBox.active) {
                        ChatBox.getInstance().update();
                    }
                    // Only the head ticker message moves, 2 pixels per frame, and it is removed
                    // once x drops below its stopX.
                    if (messages.size() > 0) {
                        final Owner owner = (Owner) messages.elementAt(0);
                        owner.x -= 2;
                        if (owner.x < owner.stopX) {
                            messages.removeElementAt(0);
                        }
                    }
                    currentScreen.update();
                    // Scroll easing: each frame adds four times the remaining distance to the
                    // velocity. The offset takes velocity/16, and the low 4 bits stay in the
                    // velocity as a remainder.
                    if (GameCanvas.scroller.enabled) {
                        if (!GameCanvas.menuOverlay.open && GameCanvas.activePopup == null) {
                            if (ScrollController.offsetX != ScrollController.targetX) {
                                // From offset 0 to target 100: accel 400, offset moves 25,
                                // remainder 0. Next frame: accel 300, offset moves 18, remainder
                                // 12. Each step covers about a quarter of what is left.
                                GameCanvas.scroller.accelX = ScrollController.targetX - ScrollController.offsetX << 2;
                                GameCanvas.scroller.velX += GameCanvas.scroller.accelX;
                                ScrollController.offsetX += GameCanvas.scroller.velX >> 4;
                                GameCanvas.scroller.velX &= 0xF;
                            }
                            if (ScrollController.offsetY != ScrollController.targetY) {
                                GameCanvas.scroller.accelY = ScrollController.targetY - ScrollController.offsetY << 2;
                                GameCanvas.scroller.velY += GameCanvas.scroller.accelY;
                                ScrollController.offsetY += GameCanvas.scroller.velY >> 4;
                                GameCanvas.scroller.velY &= 0xF;
                            }
                            // Near the end of a move past either end, the target snaps back inside
                            // the range. Within 15 pixels it snaps to 0 at the low end, and within
                            // 10 pixels it snaps to maxX or maxY at the high end.
                            if (Math.abs(ScrollController.targetX - ScrollController.offsetX) < 15 && ScrollController.offsetX < 0) {
                                ScrollController.targetX = 0;
                            }
                            if (Math.abs(ScrollController.targetX - ScrollController.offsetX) < 10 && ScrollController.offsetX > GameCanvas.scroller.maxX) {
                                ScrollController.targetX = GameCanvas.scroller.maxX;
                            }
                            if (Math.abs(ScrollController.targetY - ScrollController.offsetY) < 15 && ScrollController.offsetY < 0) {
                                ScrollController.targetY = 0;
                            }
                            if (Math.abs(ScrollController.targetY - ScrollController.offsetY) < 10 && ScrollController.offsetY > GameCanvas.scroller.maxY) {
                                ScrollController.targetY = GameCanvas.scroller.maxY;
                            }
                        }
                    }
                    if (GameCanvas.subScreen != null) {
                        GameCanvas.subScreen.update();
                    }
                    // Input goes to the topmost layer only, in this order: popup, then open menu
                    // overlay, then the screen's own tick. The screen's tick also needs no
                    // sub-screen to be open.
                    if (GameCanvas.activePopup != null) {
                        GameCanvas.activePopup.update();
                    } else if (GameCanvas.menuOverlay.open) {
                        GameCanvas.menuOverlay.update();
                        GameCanvas.menuOverlay.handleTouch();
                    } else {
                        if (GameCanvas.subScreen == null) {
                            currentScreen.tick();
                        }
                        if (GameCanvas.scroller.enabled && GameCanvas.subScreen == null && !GameCanvas.menuOverlay.open && GameCanvas.activePopup == null) {
                            GameCanvas.scroller.moved = false;
                            // Only one direction is handled per frame, with down checked first.
                            // Down and up move a whole row of cols, and right and left move one
                            // item. Each wraps: past the last frame to 0, below 0 to frames-1.
                            if (keyDownFlags[8]) {
                                GameCanvas.scroller.index += GameCanvas.scroller.cols;
                                if (GameCanvas.scroller.index >= GameCanvas.scroller.frames) {
                                    GameCanvas.scroller.index = 0;
                                }
                            } else if (keyDownFlags[2]) {
                                GameCanvas.scroller.index -= GameCanvas.scroller.cols;
                                if (GameCanvas.scroller.index < 0) {
                                    GameCanvas.scroller.index = GameCanvas.scroller.frames - 1;
                                }
                            } else if (keyDownFlags[6]) {
                                ++GameCanvas.scroller.index;
                                if (GameCanvas.scroller.index >= GameCanvas.scroller.frames) {
                                    GameCanvas.scroller.index = 0;
                                }
                            } else if (keyDownFlags[4]) {
                                --GameCanvas.scroller.index;
                                if (GameCanvas.scroller.index < 0) {
                                    GameCanvas.scroller.index = GameCanvas.scroller.frames - 1;
                                }
                            }
                            // A direction press selects the new index and then clears all four
                            // direction flags. The screen's own tick thus sees no leftover
                            // direction.
                            if (keyDownFlags[4] || keyDownFlags[6] || keyDownFlags[8] || keyDownFlags[2]) {
                                GameCanvas.scroller.moved = true;
                                currentScreen.selectItem(GameCanvas.scroller.index, true);
                                keyDownFlags[4] = false;
                                keyDownFlags[6] = false;
                                keyDownFlags[8] = false;
                                keyDownFlags[2] = false;
                            }
                            if (this.hasPointerEvents() && isTouchInRect(GameCanvas.scroller.touchX, GameCanvas.scroller.touchY, GameCanvas.scroller.viewW, GameCanvas.scroller.viewH)) {
                                // The drag distance is press point minus current point. Dragging
                                // up or left gives a positive value and raises the targets.
                                final int n6 = GameCanvas.pressY - GameCanvas.pointerY;
                                final int n7 = GameCanvas.pressX - GameCanvas.pointerX;
                                if (GameCanvas.pointerDown) {
                                    if (!GameCanvas.scroller.dragging) {
                                        GameCanvas.scroller.pressTime = System.currentTimeMillis() / 10L;
                                        GameCanvas.scroller.startOffX = ScrollController.offsetX;
                                        GameCanvas.scroller.startOffY = ScrollController.offsetY;
                                        GameCanvas.scroller.dragging = true;
                                    }
                                    // Once the press has lasted over 10 units of 10 ms (100 ms),
                                    // the item under the pointer is selected without confirming
                                    // it. The index is clamped to 0 to count*cols-1.
                                    if (System.currentTimeMillis() / 10L - GameCanvas.scroller.pressTime > 10L) {
                                        GameCanvas.scroller.index = (ScrollController.targetX + GameCanvas.pointerY - GameCanvas.scroller.touchY) / GameCanvas.scroller.cellW * GameCanvas.scroller.cols;
                                        if (GameCanvas.scroller.cols > 1) {
                                            GameCanvas.scroller.index += (ScrollController.targetY + GameCanvas.pointerX - GameCanvas.scroller.touchX) / GameCanvas.scroller.cellH;
                                        }
                                        if (GameCanvas.scroller.index < 0) {
                                            GameCanvas.scroller.index = 0;
                                        }
                                        if (GameCanvas.scroller.index >= GameCanvas.scroller.count * GameCanvas.scroller.cols) {
                                            GameCanvas.scroller.index = GameCanvas.scroller.count * GameCanvas.scroller.cols - 1;
                                        }
                                        currentScreen.selectItem(GameCanvas.scroller.index, false);
                                    } else {
                                        currentScreen.setScrolling(false);
                                    }
                                    // A move of 10 pixels or more on either axis marks the gesture
                                    // as a scroll and not a tap.
                                    if (MathUtil.abs(n6) >= 10 || MathUtil.abs(n7) >= 10) {
                                        currentScreen.setScrolling(true);
                                    }
                                    // While dragging, the targets follow the start offsets plus
                                    // the drag distance. They may overshoot each end by 5 pixels,
                                    // and the snap-back above pulls them in afterwards.
                                    ScrollController.targetX = GameCanvas.scroller.startOffX + n6;
                                    if (ScrollController.targetX < -5) {
                                        ScrollController.targetX = -5;
                                    }
                                    if (ScrollController.targetX > GameCanvas.scroller.maxX + 5) {
                                        ScrollController.targetX = GameCanvas.scroller.maxX + 5;
                                    }
                                    ScrollController.targetY = GameCanvas.scroller.startOffY + n7;
                                    if (ScrollController.targetY < -5) {
                                        ScrollController.targetY = -5;
                                    }
                                    if (ScrollController.targetY > GameCanvas.scroller.maxY + 5) {
                                        ScrollController.targetY = GameCanvas.scroller.maxY + 5;
                                    }
                                }
                                if (GameCanvas.pointerUp) {
                                    GameCanvas.scroller.dragging = false;
                                    // A release within 10 pixels of the press counts as a tap and
                                    // confirms the selected index.
                                    if (MathUtil.abs(n6) < 10 && MathUtil.abs(n7) < 10) {
                                        currentScreen.selectItem(GameCanvas.scroller.index, true);
                                    }
                                    currentScreen.setScrolling(false);
                                }
                            }
                            if (GameCanvas.scroller.moved) {
                                GameCanvas.scroller.update();
                            }
                        }
                    }
                }
                // pointerUp is dropped at the end of every frame, so a release that no one used
                // does not carry over.
                GameCanvas.pointerUp = false;
                // Floating entries reuse InventorySlot fields: slotId is a start delay in frames
                // and amount is the age. For the first frames after the delay the entry moves by
                // -2*kind per frame, then by kind. It is dropped after age 40.
                if (floatingTexts.size() > 0) {
                    int n8 = 0;
                    while (n8 < floatingTexts.size()) {
                        final InventorySlot inventorySlot = (InventorySlot) floatingTexts.elementAt(n8);
                        if (inventorySlot.slotId > 0) {
                            --inventorySlot.slotId;
                        } else {
                            ++inventorySlot.amount;
                            if (inventorySlot.amount > 40) {
                                inventorySlot.icon = null;
                                floatingTexts.removeElement(inventorySlot);
                                --n8;
                            }
                            if (inventorySlot.amount < 3) {
                                inventorySlot.y += -2 * inventorySlot.kind;
                            } else {
                                inventorySlot.y += inventorySlot.kind;
                            }
                        }
                        ++n8;
                    }
                }
                // Direction keys on these two platforms lose their held state once repeatDelay has
                // passed since the press. (i<<1)+2 maps i = 0 to 3 onto the slots 2, 4, 6 and 8.
                if (isBlackBerry || isNxPlatform) {
                    for (int i = 0; i < 4; ++i) {
                        if (keyHeldFlags[(i << 1) + 2] && System.currentTimeMillis() / 100L - keyPressTimes[i] > GameCanvas.repeatDelay) {
                            keyHeldFlags[(i << 1) + 2] = false;
                        }
                    }
                }
            }
            this.repaint();
            // When isBlackBerry is set, the loop waits for paint's notify, or at most one second.
            // On other platforms serviceRepaints blocks until the paint is done.
            if (isBlackBerry) {
                synchronized (repaintLock) {
                    try {
                        repaintLock.wait(1000L);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                this.serviceRepaints();
            }
            // Sleeps out the rest of a 15 ms frame; a frame that took 15 ms or more still sleeps 1
            // ms to yield.
            final long n11 = System.currentTimeMillis() - currentTimeMillis;
            try {
                if (n11 < 15L) {
                    Thread.sleep(15L - n11);
                } else {
                    Thread.sleep(1L);
                }
            } catch (InterruptedException ex2) {
            }
        	}catch(Exception ex3) { ex3.printStackTrace();}
        }
    }

    /**
     * Turns platform key codes into the flag slots described at keyDownFlags. Keys not handled in
     * the platform branches go first to the active popup, or the chat box, or the current screen,
     * and then set the generic flags.
     */
    public final void keyPressed(int keyCode) {
        this.lastKeyTime = System.currentTimeMillis();
        // In game-action mode the directions and fire return early, so screens see them only
        // through the flags and never through handleKey. The soft keys -21 and -22 are turned into
        // -6 and -7.
        if (GameCanvas.hasGameActions) {
            switch (getGameAction(keyCode)) {
                case GameCanvas.UP: {
                    keyHeldFlags[2] = true;
                    keyDownFlags[2] = true;
                    return;
                }
                case GameCanvas.DOWN: {
                    keyHeldFlags[8] = true;
                    keyDownFlags[8] = true;
                    return;
                }
                case GameCanvas.LEFT: {
                    keyHeldFlags[4] = true;
                    keyDownFlags[4] = true;
                    return;
                }
                case GameCanvas.RIGHT: {
                    keyHeldFlags[6] = true;
                    keyDownFlags[6] = true;
                    return;
                }
                case GameCanvas.FIRE: {
                    keyHeldFlags[5] = true;
                    keyDownFlags[5] = true;
                    return;
                }
                default: {
                    if (keyCode == -21) {
                        keyCode = -6;
                        break;
                    }
                    if (keyCode == -22) {
                        keyCode = -7;
                        break;
                    }
                    break;
                }
            }
        } else if (GameCanvas.isBlackBerry) {
            // On this platform the key codes 1, 2, 5 and 6 stand for up, left, right and down, and
            // each press time is stored so run can release the key after repeatDelay. Code -8 is
            // treated as fire.
            switch (keyCode) {
                case -8: {
                    keyHeldFlags[5] = true;
                    keyDownFlags[5] = true;
                    return;
                }
                case 1: {
                    keyPressTimes[0] = System.currentTimeMillis() / 100L;
                    keyHeldFlags[2] = true;
                    keyDownFlags[2] = true;
                    return;
                }
                case 2: {
                    keyPressTimes[1] = System.currentTimeMillis() / 100L;
                    keyHeldFlags[4] = true;
                    keyDownFlags[4] = true;
                    return;
                }
                case 5: {
                    keyPressTimes[2] = System.currentTimeMillis() / 100L;
                    keyHeldFlags[6] = true;
                    keyDownFlags[6] = true;
                    return;
                }
                case 6: {
                    keyPressTimes[3] = System.currentTimeMillis() / 100L;
                    keyHeldFlags[8] = true;
                    keyDownFlags[8] = true;
                    return;
                }
            }
        }
        int mappedKey = keyCode;
        // Nothing is dispatched while the menu overlay is open and no popup is active, because the
        // overlay takes its input from the flags in run.
        if (GameCanvas.activePopup != null) {
            GameCanvas.activePopup.handleKey(mappedKey);
        } else if (!GameCanvas.menuOverlay.open) {
            if (ChatBox.active) {
                ChatBox.getInstance().handleKey(mappedKey);
            } else {
                GameCanvas.currentScreen.handleKey(mappedKey);
            }
        }
        // On the NX platform the press time is recorded for the direction keys, to feed the hold
        // timeout in run.
        if (GameCanvas.isNxPlatform) {
            switch (mappedKey) {
                case -1:
                case -38: {
                    keyPressTimes[0] = System.currentTimeMillis() / 100L;
                    break;
                }
                case -3: {
                    keyPressTimes[1] = System.currentTimeMillis() / 100L;
                    break;
                }
                case -4: {
                    keyPressTimes[2] = System.currentTimeMillis() / 100L;
                    break;
                }
                case -2:
                case -39: {
                    keyPressTimes[3] = System.currentTimeMillis() / 100L;
                    break;
                }
            }
        }
        // -1/-38 and -2/-39 are alternate codes for up and down. -6/-21 and -7/-22 are the left
        // and right soft keys, and 10 is treated as fire like -5.
        switch (mappedKey) {
            case -1:
            case -38: {
                keyHeldFlags[2] = true;
                keyDownFlags[2] = true;
                break;
            }
            case -2:
            case -39: {
                keyHeldFlags[8] = true;
                keyDownFlags[8] = true;
                break;
            }
            case -3: {
                keyHeldFlags[4] = true;
                keyDownFlags[4] = true;
                break;
            }
            case -4: {
                keyHeldFlags[6] = true;
                keyDownFlags[6] = true;
                break;
            }
            case -5: {
                keyHeldFlags[5] = true;
                keyDownFlags[5] = true;
                break;
            }
            case 10: {
                keyHeldFlags[5] = true;
                keyDownFlags[5] = true;
                break;
            }
            case -6:
            case -21: {
                keyHeldFlags[12] = true;
                keyDownFlags[12] = true;
                break;
            }
            case 42: {
                keyHeldFlags[10] = true;
                keyDownFlags[10] = true;
                break;
            }
            case 35: {
                keyHeldFlags[11] = true;
                keyDownFlags[11] = true;
                break;
            }
            case -7:
            case -22: {
                keyHeldFlags[13] = true;
                keyDownFlags[13] = true;
                break;
            }
        }
    }

    /**
     * Reads and clears one press flag, so each press is handled once. For example consumeKey(5)
     * returns true once after fire is pressed.
     */
    public static boolean consumeKey(final int n) {
        if (keyDownFlags[n]) {
            keyDownFlags[n] = false;
            return true;
        }
        return false;
    }

    /**
     * Clears held flags and raises the release flags, mirroring keyPressed. In game-action mode
     * the Canvas constants UP=1, LEFT=2, RIGHT=5, DOWN=6 and FIRE=8 are handled directly and raise
     * no release flag.
     */
    public final void keyReleased(int n) {
        if (hasGameActions) {
            switch (this.getGameAction(n)) {
                case 2: {
                    keyHeldFlags[4] = false;
                    return;
                }
                case 6: {
                    keyHeldFlags[8] = false;
                    return;
                }
                case 5: {
                    keyHeldFlags[6] = false;
                    return;
                }
                case 1: {
                    keyHeldFlags[2] = false;
                    return;
                }
                case 8: {
                    keyHeldFlags[5] = false;
                    return;
                }
                default: {
                    if (n == -21) {
                        n = -6;
                        break;
                    }
                    if (n == -22) {
                        n = -7;
                        break;
                    }
                    break;
                }
            }
        } else if (isBlackBerry && n == 27) {
            n = -7;
        }
        switch (n) {
            case -1:
            case -38: {
                // On the two timer-driven platforms a direction release does not clear the held
                // flag; the timer in run does that.
                if (!isNxPlatform && !isBlackBerry) {
                    keyHeldFlags[2] = false;
                }
                keyUpFlags[2] = true;
                break;
            }
            case -2:
            case -39: {
                if (!isNxPlatform && !isBlackBerry) {
                    keyHeldFlags[8] = false;
                }
                keyUpFlags[8] = true;
                break;
            }
            case -3: {
                if (!isNxPlatform && !isBlackBerry) {
                    keyHeldFlags[4] = false;
                }
                keyUpFlags[4] = true;
                break;
            }
            case -4: {
                if (!isNxPlatform && !isBlackBerry) {
                    keyHeldFlags[6] = false;
                }
                keyUpFlags[6] = true;
                break;
            }
            case -5: {
                keyHeldFlags[5] = false;
                keyUpFlags[5] = true;
                break;
            }
            case 10: {
                keyHeldFlags[5] = false;
                keyUpFlags[5] = true;
                break;
            }
            case -6:
            case -21: {
                keyHeldFlags[12] = false;
                keyUpFlags[12] = true;
                break;
            }
            case 42: {
                keyHeldFlags[10] = false;
                keyUpFlags[10] = true;
                break;
            }
            case 35: {
                keyHeldFlags[11] = false;
                keyUpFlags[11] = true;
                break;
            }
            case -7:
            case -22: {
                keyHeldFlags[13] = false;
                keyUpFlags[13] = true;
                break;
            }
        }
    }

    /**
     * Records a trail point and moves the pointer, but does not touch pressX and pressY, so run
     * can measure the drag from the original press.
     */
    protected final void pointerDragged(final int pointerX, final int pointerY) {
        GameCanvas.pointerTrails.addElement(new Point(pointerX, pointerY));
        GameCanvas.pointerX = pointerX;
        GameCanvas.pointerY = pointerY;
    }

    protected final void pointerPressed(final int pointerX, final int pointerY) {
        GameCanvas.pointerDown = true;
        GameCanvas.pressX = pointerX;
        GameCanvas.pressY = pointerY;
        GameCanvas.pointerX = pointerX;
        GameCanvas.pointerY = pointerY;
    }

    /**
     * pointerDown is dropped and pointerUp raised. The position is updated, so release handlers
     * test where the finger lifted.
     */
    protected final void pointerReleased(final int pointerX, final int pointerY) {
        GameCanvas.pointerDown = false;
        GameCanvas.pointerUp = true;
        GameCanvas.pointerX = pointerX;
        GameCanvas.pointerY = pointerY;
    }

    /**
     * Clears only the edge-triggered press flags and pointerUp. Held and release flags are kept.
     */
    public static void clearKeyFlags() {
        GameCanvas.pointerUp = false;
        for (int i = 0; i < 14; ++i) {
            GameCanvas.keyDownFlags[i] = false;
        }
    }

    /**
     * Clears every held flag and both pointer events. Press flags that were already queued
     * survive.
     */
    public static void clearAllKeys() {
        GameCanvas.pointerUp = false;
        GameCanvas.pointerDown = false;
        for (int i = 0; i < 14; ++i) {
            GameCanvas.keyHeldFlags[i] = false;
        }
    }

    /**
     * Clears the release flags and pointerDown, so a touch already in progress is not used again.
     */
    public static void clearReleasedKeys() {
        GameCanvas.pointerDown = false;
        for (int i = 0; i < 14; ++i) {
            GameCanvas.keyUpFlags[i] = false;
        }
    }

    /**
     * Adds a floating entry with no image and level -1. n is passed third, after the two
     * coordinates n2 and n3.
     */
    public static void addFloatingText(final int n, final int n2, final int n3) {
        floatingTexts.addElement(new InventorySlot(n2, n3, n, null, -1));
    }

    public static void addFloatingImage(final int n, final int n2, final int n3, final Image image, final int n4) {
        floatingTexts.addElement(new InventorySlot(n2, n3, n, image, n4));
    }

    public static void addFloatingString(final String s, final int n, final int n2, final int n3, final int n4) {
        floatingTexts.addElement(new InventorySlot(n, n2, s, n3, n4));
    }

    /**
     * Draws the frame in fixed layers. The screen and overlays are skipped while transitionState
     * is 0; the curtain and the touch keypad are always drawn last, on top.
     */
    protected final void paint(final Graphics graphics) {
        if (transitionState != 0) {
            if (currentScreen != null) {
                currentScreen.paint(graphics);
            }
            if (animations.size() > 0) {
                int n = 0;
                while (n < animations.size()) {
                    ((Animation)animations.elementAt(n)).paint(graphics);
                    int n2 = n;
                    ++n2;
                    Object effect = null;
                    n = n2;
                }
            }
            if (ChatBox.active) {
                ChatBox.getInstance().paint(graphics);
            }
            // Clears any translate and clip left over from the screen and chat painting, so the
            // ticker and popups draw in screen coordinates.
            resetGraphics(graphics);
            if (messages.size() > 0) {
                final Owner owner = (Owner) messages.elementAt(0);
                GameCanvas.fontBold.drawString(graphics, owner.text, owner.x, 4, 0);
            }
            if (GameCanvas.subScreen != null) {
                GameCanvas.subScreen.paint(graphics);
            }
            if (GameCanvas.activePopup != null) {
                GameCanvas.activePopup.paint(graphics);
            } else if (GameCanvas.menuOverlay.open) {
                GameCanvas.menuOverlay.paint(graphics);
            }
            // Floating texts are drawn in world coordinates, offset by the camera position.
            graphics.translate(-CameraView.x, -CameraView.y);
            if (floatingTexts.size() > 0) {
                int n = 0;
                while (n < floatingTexts.size()) {
                    final InventorySlot inventorySlot = (InventorySlot) floatingTexts.elementAt(n);
                    if (inventorySlot.slotId <= 0) {
                        // Positions are multiplied by the screen scale. The multiplier drops to 1
                        // while the admin screen is scrolling up or down.
                        int n2 = BaseScreen.scale;
                        if (currentScreen == AdminScreen.instance && (AdminScreen.scrollUp || AdminScreen.scrollDown)) {
                            n2 = 1;
                        }
                        if (inventorySlot.textMode) {
                            if (inventorySlot.level == 0) {
                                GameCanvas.fontRed.drawString(graphics, inventorySlot.label, inventorySlot.x * n2, inventorySlot.y * n2, 2);
                            } else {
                                GameCanvas.fontBold.drawString(graphics, inventorySlot.label, inventorySlot.x * n2, inventorySlot.y * n2, 2);
                            }
                        } else {
                            GameCanvas.fontGold.drawString(graphics, inventorySlot.label, inventorySlot.x * n2, inventorySlot.y * n2, 2);
                            if (inventorySlot.icon != null) {
                                // Anchor 33 is Graphics.HCENTER|BOTTOM, so the icon sits centred
                                // just above the point.
                                graphics.drawImage(inventorySlot.icon, inventorySlot.x * n2, inventorySlot.y * n2, 33);
                            }
                        }
                    }
                    int n3 = n;
                    ++n3;
                    Object slot = null;
                    n = n3;
                }
            }
            if (this.hasPointerEvents() && GameCanvas.pointerTrails.size() > 0) {
                // Trails are drawn in screen coordinates. Each point grows its cross by one pixel
                // per paint and is removed after its third paint.
                graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                graphics.setColor(16627970);
                int n = 0;
                while (n < GameCanvas.pointerTrails.size()) {
                    final Point point = (Point) GameCanvas.pointerTrails.elementAt(n);
                    ++point.length;
                    graphics.fillRect(point.x + point.length / 2, point.y, 1, point.length);
                    graphics.fillRect(point.x, point.y + point.length / 2, point.length, 1);
                    if (point.length > 2) {
                        GameCanvas.pointerTrails.removeElement(point);
                        --n;
                    }
                    ++n;
                }
            }
        }
        if (GameCanvas.transitionState != -1) {
            // Two solid bars cover the screen except a band 2*transitionOffset tall around
            // centerY. With offset 0 they meet, and the whole screen is covered.
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            graphics.setColor(1);
            graphics.fillRect(0, 0, screenWidth, centerY - this.transitionOffset);
            graphics.fillRect(0, centerY + this.transitionOffset, screenWidth, centerY - this.transitionOffset);
            if (GameCanvas.transitionState != 1) {
                // next frame of the loading animation, centred on screen
                Dialog.busyIcon.drawFrame(this.transitionFrame++, centerX, centerY, 0, 3, graphics);
            }
        }
        if (GameCanvas.touchMenu != null) {
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            // The keypad is painted last so it covers the game. In grid mode each cell is clipped
            // to its box, extended 5 pixels upward, before its label is drawn.
            if (GameCanvas.touchMenu.numpadLayout) {
                graphics.setClip(GameCanvas.touchMenu.gridX, GameCanvas.touchMenu.gridY, GameCanvas.touchMenu.width, GameCanvas.touchMenu.height);
                Drawing.drawPanel(GameCanvas.touchMenu.gridX, GameCanvas.touchMenu.gridY, GameCanvas.touchMenu.width, GameCanvas.touchMenu.height, 15070459, graphics);
                graphics.setColor(1);
                graphics.drawRect(GameCanvas.touchMenu.gridX, GameCanvas.touchMenu.gridY, GameCanvas.touchMenu.width - 1, GameCanvas.touchMenu.height - 1);
                for (int i = 1; i < GameCanvas.touchMenu.gridCols; ++i) {
                    graphics.fillRect(GameCanvas.touchMenu.gridX + i * GameCanvas.touchMenu.gridCellW, GameCanvas.touchMenu.gridY, 1, GameCanvas.touchMenu.height);
                }
                for (int n = 1; n < GameCanvas.touchMenu.gridRows; ++n) {
                    graphics.fillRect(GameCanvas.touchMenu.gridX, GameCanvas.touchMenu.gridY + n * GameCanvas.touchMenu.gridCellH, GameCanvas.touchMenu.width, 1);
                }
                for (int j = 0; j < GameCanvas.touchMenu.gridKeys.length; ++j) {
                    graphics.setClip(GameCanvas.touchMenu.gridX + j % GameCanvas.touchMenu.gridCols * GameCanvas.touchMenu.gridCellW, GameCanvas.touchMenu.gridY + j / GameCanvas.touchMenu.gridCols * GameCanvas.touchMenu.gridCellH - 5, GameCanvas.touchMenu.gridCellW, GameCanvas.touchMenu.gridCellH + 5);
                    if (GameCanvas.touchMenu.selected == j) {
                        graphics.setColor(16514186);
                        graphics.fillRect(GameCanvas.touchMenu.gridX + j % GameCanvas.touchMenu.gridCols * GameCanvas.touchMenu.gridCellW + 1, GameCanvas.touchMenu.gridY + j / GameCanvas.touchMenu.gridCols * GameCanvas.touchMenu.gridCellH + 1, GameCanvas.touchMenu.gridCellW - 2, GameCanvas.touchMenu.gridCellH - 2);
                    }
                    GameCanvas.fontPlain.drawString(graphics, GameCanvas.touchMenu.gridLabels[j], GameCanvas.touchMenu.gridX + j % GameCanvas.touchMenu.gridCols * GameCanvas.touchMenu.gridCellW + GameCanvas.touchMenu.gridCellW / 2, GameCanvas.touchMenu.gridY + j / GameCanvas.touchMenu.gridCols * GameCanvas.touchMenu.gridCellH - 5 + GameCanvas.touchMenu.gridCellH / 2, 2);
                }

            } else {
                graphics.setClip(GameCanvas.touchMenu.listX, GameCanvas.touchMenu.listY, GameCanvas.touchMenu.width, GameCanvas.touchMenu.height);
                Drawing.drawPanel(GameCanvas.touchMenu.listX, GameCanvas.touchMenu.listY, GameCanvas.touchMenu.width, GameCanvas.touchMenu.height, 15070459, graphics);
                graphics.setColor(1);
                graphics.drawRect(GameCanvas.touchMenu.listX, GameCanvas.touchMenu.listY, GameCanvas.touchMenu.width - 1, GameCanvas.touchMenu.height - 1);
                for (int k = 1; k < GameCanvas.touchMenu.cols; ++k) {
                    graphics.fillRect(GameCanvas.touchMenu.listX + k * GameCanvas.touchMenu.cellW, GameCanvas.touchMenu.listY, 1, GameCanvas.touchMenu.height);
                }
                for (int l = 1; l < GameCanvas.touchMenu.rows; ++l) {
                    graphics.fillRect(GameCanvas.touchMenu.listX, GameCanvas.touchMenu.listY + l * GameCanvas.touchMenu.cellH, GameCanvas.touchMenu.width, 1);
                }
                // In list layout the "ABC" cell shows KeyMapper's current input mode, and the
                // arrow cells draw frames of Drawing.arrows. Every other label is drawn as text.
                for (int n2 = 0; n2 < GameCanvas.touchMenu.labels.length; ++n2) {
                    if (GameCanvas.touchMenu.selected == n2) {
                        graphics.setColor(16514186);
                        graphics.fillRect(GameCanvas.touchMenu.listX + n2 % GameCanvas.touchMenu.cols * GameCanvas.touchMenu.cellW + 1, GameCanvas.touchMenu.listY + n2 / GameCanvas.touchMenu.cols * GameCanvas.touchMenu.cellH + 1, GameCanvas.touchMenu.cellW - 2, GameCanvas.touchMenu.cellH - 2);
                    }
                    if (GameCanvas.touchMenu.labels[n2].equals("ABC")) {
                        GameCanvas.fontPlain.drawString(graphics, KeyMapper.keyImages[KeyMapper.keyIndex], GameCanvas.touchMenu.listX + n2 % GameCanvas.touchMenu.cols * GameCanvas.touchMenu.cellW + GameCanvas.touchMenu.cellW / 2, GameCanvas.touchMenu.listY + n2 / GameCanvas.touchMenu.cols * GameCanvas.touchMenu.cellH - 5 + GameCanvas.touchMenu.cellH / 2, 2);
                    } else if (GameCanvas.touchMenu.labels[n2].equals("Top")) {
                        Drawing.arrows.drawFrame(0, GameCanvas.touchMenu.listX + n2 % GameCanvas.touchMenu.cols * GameCanvas.touchMenu.cellW + GameCanvas.touchMenu.cellW / 2, GameCanvas.touchMenu.listY + n2 / GameCanvas.touchMenu.cols * GameCanvas.touchMenu.cellH + GameCanvas.touchMenu.cellH / 2, 4, 3, graphics);
                    } else if (GameCanvas.touchMenu.labels[n2].equals("Down")) {
                        Drawing.arrows.drawFrame(0, GameCanvas.touchMenu.listX + n2 % GameCanvas.touchMenu.cols * GameCanvas.touchMenu.cellW + GameCanvas.touchMenu.cellW / 2, GameCanvas.touchMenu.listY + n2 / GameCanvas.touchMenu.cols * GameCanvas.touchMenu.cellH + GameCanvas.touchMenu.cellH / 2, 7, 3, graphics);
                    } else if (GameCanvas.touchMenu.labels[n2].equals("Left")) {
                        Drawing.arrows.drawFrame(0, GameCanvas.touchMenu.listX + n2 % GameCanvas.touchMenu.cols * GameCanvas.touchMenu.cellW + GameCanvas.touchMenu.cellW / 2, GameCanvas.touchMenu.listY + n2 / GameCanvas.touchMenu.cols * GameCanvas.touchMenu.cellH + GameCanvas.touchMenu.cellH / 2, 0, 3, graphics);
                    } else if (GameCanvas.touchMenu.labels[n2].equals("Right")) {
                        Drawing.arrows.drawFrame(0, GameCanvas.touchMenu.listX + n2 % GameCanvas.touchMenu.cols * GameCanvas.touchMenu.cellW + GameCanvas.touchMenu.cellW / 2, GameCanvas.touchMenu.listY + n2 / GameCanvas.touchMenu.cols * GameCanvas.touchMenu.cellH + GameCanvas.touchMenu.cellH / 2, 2, 3, graphics);
                    } else {
                        GameCanvas.fontPlain.drawString(graphics, GameCanvas.touchMenu.labels[n2], GameCanvas.touchMenu.listX + n2 % GameCanvas.touchMenu.cols * GameCanvas.touchMenu.cellW + GameCanvas.touchMenu.cellW / 2, GameCanvas.touchMenu.listY + n2 / GameCanvas.touchMenu.cols * GameCanvas.touchMenu.cellH - 5 + GameCanvas.touchMenu.cellH / 2, 2);
                    }
                }
            }
        }
        // Wakes the loop, which is waiting on repaintLock after calling repaint.
        if (GameCanvas.isBlackBerry) {
            synchronized (repaintLock) {
                repaintLock.notify();
            }
        }

    }

    /**
     * Puts the graphics back at the origin with a full-screen clip. Draw code that translated or
     * clipped earlier calls this first.
     */
    public static void resetGraphics(final Graphics graphics) {
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Hides the busy icon and drops the popup, so input goes back to the menu or screen.
     */
    public static void closeDialog() {
        GameCanvas.dialog.setShowIcon(false);
        GameCanvas.activePopup = null;
    }

    /**
     * Each show helper fills the shared Dialog and makes it the active popup, so only one dialog
     * can be open at a time.
     */
    public static void showMessage(final String s) {
        GameCanvas.dialog.show(s, new MenuItem("OK", new OkAction()), null);
        GameCanvas.activePopup = GameCanvas.dialog;
    }

    /**
     * The first item, with an empty label and an OptionAction, is passed together with the
     * caller's option list.
     */
    public static void showOptions(final String s, final Vector vector) {
        GameCanvas.dialog.show(s, new MenuItem("", new OptionAction()), vector);
        GameCanvas.activePopup = GameCanvas.dialog;
    }

    /**
     * Shows a Yes/No choice. Yes runs obj, and No is the shared noOption.
     */
    public static void showYesNo(final String s, final Command2 obj) {
        final Vector<MenuItem> vector = new Vector<MenuItem>();
        vector.addElement(new MenuItem("Yes", obj));
        vector.addElement(noOption);
        showOptions(s, vector);
    }

    public static void showOkWithAction(final String s, final Command2 obj) {
        final Vector<MenuItem> vector = new Vector<MenuItem>();
        vector.addElement(new MenuItem("OK", obj));
        showOptions(s, vector);
    }

    /**
     * A notice has no buttons and shows the busy icon. It stays up until closeDialog or another
     * show call.
     */
    public static void showNotice(final String s) {
        GameCanvas.dialog.show(s, null, null);
        GameCanvas.dialog.setShowIcon(true);
        GameCanvas.activePopup = GameCanvas.dialog;
    }

    public static void showCancelDialog(final String s) {
        GameCanvas.dialog.show(s, new MenuItem("Cancel", new CancelAction()), null);
        GameCanvas.activePopup = GameCanvas.dialog;
    }

    public static void showPromo() {
        showNotice("Http://portal.example tai sex nguyen van a , tai hack game...");
    }

    /**
     * Joins two amounts, each only if above zero, with " - " between them. The first takes a
     * suffix chosen by b, the second a fixed suffix; an empty string is returned when both are
     * zero or less.
     */
    public static String formatPrice(final int n, final int n2, final boolean b) {
        String s = "";
        if (n > 0) {
            s = s + formatThousands(n) + (b ? "xu" : "$");
        }
        if (n2 > 0) {
            if (n > 0) {
                s += " - ";
            }
            s = s + formatThousands(n2) + "l??ng";
        }
        return s;
    }

    /**
     * Formats v with dots every three digits. For 1234567: ".567", then ".234.567", then
     * "1.234.567". For 5005 it gives ".005" and then "5.005".
     */
    public static String formatThousands(int v) {
        String s = "";
        // The loop bound v/1000+1 is always enough, because every pass divides v by 1000 and the
        // loop breaks once v is under 1000. A value under 1000, negatives included, gives plain v.
        for (int n = v < 1000 ? 1 : v / 1000 + 1, i = 0; i < n; ++i) {
            if (v < 1000) {
                s = v + s;
                break;
            }
            final int n2 = v % 1000;
            if (n2 == 0) {
                s = ".000" + s;
            } else if (n2 < 10) {
                s = ".00" + n2 + s;
            } else if (n2 < 100) {
                s = ".0" + n2 + s;
            } else {
                s = "." + n2 + s;
            }
            v /= 1000;
        }
        return s;
    }

    /**
     * The "Menu" command acts as a press of the left soft key, slot 12.
     */
    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == GameCanvas.menuCommand) {
            GameCanvas.keyDownFlags[12] = true;
        }
    }

    /**
     * Hit test that passes only on a frame with a pending press or release.
     */
    public static boolean isTouchInRect(final int n, final int n2, final int n3, final int n4) {
        return (GameCanvas.pointerDown || GameCanvas.pointerUp) && isPointerInRect(n, n2, n3, n4);
    }

    /**
     * Edges count as inside: for x=10 and w=20, pointerX from 10 to 30 hits.
     */
    public static boolean isPointerInRect(final int n, final int n2, final int n3, final int n4) {
        return GameCanvas.pointerX >= n && GameCanvas.pointerX <= n + n3 && GameCanvas.pointerY >= n2 && GameCanvas.pointerY <= n2 + n4;
    }

    /**
     * Offers a purchase for up to two prices. With one price its single option is "Yes"; with both
     * prices each option is named after its currency. A "No" option is always added last, obj3 if
     * given and the shared noOption otherwise.
     */
    public static void showPurchaseOptions(final int n, final int n2, final Command2 obj, final Command2 obj2, final Command2 obj3) {
        String s = "";
        final Vector<MenuItem> vector = new Vector<MenuItem>();
        if (n > 0) {
            vector.addElement(new MenuItem((n2 <= 0) ? "Yes" : "xu", obj));
            s = " " + n + "xu";
        }
        if (n2 > 0) {
            vector.addElement(new MenuItem((n <= 0) ? "Yes" : "l??ng", obj2));
            s = " " + n2 + "l??ng";
        }
        String s2;
        if (vector.size() == 1) {
            s2 = "Item have cost " + s + " " + "No" + " ?";
        } else {
            s2 = "What do you want to buy this item with?" + n + "xu" + " - " + n2 + " " + "l??ng";
        }
        if (obj3 == null) {
            vector.addElement(noOption);
        } else {
            vector.addElement(new MenuItem("No", obj3));
        }
        showOptions(s2, vector);
    }

    /**
     * Checks the player's balance for currency index n against the price n2. If short, it shows a
     * message and returns false; the balance is not changed.
     */
    public static boolean hasEnoughMoney(final int n, final int n2) {
        if (GameMidlet.player.money[n] < n2) {
            showMessage("not enough money");
            return false;
        }
        return true;
    }
}
