/*
 * Runs the shared map screen where avatars meet. enterArea loads an area with its players and
 * request markers, while update, tick and drawScene move and paint the map, the effects and a
 * one-line notice that slides in. Handlers for server replies turn them into avatar state: moves,
 * chat bubbles, paired or gift interactions, worn items, pets, moods and ranks. Menus for the
 * player's own actions and for a selected player are built as command vectors and handed to
 * GameCanvas.menuOverlay or to GameState2 tabs. Most state is static, such as the selected player,
 * pending requests, effects and cursors, so static handlers and action classes can share it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

/**
 * One shared instance is created lazily by getInstance; most fields are static so the static reply
 * handlers below can use them without that instance.
 */
public final class SocialScreen extends MapScreen implements SocialHandler {

   private static SocialScreen instance;

   /**
    * Set by enterArea together with areaSlot; the level loaded there is areaId + 1.
    */
   public static byte areaId;
   public static byte areaSlot;

   public static Image iconImage;
   public static SpriteSheet iconSprite;
   /**
    * A value of -1 means no map action is waiting; requestAction ignores new requests until goBack
    * or clearState resets it.
    */
   public static byte pendingAction = -1;
   public static Player2 selectedPlayer;
   /**
    * Set by openAreaMenu and turned into a map number by openPendingScreen; -1 means none.
    */
   private static byte pendingIndex = -1;

   /**
    * Initial highlighted row passed to menuOverlay.show for the social menu; emoteCursor,
    * giftCursor and friendCursor play the same part for the emote, gift and player-action menus.
    */
   public static int menuCursor = 0;

   public static int emoteCursor;

   public static int giftCursor;

   public static int friendCursor;

   public static Image barImage;
   /**
    * FishingLine objects that update() advances and drawScene paints between the background and
    * the sprites. enterArea empties the vector, and removeEntity drops the entry of a player who
    * leaves.
    */
   public static Vector effects = new Vector();
   public static int selectedIndex = -1;


   /**
    * Owner entries listed by showNearby, with each entry's color kept in a parallel array.
    */
   public static Vector nearbyItems;


   /**
    * Owner shortcuts appended after the fixed rows of the social menu.
    */
   public static Vector friendList;
   public MenuItem menuCommand;
   public MenuItem selectCommand;
   public MenuItem eventCommand;
   public MenuItem exitCommand;
   private MenuItem tradeCommand;

   /**
    * Notices waiting to be shown; only the head is drawn, and it is removed when messageTimer runs
    * out.
    */
   private Vector messageQueue = new Vector();
   /**
    * Counts frames down from messageDuration while a notice is on screen; 0 means no notice is
    * timed.
    */
   private int messageTimer;

   private int messageDuration = 60;

   /**
    * A value of -1 means no invitation; handleInvite stores the inviter id here in mode 1 before
    * asking for service 11.
    */
   public static int inviteRoomId;
   static byte[] offsetTable;

   // Requests sent from the park's actions; a request uses the code of its reply where it has one.
   static final byte REQ_GIFT = 58;                                    // [int target][short item][byte 1 xu, 2 luong]
   static final byte REQ_BUY_ENTRY = -38;                              // [short shop entry]
   static final byte REQ_REEL = 84;                                    // [boolean landed]
   static final byte REQ_NPC_TRADE = ConnectionHandler.SHOP;           // [int shopkeeper]
   static final byte REQ_INVENTORY = ConnectionHandler.INVENTORY;      // []
   static final byte REQ_USE_ITEM = ConnectionHandler.USE_ITEM;        // [short item]: wear/take off, pet on/off
   static final byte REQ_REMOVE_WORN = ConnectionHandler.REMOVE_ITEM;  // [short item]
   static final byte REQ_FRIEND_ANSWER = ConnectionHandler.FRIEND_ANSWER; // [int asker][boolean accepted]
   static final byte REQ_SHOP_ITEM = -98;                              // [int shop][short item][byte category]; reply -24
   static final byte REQ_DISCARD = -95;                                // [short item]
   static final byte REQ_CHOICE = -97;                                 // [int request][int target][byte choice]
   static final byte REQ_SHOP_OPTION = -99;                            // [int shop][byte category][UTF option code]
   static final byte REQ_CHEST_UPGRADE = -100;                         // []

   static {
      // The archive must be opened before the image and sprite loads and closed after them. The
      // sprite cells are 17 by 19 units scaled by scale.
      ArchiveLoader.open("/effect.av");
      iconImage = ArchiveLoader.loadImage("arF");
      iconSprite = SpriteSheet.load("icon", 17 * scale, 19 * scale);
      ArchiveLoader.close();
      inviteRoomId = -1;
      offsetTable = new byte[]{10, 4, 3, 5};
   }

   public final void enter() {
      super.enter();
   }

   public static SocialScreen getInstance() {
      if (instance == null) {
         instance = new SocialScreen();
      }
      return instance;
   }

   public SocialScreen() {
      super();

      // The select command's label is empty on devices without pointer events, where tick() and
      // the soft keys trigger it instead of a tap. It also starts as the center command.
      this.menuCommand = new MenuItem("Menu", new MenuAction(this));
      this.eventCommand = MenuScreen.createCommand("S? ki?n", new EventAction(), 15);
      this.selectCommand = new MenuItem(GameCanvas.instance.hasPointerEvents() ? "Ch?n" : "", new SelectAction(this));

      this.centerCommand = this.selectCommand;
      this.exitCommand = new MenuItem("Tho\u00e1t", new ExitAction());
      this.tradeCommand = new MenuItem("Giao d?ch", new TradeAction());
      ArchiveLoader.open("/effect.av");

      // Loaded again on every construction into a static field, because drawProgressBar is static
      // and sizes the bar from this image.
      barImage = ArchiveLoader.loadImage("bar");
      ArchiveLoader.close();

   }

   /**
    * Clears both pending requests before leaving, so later tile or door requests are accepted
    * again. In game state 8 WorldMap starts directly; in any other state service 8 is requested
    * from the server.
    */
   protected static void goBack() {
      GameCanvas.showPromo();
      pendingAction = -1;
      pendingIndex = -1;
      if (GameMidlet.gameState == 8) {
         WorldMap.start();
      } else {
         ConnectionHandler.getInstance().requestService(8);
      }
   }

   /**
    * Clears the pending map action and area choice, so that the next tile or door may ask again.
    */
   public static void clearState() {
      pendingAction = -1;
      pendingIndex = -1;
   }

   /**
    * Ends the own avatar's social action (pairing, gift, kiss) before a cast; at the fishing spot
    * the avatar keeps its rod (state 2).
    */
   public final void reset() {
      GameMidlet.player.interacting = false;
      GameMidlet.player.actionState = 0;
      GameMidlet.player.state = GameCanvas.currentScreen == Scene.getInstance() ? 2 : 0;
      GameMidlet.player.animation = GameMidlet.player.baseAnimation;
      GameMidlet.player.animationFrame = 0;
   }

   /**
    * Opens the message screen and passes the current screen to it as the one to return to.
    */
   protected static void restoreScreen() {
      MessageScreen.getInstance().open(GameCanvas.currentScreen);
   }

