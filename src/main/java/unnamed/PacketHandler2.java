/*
 * Parses server pushes for the park and social screens once install has made the single instance
 * Trade's listener. handle switches on packet.code, reads each payload from packet.input in wire
 * order and applies it. The targets are the FishingLine sprites kept in SocialScreen.effects, the
 * Scene camera and shake fields, SocialScreen players, actions and lists, Trade offers, home
 * pieces, MidiPlayer tracks and shop results. Codes with no case are ignored. Any exception is
 * caught and printed, so a short or bad packet stops where it failed, and the steps before that
 * point stay applied.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

public final class PacketHandler2 implements PacketListener
{
    /**
     * Made on the first install and kept, so every later install hands Trade the same object.
     */
    private static PacketHandler2 instance;
    /** Park pushes that the tree had no code for: home visitors, a song offer and its data. */
    static final byte VISITORS = -72, TRACK_OFFER = -83, TRACK = -84;
    /** The social menu's server lists: trade entries [byte n][n x (UTF text, int request, int colour)],
     * shortcuts [byte n][n x (UTF text, int request, short icon)]; both are sent with ConnectionHandler.sendRequest. */
    static final byte NEARBY = -73, SHORTCUTS = -76;
    
    /**
     * Each call sets Trade's listener again, replacing whatever listener was there before.
     */
    public static void install() {
        if (PacketHandler2.instance == null) {
            PacketHandler2.instance = new PacketHandler2();
        }
        Trade.getInstance().listener = PacketHandler2.instance;
    }
    
    @Override
    public final void handle(final Packet packet) {
        try {
            switch (packet.code) {
                // A bite: [int player][short item value][byte shake][byte amplitude]. It applies
                // only to a cast line (castState not 0) whose owner is in state 13 or 2 and that
                // is not done yet, so a second bite for the same line changes nothing.
                case 83: {
                    final int playerId = packet.input.readInt();
                    final short itemValue = packet.input.readShort();
                    final byte shakeByte = packet.input.readByte();
                    final byte ampByte = packet.input.readByte();
                    final Scene scene = Scene.getInstance();
                    final FishingLine sprite = Scene.findSprite(playerId);
                    if (sprite != null && sprite.castState != 0) {
                        if (sprite.owner.state == 13 || sprite.owner.state == 2) {
                            if (!sprite.done) {
                                // The line goes taut, its owner moves to state 2, and the value is
                                // kept for the cancel case, which shows the item when the value is
                                // positive.
                                sprite.setState(FishingLine.TAUT);
                                sprite.owner.state = 2;
                                sprite.value = itemValue;
                                GameCanvas.addFloatingString("BITE!!!!", sprite.owner.x, sprite.owner.y - 60, 1, -1);
                                // Only the local player's bite sets up the reel fight: the
                                // targets, shake count and amplitude, a fresh time and a cleared
                                // menu.
                                if (playerId == GameMidlet.player.id) {
                                    scene.lastTarget = -1;
                                    scene.shakeTimer = 0;
                                    scene.centerX = scene.viewWidth / 2;
                                    scene.flag = false;
                                    scene.lastTime = System.currentTimeMillis() / 100L;
                                    scene.menu = null;
                                    // The shake count is the byte less 5, with a floor of 2: a
                                    // byte of 9 gives 4, and a byte of 6 gives 1, which is raised
                                    // to 2.
                                    scene.shakeCount = shakeByte - 5;
                                    scene.shakeAmp = ampByte;
                                    if (scene.shakeCount < 2) {
                                        scene.shakeCount = 2;
                                    }
                                    // Both x marks use the focused line's second-to-last node, so
                                    // focus needs at least two nodes. spawnX sits a twentieth of
                                    // viewWidth right of the node, and targetX the same distance
                                    // left of the matching base node.
                                    scene.spawnX = scene.focus.nodes[scene.focus.count - 2].x + scene.viewWidth / 20;
                                    scene.targetX = scene.focus.baseNodes[scene.focus.count - 2].x - scene.viewWidth / 20;
                                    // targetX is kept on screen. Within 10 of the camera's left
                                    // edge it moves to 30 in. If it plus a tenth of viewWidth
                                    // passes 20 short of the right edge, it is pulled back to end
                                    // there. With camera 0, screen 240, viewWidth 200 and targetX
                                    // 230: 230+20 > 220, so targetX becomes 200.
                                    if (MathUtil.abs(scene.targetX - CameraView.x) < 10) {
                                        scene.targetX = CameraView.x + 30;
                                    }
                                    else if (scene.targetX - CameraView.x + scene.viewWidth / 10 > GameCanvas.screenWidth - 20) {
                                        scene.targetX = CameraView.x + (GameCanvas.screenWidth - 20) - scene.viewWidth / 10;
                                    }
                                    // targetY is that node's y, scaled, plus 30; it moves up 20
                                    // when 20 more would pass the bottom of the screen.
                                    scene.targetY = scene.focus.nodes[scene.focus.count - 2].y * BaseScreen.scale + 30;
                                    if (scene.targetY + 20 > CameraView.y + GameCanvas.screenHeight) {
                                        scene.targetY -= 20;
                                    }
                                    for (int i = 0; i < scene.shakeOffsets.length; ++i) {
                                        scene.shakeOffsets[i] = (byte)MathUtil.random(4);
                                    }
                                }
                                // Set last: done starts the reel game in the game loop, which must see
                                // this fight's time and marker (else the old time ends it at once).
                                sprite.done = true;
                            }
                        }
                    }
                    break;
                }
                case 51: {
                    // A player entering: readEntity parses the whole payload.
                    readEntity(packet);
                    break;
                }
                case 57: {
                    final int targetId = packet.input.readInt();
                    final byte effect = packet.input.readByte();
                    SocialScreen.getInstance();
                    SocialScreen.applyEffect(targetId, effect);
                    break;
                }
                case 53: {
                    final int entityId = packet.input.readInt();
                    SocialScreen.getInstance();
                    SocialScreen.removeEntity(entityId);
                    break;
                }
                case 86: {
                    // [boolean ok], then a UTF message only when ok is false.
                    final boolean success = packet.input.readBoolean();
                    String message = "";
                    if (!success) {
                        message = packet.input.readUTF();
                    }
                    final Scene scene = Scene.getInstance();
                    // On success the focused line and the scene are reset and the previous screen
                    // returns. The camera target puts the player a third of the way across: x 100
                    // at scale 2 on a 240-wide screen gives 200 - 80 = 120.
                    if (success) {
                        scene.focus.reset();
                        scene.screen = scene.previous;
                        scene.reset();
                        CameraView.targetX = GameMidlet.player.x * BaseScreen.scale - GameCanvas.screenWidth / 3;
                        GameCanvas.closeDialog();
                        break;
                    }
                    // On failure the message is shown, and OK runs a SceneResetAction on the
                    // scene.
                    GameCanvas.showOkWithAction(message, new SceneResetAction(scene));
                    break;
                }
                case SocialScreen.REQ_GIFT: {
                    // [int][int][short type], a UTF text only when the type is -1, then [int
                    // amount][byte mode]; all go to doTypedAction.
                    final int firstId = packet.input.readInt();
                    final int secondId = packet.input.readInt();
                    final short actionType = packet.input.readShort();
                    String text = "";
                    if (actionType == -1) {
                        text = packet.input.readUTF();
                    }
                    final int amount = packet.input.readInt();
                    final byte mode = packet.input.readByte();
                    SocialScreen.getInstance().doTypedAction(firstId, secondId, actionType, text, amount, mode);
                    break;
                }
                case Messenger.ACTION: {
                    // Same start as the case above, but type -1 carries a UTF text and any other
                    // type carries a short; the unread one stays empty or 0.
                    final int firstId = packet.input.readInt();
                    final int secondId = packet.input.readInt();
                    final short actionType = packet.input.readShort();
                    String text = "";
                    short extra = 0;
                    if (actionType == -1) {
                        text = packet.input.readUTF();
                    }
                    else {
                        extra = packet.input.readShort();
                    }
                    SocialScreen.getInstance().doAction(firstId, secondId, actionType, text, extra);
                    break;
                }
                case 82: {
                    // A line cast: [int actor]. Nothing happens for an actor the Level does not
                    // know.
                    final int actorId = packet.input.readInt();
                    final Scene scene = Scene.getInstance();
                    final Player2 actor = Level.findActor(actorId);
                    if (actor != null) {
                        final FishingLine existing = Scene.findSprite(actor.id);
                        // Any line the actor already has is removed first, so the new one replaces
                        // it.
                        if (existing != null) {
                            SocialScreen.effects.removeElement(existing);
                        }
                        FishingLine actorSprite = new FishingLine();
                        // For the local player the dialog closes and the new line becomes
                        // scene.focus, which the bite case reads.
                        if (actor.id == GameMidlet.player.id) {
                            GameCanvas.closeDialog();
                            scene.focus = actorSprite;
                            scene.centerX = scene.viewWidth / 2;
                        }
                        else {
                            actorSprite = new FishingLine();
                        }
                        SocialScreen.effects.addElement(actorSprite);
                        // An actor in state 2 is bound with setPlayer. Otherwise only another
                        // player's line gets owner and active set here, and the local player's
                        // line gets neither.
                        if (actor.state != 2) {
                            if (actor.id != GameMidlet.player.id) {
                                actorSprite.owner = actor;
                                actorSprite.active = true;
                            }
                        }
                        else {
                            actorSprite.setPlayer(actor);
                        }
                    }
                    break;
                }
                case 88: {
                    // Fish details: [int actor][byte kind][byte size][int weight][short id], shown
                    // as one FishInfoItem in a one-title GameState2 list.
                    final int actorId = packet.input.readInt();
                    final byte fishKind = packet.input.readByte();
                    final byte fishSize = packet.input.readByte();
                    final int fishWeight = packet.input.readInt();
                    final short fishId = packet.input.readShort();
                    Scene.getInstance();
                    Player2 actor = Level.findActor(actorId);
                    // Falls back to FriendList.friends when the level has no such actor. The last
                    // matching entry wins.
                    if (actor == null && FriendList.friends != null) {
                        for (int j = 0; j < FriendList.friends.size(); ++j) {
                            final Player2 candidate = (Player2)FriendList.friends.elementAt(j);
                            if (candidate.id == actorId) {
                                actor = candidate;
                            }
                        }
                    }
                    // With no actor found nothing is shown, but the dialog below still closes.
                    if (actor != null) {
                        final Vector vector = new Vector();
                        vector.addElement(new FishInfoItem("", new NoOpAction(), actor, fishKind, fishSize, fishWeight, fishId));
                        GameState2.getInstance().show(new String[] { "Propertise" }, new Vector[1], vector);
                        GameState2.getInstance().refresh();
                    }
                    GameCanvas.closeDialog();
                    break;
                }
                case Messenger.CANCEL: {
                    // [int actor]. For the local player the previous screen and the pending menu
                    // come back, centerX returns to half of viewWidth and the dialog closes.
                    final int actorId = packet.input.readInt();
                    final Scene scene = Scene.getInstance();
                    final FishingLine sprite = Scene.findSprite(actorId);
                    if (actorId == GameMidlet.player.id) {
                        scene.centerX = scene.viewWidth / 2;
                        scene.screen = scene.previous;
                        scene.menu = scene.pending;
                        GameCanvas.closeDialog();
                    }
                    if (sprite != null) {
                        // value comes from the bite or reel case. Only a positive value shows the
                        // item, so a reel value below zero shows nothing here.
                        if (sprite.value > 0) {
                            final CatalogueItem item = Icons.getItem(sprite.value);
                            if (item != null) {
                                final Tile tile = Icons.tiles[item.tileIndex];
                                // The tile fields are multiplied by BaseScreen.scale before the
                                // region is cut from the sheet image: a 16 by 16 tile at scale 2
                                // is cut as 32 by 32.
                                final Image image = Image.createImage(Icons.getSheet(tile.sheetId).image, tile.sx * BaseScreen.scale, tile.sy * BaseScreen.scale, tile.w * BaseScreen.scale, tile.h * BaseScreen.scale, 0);
                                GameCanvas.addFloatingImage(1, sprite.owner.x, sprite.owner.y + sprite.owner.height - 50, image, -1);
                            }
                        }
                        // The line is removed whether or not an image was shown.
                        SocialScreen.effects.removeElement(sprite);
                    }
                    break;
                }
                case 54: {
                    Trade.readOffer(packet);
                    break;
                }
                case 78: {
                    // Accepted with no effect, and no payload field is read.
                    break;
                }
                case 87: {
                    // A line state for an actor seen fishing (state 2 or 13): [int actor][byte
                    // line state]. The actor's current line is swapped for a fresh one, set up as
                    // already cast.
                    final int actorId = packet.input.readInt();
                    final byte lineState = packet.input.readByte();
                    Scene.getInstance();
                    final Player2 actor = Level.findActor(actorId);
                    if (actor != null && (actor.state == 2 || actor.state == 13)) {
                        // As in 82, the synced line replaces the one the actor has (else two are drawn).
                        SocialScreen.effects.removeElement(Scene.findSprite(actorId));
                        final FishingLine actorSprite = new FishingLine();
                        SocialScreen.effects.addElement(actorSprite);
                        actorSprite.setPlayer(actor);
                        actorSprite.init();
                        // The float end lands 125 units right of the actor, plus 35 for each scale
                        // step above 1, plus MathUtil.random(25); at scale 2 that is 160 plus the
                        // random part.
                        actorSprite.nodes[actorSprite.count - 1].x = actor.x + 125 + (BaseScreen.scale - 1) * 35 + MathUtil.random(25);
                        actorSprite.nodes[actorSprite.count - 1].y = actor.y;
                        actorSprite.castState = 1;
                        actorSprite.timer = -1;
                        actorSprite.setState(FishingLine.FLOATING);
                        // lineState 2 marks the line done, and 3 marks it done and caught with
                        // kind 2; any other value leaves it floating.
                        if (lineState == 2) {
                            actorSprite.done = true;
                        }
                        else if (lineState == 3) {
                            actorSprite.done = true;
                            actorSprite.caught = true;
                            actorSprite.kind = 2;
                        }
                    }
                    break;
                }
                case 60: {
                    // [byte n][n bytes]. Bytes are signed, so values above 127 arrive negative,
                    // and a negative n makes the array throw, which the catch prints.
                    final int count = packet.input.readByte();
                    final int[] pattern = new int[count];
                    for (int k = 0; k < count; ++k) {
                        pattern[k] = packet.input.readByte();
                    }
                    SocialScreen.getInstance().showPattern(pattern);
                    GameCanvas.closeDialog();
                    break;
                }
                case SocialScreen.REQ_REEL: {
                    final int actorId = packet.input.readInt();
                    final short itemValue = packet.input.readShort();
                    final Scene scene = Scene.getInstance();
                    final FishingLine sprite = Scene.findSprite(actorId);
                    if (sprite != null) {
                        // For an owner still fishing (state 2 or 13) the line becomes caught and
                        // taut with the value, and a negative value also floats "disorder". A line
                        // whose owner has left those states is removed instead.
                        if (sprite.owner.state == 2 || sprite.owner.state == 13) {
                            if (itemValue < 0) {
                                GameCanvas.addFloatingString("disorder", sprite.owner.x, sprite.owner.y - 60, 1, -1);
                            }
                            sprite.value = itemValue;
                            sprite.caught = true;
                            sprite.setState(FishingLine.TAUT);
                            // Only for the local player does the menu switch to scene.background
                            // and the dialog close.
                            if (sprite.owner.id == GameMidlet.player.id) {
                                scene.menu = scene.background;
                                GameCanvas.closeDialog();
                            }
                        }
                        else {
                            SocialScreen.effects.removeElement(sprite);
                        }
                    }
                    break;
                }
                case Messenger.INVITE: {
                    // The byte code comes before the int target on the wire.
                    final byte code = packet.input.readByte();
                    final int targetId = packet.input.readInt();
                    SocialScreen.getInstance();
                    SocialScreen.handleInvite(code, targetId);
                    break;
                }
                case 55: {
                    Trade.readResponse(packet);
                    break;
                }
                case -69: {
                    // No payload; only an OK notice whose action is a DismissAction.
                    GameCanvas.showOkWithAction("you are the owner chased", new DismissAction());
                    break;
                }
                // The visitors of the own home: [byte n][n x (int id, UTF name)].
                case VISITORS: {
                    final Vector visitors = new Vector();
                    // n is a signed byte, so more than 127 entries read as a negative count and
                    // none are read; the same holds for the loop below. Here the id comes before
                    // the name.
                    for (int n = packet.input.readByte(), i = 0; i < n; ++i) {
                        final int id = packet.input.readInt();
                        final Owner visitor = new Owner(packet.input.readUTF(), 0);
                        visitor.ownerId = id;
                        visitors.addElement(visitor);
                    }
                    SocialScreen.showVisitors(visitors);
                    break;
                }
                case NEARBY:
                case SHORTCUTS: {
                    // One parser serves both lists: text, then the request id into ownerId, then a
                    // colour or an icon according to the code. The finished Vector replaces
                    // SocialScreen.nearbyItems or friendList whole, so an empty list clears it.
                    final Vector entries = new Vector();
                    for (int n = packet.input.readByte(), i = 0; i < n; ++i) {
                        final Owner entry = new Owner(packet.input.readUTF(), 0);
                        entry.ownerId = packet.input.readInt();
                        if (packet.code == NEARBY) {
                            entry.color = packet.input.readInt();
                        } else {
                            entry.itemId = packet.input.readShort();
                        }
                        entries.addElement(entry);
                    }
                    if (packet.code == NEARBY) {
                        SocialScreen.nearbyItems = entries;
                    } else {
                        SocialScreen.friendList = entries;
                    }
                    break;
                }
                // A song for the area: [UTF title][byte track]; its data: [byte track][int n][n bytes].
                case TRACK_OFFER: {
                    // Java evaluates arguments left to right, so the title is read before the
                    // track byte, matching the wire order.
                    MidiPlayer.instance.askAndPlay(packet.input.readUTF(), packet.input.readByte());
                    break;
                }
                case TRACK: {
                    final byte track = packet.input.readByte();
                    // The int length sizes the buffer, and readFully must fill it; a short packet
                    // or a negative length throws, and the track is not added.
                    final byte[] data = new byte[packet.input.readInt()];
                    packet.input.readFully(data);
                    MidiPlayer.instance.addTrack(data, track);
                    break;
                }
                // A piece of the home placed (-74) or stored (-66): [short id][byte x][byte y][byte floor].
                case -74:
                case -66: {
                    final short id = packet.input.readShort();
                    // The cell bytes are multiplied by Level.cellSize into map units. The floor
                    // byte is read inside the call, after x and y, and the flag is true only for a
                    // placed piece.
                    final int x = packet.input.readByte() * Level.cellSize;
                    final int y = packet.input.readByte() * Level.cellSize;
                    GameScreen.updatePiece(new Entity(GameScreen.HOME_ITEM, x, y, packet.input.readByte(), id), packet.code == -74);
                    break;
                }
                case SocialScreen.REQ_BUY_ENTRY: {
                    // [short result], then an int amount unless the result is -1, in which case
                    // amount stays 0.
                    final short resultCode = packet.input.readShort();
                    int amount = 0;
                    if (resultCode != -1) {
                        amount = packet.input.readInt();
                    }
                    SocialScreen.getInstance();
                    SocialScreen.onTradeResult(resultCode, amount);
                    break;
                }
                case -24: {
                    // [short result], then [int amount][byte mode] unless the result is -1, in
                    // which case both stay 0.
                    final short resultCode = packet.input.readShort();
                    int amount = 0;
                    byte mode = 0;
                    if (resultCode != -1) {
                        amount = packet.input.readInt();
                        mode = packet.input.readByte();
                    }
                    ClothesShop.getInstance().applyResult(resultCode, amount, mode);
                    break;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Parses [int id][UTF name][byte n][n x short item id][short x][short y][byte
     * rank][byte][short score] into a new Player2 for SocialScreen.addPlayer. The player is added
     * only after every field is read, so an IOException leaves the screen unchanged.
     */
    public static void readEntity(final Packet packet) throws IOException {
        final Player2 localPlayer = new Player2();
        localPlayer.id = packet.input.readInt();
        localPlayer.setName(packet.input.readUTF());
        for (int n = packet.input.readByte(), i = 0; i < n; ++i) {
            localPlayer.addItem(new ItemRef(packet.input.readShort()));
        }
        localPlayer.x = packet.input.readShort();
        localPlayer.y = packet.input.readShort();
        localPlayer.rank = packet.input.readByte();
        // Stored as 100 minus the byte: 30 gives 70, while -50 gives 150, which the byte cast
        // wraps to -106.
        localPlayer.health = (byte)(100 - packet.input.readByte());
        localPlayer.score = packet.input.readShort();
        SocialScreen.getInstance().addPlayer(localPlayer);
    }
}