   /**
    * Does nothing without a selected player. Rows appear in the order they are added: hit, private
    * message, add friend, gift, kiss, info, home invite.
    */
   protected final void showPlayerActions() {
      if (this.selectedPlayer == null) {
         return;
      }
      Vector vector = new Vector();
      MenuItem kinCmd = MenuScreen.createCommand("K?t b?n", new AddFriendAction(), 11);
      MenuItem giftCmd = MenuScreen.createCommand("T?ng qu\u00e0", new GiftAction(this), 12);
      MenuItem attackCmd = MenuScreen.createCommand("?\u00e1nh", new HitAction(this), 13);
      MenuItem kissCmd = MenuScreen.createCommand("H\u00f4n", new KissAction(), 21);
      MenuItem infoCmd = MenuScreen.createCommand("Xem th\u00f4ng tin", new ViewInfoAction(), 19);
      MenuItem messageCmd = MenuScreen.createCommand("Nh?n tin ri\u00eang", new PrivateMessageAction(this), 2);
      MenuItem homeCmd = MenuScreen.createCommand("M?i ??n nh\u00e0", new HomeInviteAction(), 22);
      vector.addElement(attackCmd);
      vector.addElement(messageCmd);
      vector.addElement(kinCmd);
      vector.addElement(giftCmd);
      vector.addElement(kissCmd);
      vector.addElement(infoCmd);
      vector.addElement(homeCmd);
      GameCanvas.menuOverlay.show(vector, this.friendCursor, new PlayerMenuListener());
   }

   /**
    * Marks the local avatar busy and plays a kind 100 pairing at once. Param -1 keeps
    * resolveInteraction from flagging either avatar for placement.
    */
   protected final void invitePlayer() {
      GameMidlet.player.interacting = true;
      resolveInteraction(1, GameMidlet.player.id, selectedPlayer.id, 100, -1);
   }

   protected static void sendGreeting() {
      if (selectedPlayer != null) {
         Messenger.getInstance().sendInteraction(0, selectedPlayer.id);
      }
   }

   /**
    * Any open dialog is closed first, and nothing else happens if the inviter is not on the level.
    * Mode 0 asks the user with a yes/no dialog. Mode 1 records the id as inviteRoomId and requests
    * service 11. Any other mode only closes the dialog.
    */
   public static void handleInvite(byte mode, int playerId) {
      GameCanvas.closeDialog();
      Avatar seat;
      if ((seat = Level.findActor(playerId)) == null) {
         return;
      }
      if (mode == 0) {
         GameCanvas.showYesNo(new StringBuffer("B?n ???c ").append(seat.name).append("home invite. Do you want to go?").toString(),
                 new AcceptHomeInviteAction(playerId));
      } else if (mode == 1) {
         inviteRoomId = playerId;
         ConnectionHandler.getInstance().requestService(11);
         GameCanvas.showPromo();
      }
   }

   /**
    * Needs a selected player, because the id and name are read from it without a null check.
    */
   protected final void showChat() {
      MessageScreen.getInstance().setTarget(this.selectedPlayer.id, this.selectedPlayer.name);
      MessageScreen.getInstance().open(this);
   }

   /**
    * Loads the gift catalogue and filters it for the selected player, then lists one gift row per
    * item, whose index is the item's position in that list. After setTabs builds the single tab,
    * two price rows are appended to the current tab. Row 0 pairs the first price string with kind
    * 0, and row 1 pairs the second with kind 102, the kinds that resolveInteraction plays as
    * flowers and as a gift.
    */
   protected final void showShop() {
      if (this.selectedPlayer == null) {
         return;
      }
      ClothesShop.getInstance().load(ClothesShop.GIFTS, this.selectedPlayer);
      ClothesShop.getInstance().filter(3, this.selectedPlayer);
      Vector vector = new Vector();
      for (int i = 0; i < ClothesShop.getInstance().items.size(); ++i) {
         int index = i;
         CatalogueItem item = (CatalogueItem) ClothesShop.getInstance().items.elementAt(i);
         vector.addElement(new ItemMenuEntry2("T?ng qu\u00e0", new GiftItemAction(item), item, index));
      }
      GameState2.getInstance().enter();
      GameState2.getInstance().setTabs(new String[]{"Mua v?t ph?m"}, new Vector[]{vector}, null);
      String[] prices = {"10.000", "2.000"};
      byte[] kinds = new byte[2];
      // kinds is {0, 102}: the array starts as zeros and only index 1 is set.
      kinds[1] = 102;
      byte[] giftKinds = kinds;
      for (int i = 0; i < 2; ++i) {
         int index = i;
         PriceMenuEntry entry = new PriceMenuEntry("", new ValueApplier(index, giftKinds), index, prices);
         GameState2.getInstance().tabItems[GameState2.currentTab].addElement(entry);
      }
      GameState2.getInstance().refresh();
   }

   /**
    * Ignored while the local avatar is busy (actionState not 0). When the targeted actor is a
    * request marker (kind 5), selecting that request replaces the menu.
    */
   protected final void showSocialMenu() {
      if (GameMidlet.player.actionState != 0) {
         return;
      }
      if (Level.targetActor != null && Level.targetActor.kind == 5) {
         Messenger.getInstance().selectRequest(((RequestMarker) Level.targetActor).id);
         return;
      }
      Vector vector = new Vector();
      MenuItem actionCmd = MenuScreen.createCommand("H\u00e0nh ??ng", new ScreenRefresher(this), 1);
      MenuItem emoteCmd = MenuScreen.createCommand("C?m x\u00fac", new GameUpdater(this), 0);
      MenuItem tradeCmd = MenuScreen.createCommand("Giao d?ch", new TradeMenuAction(this), 20);
      MenuItem friendCmd = MenuScreen.createCommand("B?n th\u00e2n", new BestFriendAction(), 17);
      vector.addElement(MenuScreen.createCommand("B?n b\u00e8", new FriendListAction(), 18));
      vector.addElement(this.eventCommand);
      vector.addElement(actionCmd);
      vector.addElement(emoteCmd);
      vector.addElement(tradeCmd);
      vector.addElement(friendCmd);
      // Friend shortcuts follow the six fixed rows, so their menu positions start at 6.
      if (friendList != null && friendList.size() > 0) {
         for (int i = 0; i < friendList.size(); ++i) {
            Owner shortcut = (Owner) friendList.elementAt(i);
            vector.addElement(new ItemIconEntry(shortcut.text, new ActionCommandListener(shortcut), shortcut));
         }
      }
      GameCanvas.menuOverlay.show(vector, menuCursor, new FrameCycler());
   }

   /**
    * On level 25, or when nearbyItems is empty or null, colors stays null and only the exit row is
    * shown.
    */
   protected final void showNearby() {
      Vector vector = new Vector();
      short[] colors = null;
      if (Level.currentLevel != 25 && nearbyItems != null && nearbyItems.size() > 0) {
         colors = new short[nearbyItems.size()];
         for (int i = 0; i < nearbyItems.size(); ++i) {
            int index = i;
            Owner entry = (Owner) nearbyItems.elementAt(i);
            colors[i] = (short) entry.color;
            vector.addElement(new MenuItem(entry.text, new NearbyAction(index)));
         }
      }
      vector.addElement(this.exitCommand);
      GameCanvas.menuOverlay.showColored(vector, colors);
   }

   /**
    * The emote is applied locally and sent unchanged, so other clients receive a code below 100.
    */
   public static void applyMode(byte mode) {
      GameMidlet.player.setEmote(mode);
      GameRequests.getInstance().requestSelect(mode);
   }

   /**
    * Poses are sent as style + 100; for example style 3 goes out as 103, and applyEffect maps 103
    * back to pose 3. The animation restarts from frame 0 with the new base animation.
    */
   public static void applyStyle(int style) {
      GameMidlet.player.setPose(style);
      GameMidlet.player.animation = GameMidlet.player.baseAnimation;
      GameMidlet.player.animationFrame = 0;
      GameRequests.getInstance().requestSelect(style + 100);
   }

   /**
    * Players not on the level are ignored.
    */
   public static void applyEffect(int playerId, byte code) {
      Player2 player;
      if ((player = Level.findActor(playerId)) != null) {
         // codes from 100 up carry a pose, lower ones an emote
         if (code >= 100) {
            player.setPose(code - 100);
            player.animation = player.baseAnimation;
            player.animationFrame = 0;
         } else {
            player.setEmote(code);
         }
      }
   }

   protected final void showEmotes() {
      Vector vector = new Vector();
      for (int i = 0; i < 4; ++i) {
         // Uses the first four names of Labels.emoteNames; EmoteAction gets the row index as the
         // emote.
         vector.addElement(MenuScreen.createCommand(Labels.emoteNames[i], new EmoteAction(i), i + 7));
      }
      GameCanvas.menuOverlay.show(vector, emoteCursor, new EmoteMenuListener());
   }

   protected final void showGifts() {
      // Each row shares this id array and picks its own id by index: row 0 stands for id 4 and row
      // 8 for id 12.
      byte[] giftIds = {4, 5, 6, 7, 8, 9, 10, 11, 12};
      Vector vector = new Vector();
      for (int i = 0; i < giftIds.length; ++i) {
         int index = i;
         vector.addElement(new GiftIconEntry("", new GiftIconAction(giftIds, index), giftIds, index));
      }
      GameCanvas.menuOverlay.show(vector, giftCursor, new GiftMenuListener());
   }

   public final void update() {
      // Touch handling on the map is skipped while no level is loaded (-1).
      if (Level.currentLevel != -1) {
         GameCanvas.mapData.handleTouch();
      }
      SocialScreen screen = this;
      if (Level.targetActor != null) {
         // Trade becomes the center command only for a selected player whose id is above
         // 2000000000, and only when the target is not a request marker. In every other case the
         // center command is cleared here.
         if (screen.selectedPlayer != null && Level.targetActor.kind != 5 && screen.selectedPlayer.id > 2000000000) {
            screen.centerCommand = screen.tradeCommand;
         } else {
            screen.centerCommand = null;
         }
         // The right command is the shared Level.nextButton, so its label is rewritten each frame.
         // A target player's name longer than 10 characters is cut to its first 10 followed by
         // "..".
         screen.rightCommand = Level.nextButton;
         if (Level.targetActor.kind == 0) {
            screen.rightCommand.label = ((Player2) Level.targetActor).name;
            if (screen.rightCommand.label.length() > 10) {
               screen.rightCommand.label = new StringBuffer(String.valueOf(screen.rightCommand.label.substring(0, 10))).append("..").toString();
            }
         }
      }
      // Once the target is gone, both commands set above are removed; a right command other than
      // nextButton stays.
      if (Level.targetActor == null && screen.rightCommand == Level.nextButton) {
         screen.rightCommand = null;
         screen.centerCommand = null;
      }
      // Devices without pointer events always get the select command back as the center command,
      // so a key can still choose.
      if (this.centerCommand == null && !GameCanvas.instance.hasPointerEvents()) {
         this.centerCommand = this.selectCommand;
      }
      if (effects.size() > 0) {
         for (int i = 0; i < effects.size(); ++i) {
            ((FishingLine) effects.elementAt(i)).update();
         }
      }
      SocialScreen owner = this;
      // With the default duration of 60, a notice stays for 60 updates. Its removal restarts the
      // timer only if another notice is queued; otherwise the timer stays at 0 until addMessage
      // starts it again.
      if (messageTimer > 0) {
         owner.messageTimer -= 1;
         if (owner.messageTimer == 0) {
            if (owner.messageQueue.size() > 0) {
               owner.messageQueue.removeElementAt(0);
            }
            if (owner.messageQueue.size() > 0) {
               owner.messageTimer = owner.messageDuration;
            }
         }
      }
   }

   public final void tick() {
      // On pointer devices with no center command, key flag 5 runs the select action directly. The
      // flag is cleared so that one press fires once.
      if (GameCanvas.instance.hasPointerEvents() && this.centerCommand == null && GameCanvas.keyDownFlags[5]) {
         this.selectCommand.action.execute();
         GameCanvas.keyDownFlags[5] = false;
      }
      super.tick();
      GameCanvas.mapData.update();
      GameMidlet.player.update();
   }

   /**
    * The scene is drawn first so the super class's paint lands on top of it.
    */
   public final void paint(Graphics graphics) {
      this.drawScene(graphics);
      super.paint(graphics);
   }

   public final void drawScene(Graphics graphics) {
      GameCanvas.resetGraphics(graphics);
      GameCanvas.mapData.renderBackground(graphics);
      if (effects.size() > 0) {
         for (int i = 0; i < effects.size(); ++i) {
            FishingLine effect = (FishingLine) effects.elementAt(i);
            Object o = null;
            effect.paint(graphics);
         }
      }
      // On levels 10 and 19, area labels are drawn 48 units apart, centred at x = (227 + 48 × i) ×
      // scale, for example 227 for the first and 275 for the second.
      if (Level.currentLevel == 10 || Level.currentLevel == 19) {
         Graphics graphics1 = graphics;
         for (int i = 0; i < Labels.areaLabels.length; ++i) {
            GameCanvas.fontLarge.drawString(graphics1, Labels.areaLabels[i], (179 + i * 48 + 48) * scale, 57 * scale, 2);
         }
      }
      GameCanvas.mapData.renderSprites(graphics);

      Graphics graphics1 = graphics;
      SocialScreen screen = this;
      // Translation and clip are reset to the full screen so the notice is placed in screen
      // coordinates, whatever the map scroll left behind.
      graphics1.translate(-graphics1.getTranslateX(), -graphics1.getTranslateY());
      graphics1.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      if (screen.messageQueue.size() != 0) {
         String s = (String) screen.messageQueue.elementAt(0);
         int i;
         // Frames elapsed since the notice started, capped at 10. The start x is the screen width
         // halved once per elapsed frame. On a 240-wide screen, x is 243 at 0 frames, 123 after 1
         // and 63 after 2, and it reaches 3 by the tenth frame, where it stays.
         if ((i = screen.messageDuration - screen.messageTimer) > 10) {
            i = 10;
         }
         // the current message slides in from the right edge
         int width = GameCanvas.screenWidth;
         for (int i1 = 0; i1 < i; ++i1) {
            width >>= 1;
         }
         GameCanvas.fontBold.drawString(graphics1, s, width + 3, 2, 0);
      }
      // Graphics are reset again so that Level effects draw over everything else, including the
      // notice.
      GameCanvas.resetGraphics(graphics);
      Level.renderEffects(graphics);

   }

   /**
    * Slot -1 means the area is full: an OK dialog with AreaFullAction is shown and nothing about
    * the current area changes. Otherwise the local player is placed at x, y, the selection and
    * effects are cleared, and level area + 1 is loaded, so area 0 loads level 1.
    */
   public final void enterArea(byte area, byte slot, short x, short y, Vector playerList) {
      if (slot == -1) {
         GameCanvas.showOkWithAction("Khu v?c ?\u00e3 ??y.", new AreaFullAction());
         return;
      }
      GameMidlet.player.x = x;
      GameMidlet.player.y = y;
      GameCanvas.clearReleasedKeys();
      this.areaId = area;
      this.areaSlot = slot;
      effects.removeAllElements();
      this.selectedPlayer = null;
      Level.targetActor = null;
      GameCanvas.mapData.loadLevel(area + 1);
      // The super class's enter runs only on the first arrival, not when moving between areas of
      // this screen.
      if (GameCanvas.currentScreen != this) {
         Object o = null;
         super.enter();
      }
      // Entities of kind 0 are players and kind 5 are request markers; any other kind in the list
      // is skipped.
      for (int i = 0; i < playerList.size(); ++i) {
         TextEntity entity;
         if ((entity = (TextEntity) playerList.elementAt(i)).kind == 0) {
            Player2 member = (Player2) entity;
            Player2 actor = member;
            // Each arriving player starts at rest at its sent position, faces its sent direction
            // and rebuilds its look. The entry for the local player's own id is not inserted,
            // since the local avatar object stays in use.
            member.startX = member.x;
            actor.startY = actor.y;
            actor.facing = actor.direction;
            actor.refreshLook();
            if (actor.id != GameMidlet.player.id) {
               setAvatarOverlay(actor);
               Level.insertActor(actor);
            }
         } else if (entity.kind == 5) {
            RequestMarker marker = (RequestMarker) entity;
            RequestMarker request = marker;
            // A marker's target is set to its own position, so it starts still. It is added
            // straight to actorList rather than through insertActor.
            marker.targetX = marker.x;
            request.targetY = request.y;
            Level.actorList.addElement(request);
         }
      }
      // After a teleport, the move is sent 33 units above the destination point. Otherwise y is
      // nudged by one before the position is re-sent.
      if (Teleport.active) {
         moveTo(Teleport.destination.x, Teleport.destination.y - 33, GameMidlet.player.direction);
      } else {
         GameMidlet.player.y++;
         resendPosition();
      }
      // Re-sends the current pose (as base animation + 100) so others in the new area see it.
      applyStyle(GameMidlet.player.baseAnimation);
      if (Level.currentLevel == 10) {
         AreaEvent.start();
      }
      leftCommand = this.menuCommand;
      selectedPlayer = null;
      // Except on level 25 the loading dialog is closed here; level 25 starts WorldMap instead,
      // unless it is the farm village (farm assets loaded by packet 60, dropped by its exit and
      // at log-in).
      if (Level.currentLevel != 25 || Farm.cutIcon != null) {
         GameCanvas.closeDialog();
         return;
      }
      WorldMap.getInstance();
      WorldMap.start();
   }

   /**
    * The position is re-sent before the area list (service 3) is asked for. The index is kept for
    * openPendingScreen.
    */
   public static void openAreaMenu(int i) {
      GameCanvas.showPromo();
      resendPosition();
      ConnectionHandler.getInstance().requestService(3);
      pendingIndex = (byte) i;
   }

   public static void sendWorldRequest() {
      Messenger.getInstance().requestList(10, -1);
   }

   /**
    * Maps the stored index to a map number: 0 gives 3, 1 gives 7, 2 gives 5 and 3 gives 1. Any
    * other value, including -1, enters map 0.
    */
   public static void openPendingScreen() {
      int i = 0;
      switch (pendingIndex) {
         case 0: {
            i = 3;
            break;
         }
         case 1: {
            i = 7;
            break;
         }
         case 2: {
            i = 5;
            break;
         }
         case 3: {
            i = 1;
            break;
         }
      }
      ConnectionHandler.getInstance().enterMap(i);
   }

   /**
    * Only one request can wait: a second call is dropped until goBack or clearState sets
    * pendingAction back to -1.
    */
   public static void requestAction(byte action) {
      if (pendingAction != -1) {
         return;
      }
      resendPosition();
      GameCanvas.showPromo();
      pendingAction = action;
      ConnectionHandler.getInstance().requestService(8);
   }

   /**
    * Moves are sent only in game states 9 and 11. The start position is recorded before sending.
    */
   public static void moveTo(int x, int y, int direction) {
      if (GameMidlet.gameState != 9 && GameMidlet.gameState != 11) {
         return;
      }
      GameMidlet.player.startX = x;
      GameMidlet.player.startY = y;
      Messenger.getInstance().sendMove(x, y, direction);
   }

   public static void resendPosition() {
      moveTo(GameMidlet.player.x, GameMidlet.player.y, GameMidlet.player.direction);
   }

   public static void sendMoveOrder(int playerId, int x, int y, int delay) {
      // On isNokiaN7 every queued step gets a delay of 0.
      if (GameCanvas.isNokiaN7) {
         delay = 0;
      }
      Player2 player = Level.findActor(playerId);
      // Orders for the local player are ignored, since its own movement comes from local input.
      if (playerId == GameMidlet.player.id) {
         return;
      }
      if (player != null) {
         // The first order after addPlayer places a new, idle avatar at once instead of walking it
         // there.
         if (player.needsPlacement && player.actionState == 0) {
            player.needsPlacement = false;
            player.setPosition(x, y);
         }
         if (player.pathState == -3) {
            player.pathState = 0;
         }
         // A path state of -3 is reset to 0. The waypoint is then queued with its delay, so orders
         // play back in arrival order.
         player.frameIndex = -1;
         player.waypoints.addElement(new Point(x, y, delay));
      }
   }

   /**
    * Any actor already on the level with the same id is removed first, so a player who rejoins
    * appears only once. needsPlacement makes the first move order put the avatar at its spot.
    */
   public final void addPlayer(Player2 player) {
      setAvatarOverlay(player);
      player.refreshLook();
      player.needsPlacement = true;
      Player2 existing;
      if ((existing = Level.findActor(player.id)) != null) {
         Level.actorList.removeElement(existing);
      }
      Level.insertActor(player);
   }

   private static void setAvatarOverlay(Player2 player) {
      CatalogueItem definition;
      // The overlay comes from the definition that Icons.findDefinition returns for the worn items
      // and 50; without one, the existing overlay is kept.
      if ((definition = Icons.findDefinition(player.wornItems, 50)) != null) {
         player.overlay = definition.overlay;
      }
   }

   public static void removeEntity(int playerId) {
      Player2 player;
      if ((player = Level.findActor(playerId)) != null) {
         // The actor is disposed and flagged as removed here, and its fishing effect, if any, is
         // dropped. The selection is cleared whenever it matches this id, even if the actor was
         // not found.
         player.dispose();
         player.removed = true;
         FishingLine effect;
         if ((effect = Scene.findSprite(playerId)) != null) {
            effects.removeElement(effect);
         }
      }
      if (selectedPlayer != null && selectedPlayer.id == playerId) {
         selectedPlayer = null;
         Level.targetActor = null;
      }
   }

   public final void handleKey(int key) {
      // The chat box sees every key before the super class's key handling.
      ChatBox.getInstance().handleKey(key, this);
      super.handleKey(key);
   }

   public final void send(String s) {
      // Blank or whitespace-only input sends nothing.
      if (s.trim().equals("")) {
         return;
      }
      // Text containing "dmw" anywhere goes only as a private message to the selected player, and
      // is dropped when no one is selected.
      if (s.indexOf("dmw") != -1) {
         if (selectedPlayer != null) {
            ConnectionHandler.getInstance().sendPrivateMessage(selectedPlayer.id, s);
         }
         return;
      }
      // Text starting with "ptw" or "gjm" is sent privately, with the selected player's bubble
      // lines appended. For example, "ptw x" with lines {"a", "b"} becomes "ptw x ( a b).".
      // Without a bubble or its lines, the text falls through to public chat.
      if ((s.indexOf("ptw") == 0 || s.indexOf("gjm") == 0) && selectedPlayer != null) {
         String s1 = s;
         if (selectedPlayer.chatBubble != null && selectedPlayer.chatBubble.lines != null) {
            String s2 = new StringBuffer(String.valueOf(s1)).append(" (").toString();
            for (int i = 0; i < selectedPlayer.chatBubble.lines.length; ++i) {
               s2 = new StringBuffer(String.valueOf(s2)).append(" ").append(selectedPlayer.chatBubble.lines[i]).toString();
            }
            String s3 = new StringBuffer(String.valueOf(s2)).append(").").toString();
            ConnectionHandler.getInstance().sendPrivateMessage(selectedPlayer.id, s3);
            return;
         }
      }
      Messenger.getInstance().sendChat(s);
   }

   public static void addChatMessage(int playerId, String s) {
      // Chat is not shown on level 24, and chat from players not on the level is dropped.
      if (Level.currentLevel == 24) {
         return;
      }
      Avatar seat;
      if ((seat = Level.findActor(playerId)) == null) {
         return;
      }
      // The bubble object is reused when present, so a new line replaces the old one.
      if (seat.chatBubble == null) {
         seat.chatBubble = new ChatBubble(100, s);
      } else {
         seat.chatBubble.set(100, s);
      }
      // Only ids below 2000000000 are written to the message log, as "name: text".
      if (playerId < 2000000000) {
         MessageScreen chat = MessageScreen.getInstance();
         String s1 = new StringBuffer(String.valueOf(seat.name)).append(": ").append(s).toString();
         chat.messageLog.addElement(s1);

      }
   }

   protected static void sendAck() {
      // Sent only while the selected player is idle; kind 101 is the action that
      // resolveInteraction plays with action state 12.
      if (selectedPlayer != null && selectedPlayer.actionState == 0) {
         Messenger.getInstance().sendAction(selectedPlayer.id, 101);
         return;
      }
   }

   public static void openConfirm(int itemId) {
      if (selectedPlayer == null) {
         return;
      }
      CatalogueItem definition;
      // Offers the item's two prices, prices[0] and prices[1], with one action for each.
      GameCanvas.showPurchaseOptions((definition = Icons.getItem(itemId)).prices[0], definition.prices[1], new FirstPriceAction(definition), new SecondPriceAction(definition), null);
   }

   /**
    * Needs a selected player. A money balance of 0 or less shows a message and sends nothing.
    */
   protected static void buyItem(int i) {
      if (GameMidlet.player.getMoney() <= 0) {
         GameCanvas.showMessage("B?n kh\u00f4ng ?? ti?n");
         return;
      }
      Messenger.getInstance().sendAction(selectedPlayer.id, i);
   }

   /**
    * Kind -1 carries an error text to display. Any other kind is played as a mode 1 interaction,
    * with param passed through.
    */
   public final void doAction(int sourceId, int targetId, int kind, String message, int param) {
      if (kind == -1) {
         GameCanvas.showMessage(message);
         return;
      }
      resolveInteraction(1, sourceId, targetId, kind, param);
   }

   /**
    * Here kind is the gift's item id; it is played in mode 0, where resolveInteraction uses it to
    * look up the item. The balance is updated before that, even if the avatars are not found.
    */
   public final void doTypedAction(int sourceId, int targetId, int kind, String message, int amount, int currency) {
      if (kind == -1) {
         GameCanvas.showMessage(message);
         return;
      }
      if (sourceId == GameMidlet.player.id) {
         // Only the local player's balances change: currency 1 is money and currency 2 is
         // money[2].
         if (currency == 1) {
            GameMidlet.player.setMoney(amount);
         } else if (currency == 2) {
            GameMidlet.player.money[2] = amount;
         }
      }
      resolveInteraction(0, sourceId, targetId, kind, 0);
   }

   /**
    * Nothing happens unless both avatars are on the level. Otherwise each avatar stores both ids,
    * so either side can find the other.
    */
   private void resolveInteraction(int mode, int sourceId, int targetId, int kind, int param) {
      Player2 source = Level.findActor(sourceId);
      Player2 target = Level.findActor(targetId);
      if (source == null || target == null) {
         return;
      }
      source.targetId = target.id;
      source.sourceId = source.id;
      target.sourceId = source.id;
      target.targetId = target.id;
      // When the local player is the source, it walks to 15 units beside the target on its own
      // side. From x 100 to a target at 160 it goes to 145; from x 200 it goes to 175.
      if (sourceId == GameMidlet.player.id) {
         GameMidlet.player.startY = target.y;
         int destX;
         // stand next to the target, on the side the player comes from
         if (GameMidlet.player.x < target.x) {
            destX = target.x - 15;
         } else {
            destX = target.x + 15;
         }
         GameMidlet.player.startX = destX;
         moveTo(destX, target.y, GameMidlet.player.direction);
      }
      // When the local player is the target, it stays put and turns: FACING_LEFT if the source's
      // direction is 0, otherwise direction 0.
      if (targetId == GameMidlet.player.id) {
         moveTo(GameMidlet.player.x, GameMidlet.player.y, source.direction == 0 ? Avatar.FACING_LEFT : 0);
      }
      if (mode == 1) {
         target.frameIndex = -1;
         // The source's show lasts as long as the target's (Avatar ends both after 40 frames).
         source.frameIndex = -1;
         // Kind 0 shows flowers (state -3) with a notice. Kind 100 pairs both avatars (state -2),
         // and a param other than -1 also flags both for placement. Kinds 101 and 102 set state
         // 12, and 102 also posts a gift notice. Any other kind only resets frames and animations.
         switch (kind) {
            case 0: {
               source.actionState = -3;
               target.actionState = -3;
               addMessage(new StringBuffer(String.valueOf(source.name)).append(" flowers falling for ").append(target.name).toString());
               break;
            }
            case 100: {
               if (target.actionState != -2) {
                  target.actionState = -2;
               }
               if (source.actionState != -2) {
                  source.actionState = -2;
               }
               if (param != -1) {
                  source.needsPlacement = true;
                  target.needsPlacement = true;
               }
               target.actionParam = source.actionParam = (short) param;
               break;
            }
            case 101: {
               source.actionState = 12;
               target.actionState = 12;
               target.actionParam = source.actionParam = (short) param;
               break;
            }
            case 102: {
               source.actionState = 12;
               target.actionState = 12;
               target.actionParam = source.actionParam = (short) param;
               addMessage(new StringBuffer(String.valueOf(source.name)).append(" ").append("T?ng qu\u00e0").append(" ").append(target.name).toString());
               break;
            }
         }
      } else {
         // Mode 0 is a gift: the source gets state 9 and the target state 8. The target remembers
         // the item id for updateItem, and a notice names the item.
         source.actionState = 9;
         target.actionState = 8;
         target.frameIndex = -1;
         target.giftItemId = kind;
         CatalogueItem gift = Icons.getItem((short) kind);
         addMessage(new StringBuffer(String.valueOf(source.name)).append(" ").append("t?ng").append(" ").append(gift.name).append(" ").append("cho").append(" ").append(target.name).toString());
      }
      // Both animations restart from frame 0 with their base animation, whatever the case.
      target.animation = target.baseAnimation;
      target.animationFrame = 0;
      source.animation = source.baseAnimation;
      source.animationFrame = 0;
   }

   public static void updateItem(Player2 player) {
      // Applies the remembered gift. A worn item of the same type has its id replaced in place;
      // otherwise the gift is added as a new worn item and the look is rebuilt.
      CatalogueItem gift = Icons.getItem(player.giftItemId);
      Object o = null;
      ItemRef worn;
      if ((worn = Icons.findByType(gift.type, player.wornItems)) == null) {
         player.addItem(new ItemRef((short) player.giftItemId));
         player.refreshLook();
      } else {
         worn.id = (short) player.giftItemId;
      }
   }

   public static void inviteFriend(Player2 target) {
      if (target == null) {
         return;
      }
      // When the friend list is not known yet, the target and FriendList.pendingAction = 1 are
      // recorded before the list is asked for, and no friend request is sent from here.
      if (FriendList.friends == null) {
         selectedPlayer = target;
         FriendList.pendingAction = 1;
         GameCanvas.showPromo();
         // Asked for once the invite is pending and the notice up: the reply (reader thread) may come at once.
         GameSender.getInstance().requestFriendList();
         return;
      }
      // Asking someone who is already a friend only shows a message.
      if (FriendList.findFriend(target.id) != null) {
         GameCanvas.showMessage("Ng??i n\u00e0y ?\u00e3 l\u00e0 b?n c?a b?n.");
         return;
      }
      Messenger.getInstance().sendFriendRequest(target.id);
      GameCanvas.showMessage(new StringBuffer("?\u00e3 g?i l?i m?i k?t b?n. Xin ch? ").append(target.name).append("  ").append("??ng \u00fd").toString());
   }

   public final void askFriendship(Player2 player) {
      // The popup is pinned and queued on the message screen. The unread count rises only while
      // that screen is not the one shown.
      Popup popup;
      (popup = new Popup("K?t b?n", -2, new MenuItem("??ng \u00fd", new AcceptFriendAction(player)), new MenuItem("T? ch?i", new RefuseFriendAction(player)), false)).setText(new StringBuffer(String.valueOf(player.name)).append("want to make friends with you. Do you agree?").toString());
      MessageScreen chat = MessageScreen.getInstance();
      Popup shown = popup;
      MessageScreen target = chat;
      shown.pinned = true;
      target.addPopup(shown);
      if (GameCanvas.currentScreen != MessageScreen.getInstance()) {
         MapScreen.unreadCount++;
      }
   }

   public static void onFriendAnswer(Player2 player, boolean accepted) {
      if (accepted) {
         FriendList.getInstance();
         // The list is asked for again when next needed: a refresh now would close this message.
         FriendList.friends = null;
         GameCanvas.showMessage(new StringBuffer(String.valueOf(player.name)).append("Accept friends").toString());
         return;
      }
      GameCanvas.showMessage(new StringBuffer(String.valueOf(player.name)).append("Refuse to friends").toString());
   }

   protected static void sayHello() {
      GameCanvas.showCancelDialog("Xin ch?");
      Messenger.getInstance().sendHello(selectedPlayer.id);
   }

   public static void removeItem(int playerId, int itemId) {
      // The local player's own items are left alone here; only other players on the level lose the
      // worn entry.
      if (playerId == GameMidlet.player.id) {
         return;
      }
      Player2 player;
      ItemRef worn;
      if ((player = Level.findActor(playerId)) != null && (worn = Icons.findById(player.wornItems, itemId)) != null) {
         player.wornItems.removeElement(worn);
      }
   }

   /**
    * Lays out the scroller for the tile grid. Content height is (tiles.length / columns) rows, and
    * the viewport is 7 rows minus 30 high. For example, with cell size 20, 8 columns and 40 tiles,
    * the content is 160 by 100 and the viewport is 162 by 110.
    */
   public final void showPattern(int[] tiles) {
      AreaScreen area = AreaScreen.getInstance();
      int[] pattern = tiles;
      AreaScreen grid = area;
      area.tiles = pattern;
      GameCanvas.scroller.configure(GameCanvas.centerX - (grid.cellSize * grid.columns + 10) / 2 + 4, GameCanvas.centerY - grid.cellSize * 7 / 2 + 4, grid.cellSize, grid.cellSize, grid.columns * grid.cellSize, grid.tiles.length / grid.columns * grid.cellSize, grid.cellSize * grid.columns + 2, grid.cellSize * 7 - 30, pattern.length);
      AreaScreen.getInstance().show(this);
   }

   /**
    * The vector becomes GameMidlet.inventory before the own detail is built, because
    * showPlayerDetail reads it for the storage tab.
    */
   public final void setPlayerList(Vector playerList) {
      GameMidlet.inventory = playerList;
      showPlayerDetail(GameMidlet.player, GameMidlet.playerStats);
   }

   /**
    * Players not on the level are ignored.
    */
   public static void useItem(int playerId, short itemId) {
      Player2 player;
      if ((player = Level.findActor(playerId)) == null) {
         return;
      }
      CatalogueItem item = Icons.getItem(itemId);
      Object o = null;
      // Items of type -1 are pets. Using the current pet again removes its follower and sets petId
      // to -1, but only if the follower is found. Any other pet id sets the new pet and asks for a
      // refresh.
      if (item.type == -1) {
         if (player.petId == itemId) {
            Walker pet;
            if ((pet = Level.findFollower(player.id)) != null) {
               Level.actorList.removeElement(pet);
               player.petId = -1;
            }
         } else {
            player.setPet(itemId);
            GameRequests.getInstance().requestRefresh(player.id);
         }
      } else {
         // For other types, a worn item is taken off and an unworn one is equipped, which toggles
         // the item.
         ItemRef worn;
         if ((worn = Icons.findById(player.wornItems, itemId)) != null) {
            player.wornItems.removeElement(worn);
         } else {
            player.equip(new ItemRef(itemId));
            player.refreshLook();
         }
      }
      // For the local player, an open GameState2 screen runs its right command.
      // GameMidlet.inventory is then set to null and the dialog closes.
      if (playerId == GameMidlet.player.id) {
         if (GameCanvas.currentScreen == GameState2.getInstance()) {
            GameState2.getInstance().rightCommand.action.execute();
         }
         GameMidlet.inventory = null;
         GameCanvas.closeDialog();
      }
   }

   public final void showPlayerDetail(Player2 source, Stats stats) {
      Player2 copy;
      (copy = new Player2()).name = source.name;
      copy.setMoney(source.getMoney());
      copy.id = source.id;
      copy.petId = source.petId;
      copy.mood = source.mood;
      for (int i = 0; i < source.wornItems.size(); ++i) {
         ItemRef worn;
         CatalogueItem item;
         if ((item = Icons.getItem((worn = (ItemRef) source.wornItems.elementAt(i)).id)) != null && item.type != 30 && item.type != 40 && item.type != 50) {
            copy.addItem(worn);
         }
      }
      Vector vector = new Vector();
      Vector vector1 = new Vector();
      for (int i = 0; i < copy.wornItems.size(); ++i) {
         int index = i;
         ItemRef worn;
         CatalogueItem item = Icons.getItem((worn = (ItemRef) copy.wornItems.elementAt(index)).id);
         int ownerId;
         // For the local player, vector1 gets one row per worn item, with null where the type is
         // fixed. Its positions therefore line up with the item rows in vector.
         if ((ownerId = copy.id) == GameMidlet.player.id) {
            MenuItem removeCmd = null;
            if (!Icons.isFixedType(item.type)) {
               removeCmd = new MenuItem("B?", new RemoveWornItemAction(this, item, worn));
            }
            vector1.addElement(removeCmd);
         }
         String s = "";
         if (ownerId == GameMidlet.player.id && !Icons.isFixedType(item.type)) {
            s = "Di chuy?n";
         }
         vector.addElement(new WornItemEntry(s, new WornItemAction(ownerId, item, worn), item, worn, index));
      }
      if (copy.petId != -1) {
         Player2 petOwner = copy;
         CatalogueItem item = Icons.getItem(copy.petId);
         vector.addElement(new PetEntry("Di chuy?n", new PetAction(petOwner), item, petOwner));
      }
      Vector vector2 = new Vector();
      Player2 target = source;
      Player2 profile = target;
      String s = "";
      // The profile button reads differently when a chest is set, when it is the local player's
      // own profile, and otherwise it is empty.
      if (profile.chestId != -1) {
         s = "Chi ti?t";
      } else if (profile.id == GameMidlet.player.id) {
         s = "N\u00e2ng c?p r??ng";
      }
      String s1 = new StringBuffer("TK Ch\u00ednh: ").append(GameCanvas.formatThousands(profile.getMoney())).toString();
      // The second balance is added only when money[2] is not -1.
      if (profile.money[2] != -1) {
         s1 = new StringBuffer(String.valueOf(s1)).append(" - ").append(GameCanvas.formatThousands(profile.money[2])).append("l??ng").toString();
      }
      Owner balance = new Owner(s1, GameCanvas.fontLarge.getWidth(s1));
      Walker pet = Level.findFollower(profile.id);
      vector2.addElement(new ProfileEntry(s, new ProfileAction(profile), profile, pet, balance));
      vector2.addElement(new StatsEntry("", new NoOpAction(), stats));
      Vector vector3 = new Vector();
      Vector vector4 = new Vector();
      // Storage rows come only from the local player's inventory, so GameMidlet.inventory must be
      // set before this runs.
      if (GameMidlet.player.id == target.id) {
         for (int i = 0; i < GameMidlet.inventory.size(); ++i) {
            int index = i;
            ItemRef stored;
            CatalogueItem item = Icons.getItem((stored = (ItemRef) GameMidlet.inventory.elementAt(index)).id);
            vector4.addElement(new MenuItem("B?", new RemoveInventoryItemAction(this, item, stored)));
            vector3.addElement(new InventoryEntry("S? d?ng", new UseItemAction(stored), item, stored, index));
         }
      }
      GameState2.getInstance().detailMode = true;
      // The own view has four tabs, with storage as the fourth, and removal commands on tabs 2 and
      // 3. Another player's view has three tabs. Tabs 0 and 1 get no item vector, and vector2 is
      // the shared header.
      if (GameMidlet.player.id == target.id) {
         GameState2 tabs = GameState2.getInstance();
         String[] titles = {"B?n th\u00e2n", "Ch? s?", "B?n th\u00e2n", "R??ng ??"};
         Vector[] vectors = new Vector[4];
         vectors[2] = vector;
         vectors[3] = vector3;
         tabs.setTabs(titles, vectors, vector2);
         GameState2.getInstance().setTabCommands(vector1, 2);
         GameState2.getInstance().setTabCommands(vector4, 3);
      } else {
         GameState2 tabs = GameState2.getInstance();
         String[] titles = {"B?n th\u00e2n", "Ch? s?", "B?n th\u00e2n"};
         Vector[] vectors = new Vector[3];
         vectors[2] = vector;
         tabs.setTabs(titles, vectors, vector2);
      }
      if (GameCanvas.currentScreen != GameState2.getInstance()) {
         GameState2.getInstance().enter();
      }
   }

   /**
    * Anchor 17 is Graphics.HCENTER | Graphics.TOP, so x is the bar's center. The fill is percent
    * of the inner width (image width minus 4 × scale), clamped to that width. With a 60-wide image
    * at scale 1, the inner width is 56: 50 fills 28, 150 is held at 56, and -10 gives -5, which
    * becomes 0. The printed number is not clamped.
    */
   public static void drawProgressBar(Graphics graphics, String s, int x, int y, int percent) {
      graphics.drawImage(barImage, x, y + 2, 17);
      int maxWidth = barImage.getWidth() - 4 * scale;
      int width;
      if ((width = percent * maxWidth / 100) > maxWidth) {
         width = maxWidth;
      }
      if (width < 0) {
         width = 0;
      }
      GameCanvas.fontLarge.drawString(graphics, s, x - 32 * scale, y + 4 * scale - GameCanvas.fontLarge.getHeight() / 2, 1);
      Drawing.fillRect(x - 27 * scale, y + 4 * scale - 1, width, 4 * scale, 47084, graphics);
      Drawing.fillRect(x - 27 * scale, y + 5 * scale - 1, width, 1 * scale, 8575990, graphics);
      Drawing.fillRect(x - 27 * scale + width, y + 4 * scale - 1, 1, 4 * scale, 13379, graphics);
      GameCanvas.fontLarge.drawString(graphics, new StringBuffer(String.valueOf(percent)).toString(), x + 29 * scale + GameCanvas.fontLarge.getWidth("100"), y + 4 * scale - GameCanvas.fontLarge.getHeight() / 2, 1);
   }

   /**
    * Floats the signed difference, such as "+5" or "-3", 40 units above the local avatar; equal
    * values show nothing.
    */
   private static void showStatChange(int before, int after) {
      if (before != after) {
         GameCanvas.addFloatingString(new StringBuffer(String.valueOf(after - before > 0 ? "+" : "")).append(after - before).toString(), GameMidlet.player.x, GameMidlet.player.y - 40, 0, -1);
      }
   }

   public final void showStats(int playerId, Stats stats) {
      // For the local player, changes float up in the order level, health, energy, charm,
      // intelligence, luck, and then the new stats replace the old ones. No dialog is closed or
      // opened in this case.
      if (playerId == GameMidlet.player.id) {
         showStatChange(GameMidlet.playerStats.level, stats.level);
         showStatChange(GameMidlet.playerStats.health, stats.health);
         showStatChange(GameMidlet.playerStats.energy, stats.energy);
         showStatChange(GameMidlet.playerStats.charm, stats.charm);
         showStatChange(GameMidlet.playerStats.intelligence, stats.intelligence);
         showStatChange(GameMidlet.playerStats.luck, stats.luck);
         GameMidlet.playerStats = stats;
         return;
      }
      GameCanvas.closeDialog();
      // A player id of -1 means the info could not be viewed. A valid id opens the detail only
      // when that player is on the level.
      if (playerId == -1) {
         GameCanvas.showMessage("Kh\u00f4ng th? xem th\u00f4ng tin c?a ng??i n\u00e0y.");
         return;
      }
      Player2 player;
      if ((player = Level.findActor(playerId)) != null) {
         this.showPlayerDetail(player, stats);
      }
   }

   public final void showCategory(String title, int category) {
      Vector vector = new Vector();
      // Row indexes count within the filtered category, not within Icons.shopEntries.
      for (int i = 0; i < Icons.shopEntries.size(); ++i) {
         Slot entry;
         if ((entry = (Slot) Icons.shopEntries.elementAt(i)).category == category) {
            vector.addElement(entry);
         }
      }
      Vector vector1 = new Vector();
      for (int i = 0; i < vector.size(); ++i) {
         int index = i;
         Slot entry = (Slot) vector.elementAt(index);
         vector1.addElement(new ShopEntry("", new ShopEntryAction(this, entry), entry, index));
      }
      GameState2.getInstance().enter();
      GameState2.getInstance().setTabs(new String[]{title}, new Vector[]{vector1}, null);
   }

   protected static void confirmPurchase(Slot entry) {
      GameCanvas.showYesNo("B?n c\u00f3 mu?n mua kh\u00f4ng?", new ConfirmPurchaseAction(entry));
   }

   public static void onTradeResult(short entryId, int money) {
      GameCanvas.closeDialog();
      // An entry id of -1 means the trade failed. For a found entry, category 5 also asks for a
      // refresh, and the new money value is set. An unknown entry id changes nothing.
      if (entryId == -1) {
         GameCanvas.showMessage("Giao d?ch kh\u00f4ng th\u00e0nh c\u00f4ng.");
         return;
      }
      Slot entry;
      if ((entry = Slot.findById(Icons.shopEntries, entryId)) != null) {
         if (entry.category == 5) {
            GameRequests.getInstance().requestRefresh(GameMidlet.player.id);
         }
         GameMidlet.player.setMoney(money);
      }
   }

   public static void showTradeMenu(byte mode, int category, String title, short[] ids, int shopId, String[] captions, String[] codes) {
      // Ignored while GameState2 is already shown, and in that case the dialog is not closed.
      if (GameCanvas.currentScreen == GameState2.getInstance()) {
         return;
      }
      Vector vector = new Vector();
      Vector vector1 = new Vector();
      // In mode 0, with no ids, the list holds every catalogue item of the category that has a
      // positive price; otherwise it holds exactly the listed ids. Category 99 rows get a
      // different button label. Any other mode builds option rows that carry the codes.
      if (mode == 0) {
         if (ids == null || ids.length == 0) {
            for (int i = 0; i < Icons.items.length; ++i) {
               CatalogueItem item;
               if ((item = Icons.items[i]) != null && (item.prices[0] > 0 || item.prices[1] > 0) && category == item.category) {
                  vector.addElement(item);
               }
            }
         } else {
            for (int i = 0; i < ids.length; ++i) {
               vector.addElement(Icons.items[ids[i]]);
            }
         }
         for (int i = 0; i < vector.size(); ++i) {
            int index = i;
            CatalogueItem item = (CatalogueItem) vector.elementAt(i);
            vector1.addElement(new ShopItemEntry(category == 99 ? "Quay s?" : "Mua", new ShopItemAction(category, shopId, item, captions, index), item, index, shopId));
         }
      } else {
         for (int i = 0; i < ids.length; ++i) {
            int index = i;
            vector1.addElement(new OptionEntry("", new ShopOptionAction(codes, index, shopId, category), ids, index, captions));
         }
      }
      // The tab opens only when at least one row was built, but the dialog is closed in every
      // case.
      if (vector1.size() > 0) {
         GameState2.getInstance().enter();
         GameState2.getInstance().setTabs(new String[]{title}, new Vector[]{vector1}, null);
      }
      GameCanvas.closeDialog();
   }

   public static void setMood(int playerId, byte mood) {
      // The local player's mood is set directly; other players get it only when they are on the
      // level.
      if (playerId == GameMidlet.player.id) {
         GameMidlet.player.mood = mood;
         return;
      }
      Player2 player;
      if ((player = Level.findActor(playerId)) != null) {
         player.mood = mood;
      }
   }

   public static void showOptions(int requestId, int targetId, String title, String[] choices) {
      Vector vector = new Vector();
      for (int i = 0; i < choices.length; ++i) {
         // Each choice passes its 0-based position as the choice value.
         vector.addElement(new MenuItem(choices[i], new ChoiceAction(requestId, targetId, i)));
      }
      GameCanvas.showOptions(title, vector);
   }

   public static void setRank(int playerId, short rank) {
      Player2 player;
      if ((player = Level.findActor(playerId)) != null) {
         player.rank = rank;
      }
   }

   private void addMessage(String s) {
      messageQueue.addElement(s);
      // The timer starts only when no notice is running, so a new notice waits and does not cut
      // short the one on screen.
      if (messageTimer == 0) {
         messageTimer = messageDuration;
      }
   }

   public static void showVisitors(Vector visitors) {
      // An empty list opens no menu.
      if (visitors.size() == 0) {
         return;
      }
      Vector vector1 = new Vector();
      for (int i = 0; i < visitors.size(); ++i) {
         Owner visitor = (Owner) visitors.elementAt(i);
         vector1.addElement(new ItemIconEntry(visitor.text, new VisitorAction(visitor), visitor));
      }
      GameCanvas.menuOverlay.show(vector1, 0, new NoOpAction());
   }

   public static void registerListener(ScriptEvent listener) {
      // The list is created on first use and then shared by later calls.
      if (Level.timedEvents == null) {
         Level.timedEvents = new Vector();
      }
      Level.timedEvents.addElement(listener);
   }

   public static void setRoute(int playerId, Vector route) {
      Player2 player;
      if ((player = Level.findActor(playerId)) != null) {
         // The new route always starts from its first point.
         player.route = route;
         player.routeIndex = 0;
      }
   }

   public static void addRequest(byte type, int holderId, short s, int i1, short x, short y) {
      RequestMarker created;
      RequestMarker marker = created = new RequestMarker(type, s, i1);
      short targetY = y;
      short targetX = x;
      int ownerId = holderId;
      RequestMarker request = marker;
      // Holder -2 puts the marker straight at x, y in state 2. A holder on the level makes it
      // start at the holder and move at speed 6 in state 0. A missing holder leaves it at x, y in
      // state 4 with delay 100 and speed 0. In every case the target is x, y.
      if (ownerId == -2) {
         request.x = targetX;
         request.y = targetY;
         request.state = 2;
      } else {
         TextEntity holder;
         if ((holder = Level.findActor(ownerId)) != null) {
            request.x = holder.x;
            request.y = holder.y;
            request.state = 0;
            request.speed = 6;
            request.delay = 0;
         } else {
            request.state = 4;
            request.x = targetX;
            request.y = targetY;
            request.delay = 100;
            request.speed = 0;
         }
      }
      request.targetX = targetX;
      request.targetY = targetY;
      Level.actorList.addElement(created);
      Level.sortByY(Level.spriteList);
   }

   public static void updateRequest(int requestId, int playerId) {
      // look up the request marker with this id
      int i2 = 0;
      RequestMarker found;
      while (true) {
         if (i2 >= Level.actorList.size()) {
            found = null;
            break;
         }
         TextEntity entity;
         RequestMarker candidate;
         if ((entity = (TextEntity) Level.actorList.elementAt(i2)).kind == 5 && (candidate = (RequestMarker) entity).id == requestId) {
            found = candidate;
            break;
         }
         ++i2;
      }
      RequestMarker marker = found;
      if (found != null) {
         RequestMarker request = marker;
         TextEntity holder;
         if ((holder = Level.findActor(playerId)) != null) {
            request.targetX = holder.x;
            request.targetY = holder.y;
            // A holder on the level becomes the new target, with state 1. A missing holder gives
            // state 3. Both cases clear the delay and set speed 6.
            request.state = 1;
            request.delay = 0;
         } else {
            request.delay = 0;
            request.state = 3;
         }
         request.speed = 6;
      }
   }

}
