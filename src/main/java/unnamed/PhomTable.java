/*
 * Draws and drives the Phom card table: the local player's ten-slot hand plus, for each of four
 * seats, rows of discards, laid melds, taken cards and cards revealed at the end. Server replies
 * arrive through the public callbacks (startRound, beginDrag, onTake, onMeld, onDiscard,
 * onRegroup, showResults, restoreState), which rewrite these arrays and switch the soft-key
 * commands. handleInput turns keys and touches into cursor moves, lifting and dropping cards, and
 * selection, and sends discards and meld changes through ScreenManager. update moves the card
 * animations along, enforces the turn deadline and recomputes hand spacing, and paintTable then
 * draws everything from the same shared state. Groups are kept as numbers in Card.state: 0 means
 * ungrouped, 1 to 3 are groups built round taken cards, and 4 upward are groups found
 * automatically.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

 /**
  * Extends AdminScreen and reads and writes its inherited fields (selectedIndex, cardSpacing,
  * currentPlayerId, leftCommand, rightCommand) directly, so those fields share state with the base
  * screen.
  */
 final public class PhomTable extends AdminScreen {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static PhomTable instance;
    /**
     * Step in pixels between revealed cards in the end-of-round rows, and the top offset of one
     * meld anchor.
     */
    private int cardGap = 16;
    /**
     * Per-seat discard count, used to centre each discard row. beginDrag adds one and onTake
     * resyncs it from pileIndexes.
     */
    private int[] rowSizes = new int[4];
    /**
     * discards[seat][slot] holds up to four discarded card values, -1 for empty. They are painted
     * at meldPoints.
     */
    private int[][] discards = new int[4][4];
    /**
     * Anchor of the local hand row. Its y leaves room for the bottom menu on screens wider than
     * 128 pixels.
     */
    private Point tableOrigin;
    /**
     * Current position of a discard flying toward its seat's discard row. update halves the
     * remaining distance each frame.
     */
    private Point dragPos;
    /**
     * Each of these point arrays is indexed by AdminScreen.seatMap value, a screen side: 0 top, 1
     * left, 2 bottom, 3 right, as the coordinates in layoutPoints show.
     */
    private Point[] avatarPoints;
    private Point[] meldPoints;
    private Point[] discardPoints;
    /**
     * Cursor anchor. Its y is nudged up and down by blinkTimer while painting.
     */
    private Point cursorPos;
    // danh sachs cac bai tren tay cua nguoi choi` .
    Card[] handCards = new Card[10];
    // danh sachs cac bai ha phom cua nguoi choi` .
    private Card[] meldCards = new Card[3];
    /**
     * Per hand slot: 0 marks the card chosen for discard (drawn raised by 5 pixels), -1 otherwise.
     */
    int[] selectedFlags = new int[10];
    // ha phom
    private int[][] melds = new int[4][12];
    //phom an
    private int[][] takenCards = new int[4][3];
    /**
     * Number of taken cards per seat, used to centre the taken-card rows.
     */
    private int[] takenCount = new int[4];
    /**
     * Non-empty entries in melds[seat], recounted after every onMeld.
     */
    private int[] meldCount = new int[4];
    /**
     * True while a discarded card flies to its row. It ends in update, which also clears the
     * selection.
     */
    private boolean dragging;
    private Card tempCard;
    /**
     * Revealed cards per seat. showResults replaces the whole array with the server's rows.
     */
    private int[][] hiddenCards = new int[4][11];
    /**
     * Revealed count per seat, used for centring.
     */
    private byte[] hiddenCounts = new byte[4];
    /**
     * Slot inside each seat's discard row given by the server (indexCard). Discards and moves are
     * written at that slot.
     */
    private byte[] pileIndexes = new byte[4];
    /**
     * Number of cards the local player has taken this round. Each take uses the new value (1, 2,
     * 3) as the group state of the taken card and its partners.
     */
    private int groupCounter;
    /**
     * Starts at 3, so automatic groups made by fixGroups get states 4 and up. resetGroups counts
     * it back down.
     */
    private int nextGroupId;
    /**
     * Player id whose seat a flying discard comes from.
     */
    int fromPlayer;
    /**
     * Value of the card in flight, or the card just drawn or taken.
     */
    int pendingCard;
    /**
     * Player id whose avatar gets the turn arrow. Its discard row is the one onTake takes from.
     */
    int discardPlayer;
    /**
     * Card lifted out of the hand with key 8. A value of -1 means nothing is lifted. While lifted,
     * the slot under the cursor is kept empty.
     */
    Card dragCard;
    /**
     * Slot the lifted card came from. commitDrag returns it there.
     */
    int dragIndex;
    boolean showingResult;
    int winnerIndex;
    boolean finished;
    /**
     * Set once the local player has laid melds. After that, a drawn card is offered to those melds
     * instead of regrouping the hand.
     */
    private boolean selfMeld;
    /**
     * Final scores per seat. -1 means no result, and -2 is shown as "FIRE".
     */
    private int[] results = new int[4];
    /**
     * Ranges 0 to 2. Key 2 raises it and key 8 lowers it. At 2 the cursor card is flagged, and at
     * 0 (via key 8) the card is lifted.
     */
    private int selectState;
    /**
     * True while a sendMeldAt request waits for onRegroup. handleInput ignores all input until
     * then.
     */
    boolean discarding;
    /**
     * animatingDrop moves dropCard into the hand. animatingTake moves takeCard to the taker's
     * seat.
     */
    private boolean animatingDrop;
    private boolean animatingTake;
    private Point dropPos;
    private Card dropCard;
    private Card takeCard;
    /**
     * Marker colours for the group-state pairs 1/4, 2/5 and 3/6 in paintGroupMarker.
     */
    private int colorOne = 0x073AF8;
    private int colorTwo = 0x07E4F8;
    private int colorThree = 0x07F81E;
    private MenuItem eatCommand;
    private MenuItem getCommand;
    private MenuItem lowerCommand;
    /**
     * Screen x of hand slot 0, recomputed every update from the card count and spacing.
     */
    private int handX;
    /**
     * Touch state for tapping the already-selected card: 0 sends key 2, and later taps alternate
     * states 2 and 0 while sending key 8.
     */
    private int rearrangeState = 0;
    /**
     * -2 means no regroup is pending. -1 means the lifted card is leaving a taken-card group. A
     * value of 0 or more is the card's group before it joined one, restored by onRegroup on
     * refusal.
     */
    int previousGroup = -2;
    /**
     * Frame counter for the cursor bob. It wraps after 8 frames.
     */
    private int blinkTimer;
    /**
     * Values of hand cards that join a newly taken card. onTake reads its first length entries.
     */
    int[] takenIds = new int[5];
    /**
     * Hand slot where the drawn card lands. It is reset to 0 after the drop animation.
     */
    private int dropIndex = 0;

    /**
     * Lazily creates the single table on the first call. Later calls return that same object.
     */
    public static PhomTable getInstance() {
        if (instance == null) {
            instance = new PhomTable();
        }
        return instance;
    }

    /**
     * Clears this table's round state before the base class resets its own.
     */
    public final void reset() {
        initState();
        super.reset();
    }

    /**
     * Returns every per-round array to -1 or 0. tableOrigin must already exist, because dragPos
     * copies it, so layoutPoints has to run first.
     */
    private void initState() {
        for (int i = 0; i < 10; i++) {
            this.handCards[i] = new Card((byte) -1, true);
            this.selectedFlags[i] = -1;
            if (i < 3) {
                this.meldCards[i] = new Card((byte) -1, true);
            }
        }
        this.selectedIndex = 0;
        this.pendingCard = -1;
        this.dragPos = new Point();
        this.dragPos.x = this.tableOrigin.x;
        this.dragPos.y = this.tableOrigin.y;
        this.dragging = false;
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                this.discards[i][j] = -1;
                if (j < 3) {
                    this.takenCards[i][j] = -1;
                }
            }
            for (int j = 0; j < 12; j++) {
                this.melds[i][j] = -1;
                if (j < 11) {
                    this.hiddenCards[i][j] = -1;
                }
            }
            this.results[i] = -1;
            this.rowSizes[i] = 0;
            this.takenCount[i] = 0;
            this.meldCount[i] = 0;
            this.hiddenCounts[i] = 0;
            this.pileIndexes[i] = 0;
        }
        this.groupCounter = 0;
        // Leaves states 1 to 3 free for taken-card groups numbered by groupCounter.
        this.nextGroupId = 3;
        this.dragCard = new Card((byte) -1, true);
        this.dragIndex = -1;
        // Starting at 1 means one key-2 press flags the card (state 2), and one key-8 press lifts
        // it (state 0).
        this.selectState = 1;
        this.showingResult = false;
        this.winnerIndex = -1;
        this.finished = false;
        this.selfMeld = false;
        this.previousGroup = -2;
        this.discarding = false;
        this.discardPlayer = -1;
        this.animatingDrop = false;
        this.animatingTake = false;
        this.dropPos = new Point(GameCanvas.centerX, GameCanvas.centerY, 3);
        this.dropCard = new Card((byte) -1, true);
        this.takeCard = new Card((byte) -1, true);
    }

    /**
     * Recomputes all anchors after the base layout. The drop start point is reset to the new
     * screen centre.
     */
    public final void layout() {
        super.layout();
        PhomTable.this.layoutPoints();
        this.dropPos = new Point(GameCanvas.centerX, GameCanvas.centerY, 3);
    }

    /**
     * Builds every anchor from the current screen size. Third Point arguments are drawing anchors,
     * used for example by paintPlayerNames.
     */
    private void layoutPoints() {
        this.tableOrigin = new Point();
        this.cursorPos = new Point();
        // tableOrigin.x is centre minus 27. cursorPos sits 24 pixels left of and 47 pixels above
        // tableOrigin.
        this.tableOrigin.x = GameCanvas.centerX - 27;
        if (GameCanvas.screenWidth > 128) {
            this.tableOrigin.y = GameCanvas.screenHeight - 15 - MenuScreen2.bottomMargin;
        }
        else {
            this.tableOrigin.y = GameCanvas.screenHeight;
        }
        this.cursorPos.x = this.tableOrigin.x - 24;
        this.cursorPos.y = this.tableOrigin.y - 47;
        Point[] corners = new Point[]{new Point(GameCanvas.centerX + 5, 5, 0), new Point(5, GameCanvas.centerY, 0), new Point(GameCanvas.centerX + 5, GameCanvas.screenHeight - 50, 0), new Point(GameCanvas.screenWidth - 5, GameCanvas.centerY, 1)};
        avatarPoints = new Point[]{new Point(GameCanvas.centerX, GameCanvas.screenHeight / 4 - 10, 2), new Point(GameCanvas.screenWidth / 4 + 5, GameCanvas.centerY - 15, 0), new Point(GameCanvas.centerX, GameCanvas.screenHeight - 50 - GameCanvas.screenHeight / 4, 2), new Point(GameCanvas.screenWidth - GameCanvas.screenWidth / 4 - 5, GameCanvas.centerY - 15, 1)};
        Point[] positions = new Point[]{new Point(GameCanvas.centerX, 2, 3), new Point(10, GameCanvas.centerY, 20), new Point(GameCanvas.centerX - 10, GameCanvas.screenHeight - 75 - MenuScreen2.bottomMargin, 3), new Point(GameCanvas.screenWidth - 60, GameCanvas.centerY, 3)};
        // Screens wider than 176 pixels draw full card images and get wider spacing. Smaller
        // screens use BoxRenderer.drawPlain with the tighter positions below.
        if (GameCanvas.screenWidth > 176) {
            this.meldPoints = new Point[]{new Point(GameCanvas.centerX, cardGap, 0), new Point(27 + this.cardSpacing, GameCanvas.centerY - 20, 0), new Point(GameCanvas.centerX, GameCanvas.screenHeight - 60 - MenuScreen2.bottomMargin, 0), new Point(GameCanvas.screenWidth - 27 - this.cardSpacing, GameCanvas.centerY - 20, 0)};
            this.discardPoints = new Point[]{new Point(GameCanvas.centerX, -12, 0), new Point(27, GameCanvas.centerY - 20, 0), new Point(GameCanvas.centerX, GameCanvas.screenHeight - 32 - MenuScreen2.bottomMargin, 0), new Point(GameCanvas.screenWidth + (13 - this.cardSpacing), GameCanvas.centerY - 20, 0)};
        }
        else {
            this.meldPoints = new Point[]{new Point(GameCanvas.centerX + 20, cardGap + 36, 0), new Point(27 + this.cardSpacing, GameCanvas.centerY - 5, 0), new Point(GameCanvas.centerX + 20, GameCanvas.screenHeight - 30, 0), new Point(GameCanvas.screenWidth - 8, GameCanvas.centerY - 5, 0)};
            this.discardPoints = new Point[]{new Point(GameCanvas.centerX + 20, 32, 0), new Point(27, GameCanvas.centerY - 5, 0), new Point(GameCanvas.centerX, GameCanvas.screenHeight - 20, 0), new Point(GameCanvas.screenWidth + 3, GameCanvas.centerY - 5, 0)};
            // Narrow screens other than exactly 128 pixels wide move the bottom seat's rows up
            // from the screen edge.
            if (GameCanvas.screenWidth != 128) {
                this.meldPoints[2].y = GameCanvas.screenHeight - 47;
                this.discardPoints[2].y = GameCanvas.screenHeight - 32;
            }
        }
    }

    /**
     * layoutPoints must precede initState, because initState copies tableOrigin into dragPos.
     */
    public PhomTable() {
        this.layoutPoints();
        this.initState();
        this.eatCommand = new MenuItem("EAT", new EatCommand(this));
        this.getCommand = new MenuItem("Get", new GetCommand(this));
        this.lowerCommand = new MenuItem("Lower phom", new LowerPhomCommand(this));
    }

    /**
     * Soft keys while the local player may take the last discard (left) or draw (right).
     */
    final void showEatGetCommands() {
        this.leftCommand = this.eatCommand;
        this.rightCommand = this.getCommand;
    }

    /**
     * Left key becomes the base class's default command. The timeout in update treats it as the
     * discard phase.
     */
    private void showDefaultCommand() {
        this.leftCommand = AdminScreen.defaultCommand;
        this.rightCommand = null;
    }

    final void clearCommands() {
        this.leftCommand = null;
        this.rightCommand = null;
    }

    /**
     * Shown when the local player may lay melds. The timeout in update runs its action
     * automatically.
     */
    private void showLowerCommand() {
        this.leftCommand = this.lowerCommand;
        this.rightCommand = null;
    }

    final void showBackCommand() {
        this.leftCommand = AdminScreen.backCommand;
        this.rightCommand = null;
    }

    /**
     * Hides the result view and resets the table before the base class leaves the screen.
     */
    public final void leave() {
        this.showingResult = false;
        this.reset();
        super.leave();
    }

    /**
     * Puts the lifted card back into its origin slot. removeSlot closes the empty gap under the
     * cursor, then shiftRight reopens a gap at dragIndex. For example, a card lifted at slot 2 and
     * carried to slot 5 ends up back at slot 2 with the hand order restored. Does nothing when no
     * card is lifted.
     */
    final void commitDrag() {
        if (this.dragIndex == -1 || this.dragCard.value == -1) {
            return;
        }
        if (GameCanvas.instance.hasPointerEvents()) {
            this.removeSlot(this.selectedIndex);
            this.shiftRight(this.dragIndex);
            this.handCards[this.dragIndex] = this.dragCard;
            this.dragCard = new Card((byte) -1, true);
        }
        else {
            this.removeSlot(this.selectedIndex);
            this.shiftRight(this.dragIndex);
            this.handCards[this.dragIndex] = this.dragCard;
            this.dragCard = new Card((byte) -1, true);
        }
    }

    /**
     * Empties one slot without moving the others.
     */
    final void clearSlot(int cardIndex) {
        this.handCards[cardIndex] = new Card((byte) -1, true);
    }

    /**
     * Stores the turn start in whole seconds. update measures elapsedSeconds from it.
     */
    static void markTime() {
        AdminScreen.startTime = System.currentTimeMillis() / 1000;
    }

    /**
     * Ignores input while a regroup reply is pending, while paused (watching), between rounds,
     * under the empty command, or during a discard flight. A touch is turned into the same key
     * flags that the key branches below consume.
     */
    public final void handleInput() {
        super.handleInput();
        if (this.discarding) {
            return;
        }
        if (AdminScreen.paused) {
            return;
        }
        if (!AdminScreen.roundActive) {
            return;
        }
        if (this.leftCommand == AdminScreen.emptyCommand) {
            return;
        }
        if (this.dragging) {
            return;
        }
        // freeIndex counts the occupied leading slots, so the hit box only spans real cards. A
        // full hand counts as 10.
        int freeIndex = this.freeSlot();
        if (freeIndex == -1) {
            freeIndex = 10;
        }
        if (GameCanvas.isTouchInRect(this.handX - AdminScreen.cardWidth / 2, this.tableOrigin.y - AdminScreen.cardHeight / 2 - 20, freeIndex * this.cardSpacing + AdminScreen.cardWidth / 2, AdminScreen.cardHeight - 28) && GameCanvas.pointerUp) {
            // Column under the finger. For example, with handX 40, cardWidth 30, spacing 20 and
            // pointerX 70: (70 - 25) / 20 = 2.
            int touchIndex = (GameCanvas.pointerX - (this.handX - AdminScreen.cardWidth / 2)) / this.cardSpacing;
            if (touchIndex >= 0 && touchIndex < freeIndex) {
                boolean used = false;
                if (this.selectedIndex == touchIndex) {
                    // Tapping the selected card acts like key 2. If it was already flagged, the
                    // next taps act like key 8, toggling rearrangeState between 2 and 0.
                    if (this.rearrangeState == 0) {
                        GameCanvas.keyDownFlags[2] = true;
                        if (this.selectedFlags[this.selectedIndex] != -1) {
                            this.rearrangeState = 1;
                        }
                    }
                    else {
                        if (this.rearrangeState == 2) {
                            this.rearrangeState = 0;
                        }
                        else {
                            this.rearrangeState = 2;
                        }
                        GameCanvas.keyDownFlags[8] = true;
                    }
                }
                else {
                    // With a card lifted, tapping elsewhere moves one step toward the tap, so the
                    // empty gap travels with the cursor instead of jumping.
                    if (this.dragCard.value != -1) {
                        if (touchIndex < this.selectedIndex) {
                            GameCanvas.keyDownFlags[4] = true;
                        }
                        else if (touchIndex > this.selectedIndex) {
                            GameCanvas.keyDownFlags[6] = true;
                        }
                        used = true;
                    }
                    if (!used) {
                        this.selectedIndex = touchIndex;
                    }
                }
            }
        }
        // Key 2 first refuses any card that is itself a taken card, since those stay in place.
        if (GameCanvas.consumeKey(2)) {
            for (int i = 0; i < 3; ++i) {
                if (this.meldCards[i].value != this.handCards[this.selectedIndex].value || this.meldCards[i].value == -1) {
                    continue;
                }
                return;
            }
            if (this.selectState < 2) {
                ++this.selectState;
            }
            if (this.selectState > 0 && this.dragCard.value != -1) {
                // stateBeforeSwap ends up holding the value of the taken card whose group the
                // lifted card belongs to, or -1 if none. If several match, the last one wins.
                PhomTable phomTable = this;
                byte stateBeforeSwap = -1;
                for (int j = 0; j < 3; ++j) {
                    if (phomTable.dragCard.state != phomTable.meldCards[j].state) {
                        continue;
                    }
                    stateBeforeSwap = phomTable.meldCards[j].value;
                }
                // Provisional placement, so that tryRearrange can see the card in its new slot.
                phomTable.handCards[phomTable.selectedIndex] = phomTable.dragCard;
                place: {
                    if (stateBeforeSwap != -1) {
                        // When leaving its taken-card group would break that meld, the card goes
                        // back to its origin slot and the drop ends.
                        if (!phomTable.tryRearrange(phomTable.selectedIndex)) {
                            phomTable.dragCard = phomTable.handCards[phomTable.selectedIndex];
                            phomTable.clearSlot(phomTable.selectedIndex);
                            phomTable.commitDrag();
                            break place;
                        }
                        // The slot is emptied again because dragCard still holds the card to be
                        // placed below.
                        phomTable.clearSlot(phomTable.selectedIndex);
                    }
                    // The card stays in its group when a neighbour of the target slot has the same
                    // nonzero state. It is simply set down there.
                    if (phomTable.dragCard.state != 0 && (phomTable.selectedIndex > 0 && phomTable.handCards[phomTable.selectedIndex - 1].state == phomTable.dragCard.state || phomTable.selectedIndex < 9 && phomTable.handCards[phomTable.selectedIndex + 1].state == phomTable.dragCard.state)) {
                        phomTable.handCards[phomTable.selectedIndex] = phomTable.dragCard;
                        phomTable.dragCard = new Card((byte) -1, true);
                    }
                    else if (stateBeforeSwap != -1 && phomTable.dragCard.state != 0) {
                        if (stateBeforeSwap != -1) {
                            phomTable.previousGroup = -1;
                            if (phomTable.dragIndex != phomTable.selectedIndex) {
                                phomTable.animateDiscard(phomTable.dragCard, stateBeforeSwap);
                            }
                        }
                    }
                    else {
                        // Checks whether the right neighbour belongs to a taken-card group that
                        // the lifted card would extend. tempTake collects that group's values plus
                        // the lifted card in the first other slot. For example, the group {20, 24,
                        // 28} plus 32 sorts to four cards with value/4 running 5 to 8 and value%4
                        // all 0, which is a run.
                        if (phomTable.selectedIndex < 9) {
                            for (int i = 0; i < 3; ++i) {
                                if (phomTable.meldCards[i].state == 0 || phomTable.handCards[phomTable.selectedIndex + 1].state != phomTable.meldCards[i].state) {
                                    continue;
                                }
                                int[] tempTake = new int[10];
                                boolean firstEmptyDone = false;
                                for (int i2 = 0; i2 < 10; ++i2) {
                                    if (phomTable.handCards[i2].state == phomTable.meldCards[i].state) {
                                        tempTake[i2] = phomTable.handCards[i2].value;
                                        continue;
                                    }
                                    if (firstEmptyDone) {
                                        tempTake[i2] = -1;
                                        continue;
                                    }
                                    firstEmptyDone = true;
                                    tempTake[i2] = phomTable.dragCard.value;
                                }
                                int[] sorted = PhomTable.sortInts(tempTake);
                                // The card joins the group provisionally. Its old state is kept in
                                // previousGroup so that a refusal from the server can restore it.
                                if (phomTable.isSet(sorted) || phomTable.isRun(sorted)) {
                                    phomTable.previousGroup = phomTable.dragCard.state;
                                    phomTable.dragCard.state = phomTable.meldCards[i].state;
                                    phomTable.handCards[phomTable.selectedIndex] = phomTable.dragCard;
                                    if (phomTable.dragIndex != phomTable.selectedIndex) {
                                        phomTable.animateDiscard(phomTable.meldCards[i], phomTable.meldCards[i].value);
                                    }
                                }
                                else {
                                    phomTable.commitDrag();
                                }
                                break place;
                            }
                        }
                        // first empty slot or first slot of a laid-down phom
                        int firstEmpty = -1;
                        for (int i1 = 0; i1 < 10; ++i1) {
                            if (phomTable.handCards[i1].value == -1) {
                                firstEmpty = i1;
                                break;
                            }
                            if (!phomTable.isMeldCard(phomTable.handCards[i1].state)) {
                                continue;
                            }
                            firstEmpty = i1;
                            break;
                        }
                        // A card may not be dropped at or beyond the first empty slot or the first
                        // taken-group card. In that case it returns to its origin slot.
                        if (phomTable.selectedIndex >= firstEmpty && firstEmpty != -1) {
                            phomTable.commitDrag();
                        }
                        else {
                            // Free placement: a card moved to a new slot loses its group, and all
                            // automatic groups are rebuilt around the new order.
                            phomTable.handCards[phomTable.selectedIndex] = phomTable.dragCard;
                            phomTable.dragCard = new Card((byte) -1, true);
                            if (phomTable.dragIndex != phomTable.selectedIndex) {
                                phomTable.handCards[phomTable.selectedIndex].state = 0;
                                phomTable.resetGroups();
                                phomTable.fixGroups();
                            }
                        }
                    }
                }
            }
            // Reaching state 2 flags the cursor card for discardSelected.
            if (this.selectState == 2) {
                selectedFlags[this.selectedIndex] = 0;
            }
            return;
        }
        // Key 8 steps selectState down and unflags the card. At state 0, with nothing lifted, it
        // lifts the cursor card unless that card is a taken card.
        if (GameCanvas.consumeKey(8)) {
            if (this.selectState > 0) {
                --this.selectState;
            }
            if (this.selectState < 2) {
                selectedFlags[this.selectedIndex] = -1;
            }
            if (this.selectState == 0 && this.dragCard.value == -1) {
                for (int i = 0; i < 3; ++i) {
                    if (this.meldCards[i].value != this.handCards[this.selectedIndex].value) {
                        continue;
                    }
                    return;
                }
                this.dragCard = this.handCards[this.selectedIndex];
                this.clearSlot(this.selectedIndex);
                this.dragIndex = this.selectedIndex;
            }
            return;
        }
        // freeIndex becomes the last occupied slot, the wrap target. While a card is lifted, the
        // left neighbour moves into the cursor slot, so the gap moves left. At slot 0 the gap is
        // removed and the cursor wraps to the end.
        if (GameCanvas.consumeKey(4)) {
            if ((freeIndex = this.freeSlot()) == -1) {
                freeIndex = 9;
            }
            else {
                --freeIndex;
            }
            if (this.dragCard.value != -1) {
                if (this.selectedIndex > 0) {
                    this.handCards[this.selectedIndex] = this.handCards[this.selectedIndex - 1];
                    this.clearSlot(this.selectedIndex - 1);
                }
                else {
                    this.removeSlot(0);
                }
            }
            if (this.selectedIndex > 0) {
                --this.selectedIndex;
            }
            else {
                this.selectedIndex = freeIndex;
            }
            return;
        }
        // Mirror of key 4. The right neighbour moves left into the gap. At the end, shiftRight(0)
        // opens the gap at slot 0 and the cursor wraps to the start.
        if (GameCanvas.consumeKey(6)) {
            if ((freeIndex = this.freeSlot()) == -1) {
                freeIndex = 9;
            }
            else {
                --freeIndex;
            }
            if (this.dragCard.value != -1) {
                if (this.selectedIndex < freeIndex) {
                    this.handCards[this.selectedIndex] = this.handCards[this.selectedIndex + 1];
                    this.clearSlot(this.selectedIndex + 1);
                }
                else {
                    this.shiftRight(0);
                }
            }
            if (this.selectedIndex < freeIndex) {
                ++this.selectedIndex;
            }
            else {
                this.selectedIndex = 0;
            }
            return;
        }
    }

    /**
     * Between rounds only the idle update runs. Otherwise three eased animations advance, the
     * deadline is checked, and the hand spacing is recomputed.
     */
    public final void update() {
        int freeIndex;
        super.update();
        if (!AdminScreen.roundActive && !AdminScreen.paused) {
            this.updateIdle();
            return;
        }
        PhomTable phomTable = this;
        if (phomTable.dragging) {
            int player = AdminScreen.seatIndexOf(phomTable.fromPlayer);
            if (player != -1) {
                int target_pos_x = phomTable.meldPoints[AdminScreen.seatMap[player]].x;
                int target_pos_y = phomTable.meldPoints[AdminScreen.seatMap[player]].y;
                // Each frame covers half the remaining distance. A 40-pixel gap shrinks 20, 10, 5,
                // 3, 2, 1 and then counts as arrived.
                phomTable.dragPos.x += (target_pos_x - phomTable.dragPos.x) / 2;
                phomTable.dragPos.y += (target_pos_y - phomTable.dragPos.y) / 2;
                if (Math.abs(target_pos_x - phomTable.dragPos.x) <= 1 && Math.abs(target_pos_y - phomTable.dragPos.y) <= 1) {
                    player = AdminScreen.seatIndexOf(phomTable.fromPlayer);
                    // The landed card is stored at the pile slot given by beginDrag. The local
                    // discarder also removes it from the hand, and the cursor moves back onto the
                    // last card if its slot emptied.
                    phomTable.discards[player][phomTable.pileIndexes[player]] = phomTable.pendingCard;
                    if (phomTable.fromPlayer == GameMidlet.player.id) {
                        for (int i = 0; i < 10; ++i) {
                            if (phomTable.handCards[i].value != phomTable.pendingCard) continue;
                            phomTable.removeSlot(i);
                            break;
                        }
                        if (phomTable.handCards[phomTable.selectedIndex].value == -1) {
                            phomTable.selectedIndex = phomTable.freeSlot() - 1;
                        }
                    }
                    phomTable.dragging = false;
                    this.clearSelection();
                }
            }
        }
        if (phomTable.animatingDrop) {
            int target_pos_x = phomTable.tableOrigin.x + phomTable.dropIndex * phomTable.cardSpacing;
            int target_pos_y = phomTable.tableOrigin.y;
            phomTable.dropPos.x += (target_pos_x - phomTable.dropPos.x) / 2;
            phomTable.dropPos.y += (target_pos_y - phomTable.dropPos.y) / 2;
            // Halving the distance inside abs lets the drop finish within 3 pixels of its slot.
            if (Math.abs((target_pos_x - phomTable.dropPos.x) / 2) <= 1 && Math.abs((target_pos_y - phomTable.dropPos.y) / 2) <= 1) {
                phomTable.handCards[phomTable.dropIndex] = phomTable.dropCard;
                // Once the local discard row holds three cards, the active local player gets Lower
                // phom. Otherwise they get the default discard command.
                if (PhomTable.indexOfEmpty(phomTable.discards[AdminScreen.mySeat]) == 3) {
                    if (GameMidlet.player.id == phomTable.currentPlayerId) {
                        phomTable.showLowerCommand();
                    }
                } else if (GameMidlet.player.id == phomTable.currentPlayerId) {
                    phomTable.showDefaultCommand();
                }
                // After melds are laid, the drawn card is tried against each laid meld. Melds sit
                // in the 12-slot row separated by -1. Each meld's cards are collected, the new
                // value is put in slot 5, and the set is sorted and sent as a meld if it forms a
                // run or set.
                if (phomTable.selfMeld) {
                    byte droppedValue = phomTable.handCards[phomTable.dropIndex].value;
                    PhomTable phomTable2 = phomTable;
                    int[] tempMeld = new int[6];
                    for (int i = 0; i < 5; ++i) {
                        tempMeld[i] = -1;
                    }
                    int idx = 0;
                    for (int i = 0; i < 12; ++i) {
                        if (phomTable2.melds[AdminScreen.mySeat][i] == -1) {
                            idx = 0;
                            tempMeld[5] = droppedValue;
                            PhomTable.sortInts(tempMeld);
                            if (phomTable2.isRun(tempMeld) || phomTable2.isSet(tempMeld)) {
                                ScreenManager.getInstance().sendMeld(AdminScreen.gameId, AdminScreen.playerId, tempMeld);
                                break;
                            }
                            for (int j = 0; j < 6; ++j) {
                                tempMeld[j] = -1;
                            }
                            continue;
                        }
                        tempMeld[idx] = phomTable2.melds[AdminScreen.mySeat][i];
                        ++idx;
                    }
                } else {
                    // Before laying melds, a drawn card is simply merged into the automatic
                    // grouping.
                    phomTable.resetGroups();
                    phomTable.fixGroups();
                }
                phomTable.dropIndex = 0;
                phomTable.animatingDrop = false;
                phomTable.dropPos = new Point(GameCanvas.centerX, GameCanvas.centerY, 3);
            }
        }
        if (phomTable.animatingTake) {
            // The taken card glides toward the current player's seat point with the same halving
            // step.
            int player = AdminScreen.seatIndexOf(phomTable.currentPlayerId);
            int xdiff = (AdminScreen.seatPoints[AdminScreen.seatMap[player]].x - phomTable.takeCard.x) / 2;
            int ydiff = (AdminScreen.seatPoints[AdminScreen.seatMap[player]].y - phomTable.takeCard.y) / 2;
            phomTable.takeCard.x += xdiff;
            phomTable.takeCard.y += ydiff;
            if (Math.abs(xdiff) <= 1 && Math.abs(ydiff) <= 1) {
                phomTable.animatingTake = false;
            }
        }
        // When the deadline passes, the command currently shown decides the automatic move: a draw
        // with knock, an automatic discard, or laying melds.
        AdminScreen.elapsedSeconds = (int)(System.currentTimeMillis() / 1000 - AdminScreen.startTime);
        if (AdminScreen.deadline - AdminScreen.elapsedSeconds < 0) {
            if (phomTable.leftCommand == phomTable.eatCommand && phomTable.rightCommand == phomTable.getCommand) {
                phomTable.finishTurn();
                phomTable.clearCommands();
            } else if (phomTable.leftCommand == AdminScreen.defaultCommand) {
                // time is up: discard the highest card that is not in a group
                phomTable.commitDrag();
                // freeIndex is reused here as the index of the card to throw. It starts at slot 0
                // and moves to any ungrouped card in slots 1 to 9 with a higher value.
                freeIndex = 0;
                for (int i = 1; i < 10; ++i) {
                    if (phomTable.handCards[i].state != 0 || phomTable.handCards[i].value <= phomTable.handCards[freeIndex].value) continue;
                    freeIndex = i;
                }
                ScreenManager.getInstance().sendDiscard(AdminScreen.gameId, AdminScreen.playerId, phomTable.handCards[freeIndex].value);
                phomTable.clearCommands();
                AdminScreen.clearTimer();
            } else if (phomTable.leftCommand == phomTable.lowerCommand) {
                phomTable.commitDrag();
                phomTable.lowerCommand.action.execute();
            }
        }
        if ((freeIndex = this.freeSlot()) == -1) {
            freeIndex = 10;
        }
        if (GameCanvas.instance.hasPointerEvents() && AdminScreen.roundActive && freeIndex != 0) {
            // On touch screens the spacing spreads the cards across the width, capped at two
            // thirds of a card width. For example, cardWidth 30 gives a cap of 20.
            this.cardSpacing = GameCanvas.screenWidth / freeIndex * cardSpacingScale;
            if (this.cardSpacing > AdminScreen.cardWidth / 3 << 1) {
                this.cardSpacing = AdminScreen.cardWidth / 3 << 1;
            }
        }
        // Centres the row: with centerX 120, ten cards and spacing 20, handX is 20. It is then
        // shifted half a card on narrow screens and never less than half a card width.
        this.handX = GameCanvas.centerX - freeIndex * this.cardSpacing / 2;
        if (GameCanvas.screenWidth < 200) {
            this.handX += AdminScreen.cardWidth / 2;
        }
        if (this.handX < AdminScreen.cardWidth / 2) {
            this.handX = AdminScreen.cardWidth / 2;
        }
    }

    /**
     * Asks the server to move a group holding a taken card; the result arrives in onRegroup, and
     * input stays blocked until then. For a six-card group, the sorted cards are split into two
     * halves of three. The half containing dropID is sent and moved to the end of the hand, and
     * the other half is ungrouped. For example, with dropID at sorted index 3, the last three are
     * sent. Smaller groups are sent whole.
     */
    private void animateDiscard(Card dragCard, int dropID) {
        this.discarding = true;
        int[] transferArray = new int[5];
        for (int k = 0; k < 5; ++k) {
            transferArray[k] = -1;
        }
        int[] cardsIn = new int[6];
        for (int k = 0; k < 6; ++k) {
            cardsIn[k] = -1;
        }
        int inSlot = 0;
        for (int k = 0; k < 10; ++k) {
            if (this.handCards[k].state != dragCard.state) continue;
            cardsIn[inSlot++] = this.handCards[k].value;
        }
        if (cardsIn[5] != -1) {
            PhomTable.sortInts(cardsIn);
            int cutPos = 0;
            for (int k = 0; k < cardsIn.length; ++k) {
                if (cardsIn[k] != dropID) continue;
                cutPos = k;
            }
            int transferSlot = 0;
            if (cutPos < 3) {
                for (int k = 0; k < cardsIn.length; ++k) {
                    if (k > 2) {
                        for (int i = 0; i < 10; ++i) {
                            if (cardsIn[k] != this.handCards[i].value) continue;
                            this.handCards[i].state = 0;
                        }
                        continue;
                    }
                    transferArray[transferSlot++] = cardsIn[k];
                    for (int i = 0; i < 10; ++i) {
                        if (cardsIn[k] != this.handCards[i].value) continue;
                        Card tempCard = this.handCards[i];
                        this.removeSlot(i);
                        // After removeSlot closes the hole, the card is written into the first
                        // free slot, which moves it behind the remaining cards.
                        this.handCards[this.freeSlot()] = tempCard;
                    }
                }
            }
            else {
                for (int k = 0; k < cardsIn.length; ++k) {
                    if (k < 3) {
                        for (int i = 0; i < 10; ++i) {
                            if (cardsIn[k] != this.handCards[i].value) continue;
                            this.handCards[i].state = 0;
                        }
                        continue;
                    }
                    transferArray[transferSlot++] = cardsIn[k];
                    for (int i = 0; i < 10; ++i) {
                        if (cardsIn[k] != this.handCards[i].value) continue;
                        Card tempCard = this.handCards[i];
                        this.removeSlot(i);
                        this.handCards[this.freeSlot()] = tempCard;
                    }
                }
            }
        }
        else {
            int transferSlot = 0;
            for (int k = 0; k < 10; ++k) {
                if (this.handCards[k].state != dragCard.state) continue;
                transferArray[transferSlot++] = this.handCards[k].value;
            }
        }
        // Values are sorted so the -1 padding sits at the end before sending.
        PhomTable.sortInts(transferArray);
        ScreenManager.getInstance().sendMeldAt(AdminScreen.gameId, AdminScreen.playerId, transferArray, dropID);
    }

    /**
     * Opens an empty slot at the given index by moving later cards one step right. The card in
     * slot 9 is overwritten.
     */
    private void shiftRight(int dropIndex) {
        for (int k = 9; k > dropIndex; --k) {
            this.handCards[k] = this.handCards[k - 1];
        }
        this.clearSlot(dropIndex);
    }

    /**
     * Closes the slot by moving later cards left and emptying slot 9. Only the flag at the removed
     * index is reset; later flags stay where they were.
     */
    private void removeSlot(int removedIndex) {
        for (int k = removedIndex; k < 9; ++k) {
            this.handCards[k] = this.handCards[k + 1];
        }
        this.clearSlot(9);
        this.selectedFlags[removedIndex] = -1;
    }

    /**
     * Draws the table first so the base screen's overlay lands on top.
     */
    public final void paint(Graphics graphics) {
        this.paintTable(graphics);
        super.paint(graphics);
    }

    public final void paintTable(Graphics graphics) {
        super.paintTable(graphics);
        this.paintBackground(graphics);
        // The countdown is only drawn during a visible round with time remaining.
        long timeLeft = AdminScreen.roundActive && !AdminScreen.timerHidden ? AdminScreen.deadline - AdminScreen.elapsedSeconds : 0;
        if (timeLeft > 0) {
            GameCanvas.fontGold.drawString(graphics, new StringBuffer(String.valueOf(timeLeft)).toString(), GameCanvas.centerX, GameCanvas.centerY - 30, 2);
        }
        // Layer order: names, card rows and hand, then the flying drop, take and discard cards,
        // the cursor and the turn arrow.
        if (AdminScreen.roundActive) {
            this.paintPlayerNames(graphics);
            this.paintMelds(graphics);
            PhomTable phomTable = this;
            Graphics g2d = graphics;
            if (phomTable.animatingDrop) {
                phomTable.dropCard.x = phomTable.dropPos.x;
                phomTable.dropCard.y = phomTable.dropPos.y;
                if (GameCanvas.screenWidth > 176) {
                    phomTable.dropCard.draw(g2d);
                } else {
                    BoxRenderer.drawPlain(g2d, phomTable.dropCard);
                }
            }
            phomTable = this;
            g2d = graphics;
            if (phomTable.animatingTake) {
                if (GameCanvas.screenWidth > 176) {
                    phomTable.takeCard.draw(g2d);
                } else {
                    BoxRenderer.drawPlain(g2d, phomTable.takeCard);
                }
            }
            phomTable = this;
            g2d = graphics;
            if (phomTable.dragging) {
                Card card = new Card((byte) phomTable.pendingCard, true);
                card.x = phomTable.dragPos.x;
                card.y = phomTable.dragPos.y;
                if (GameCanvas.screenWidth > 176) {
                    card.draw(g2d);
                } else {
                    BoxRenderer.drawPlain(g2d, card);
                }
            }
            phomTable = this;
            g2d = graphics;
            // The cursor rises 2 pixels at frame 4 and drops back at frame 8. It sits 5 pixels
            // higher over a flagged card and 10 pixels lower when a card is lifted, matching where
            // those cards are drawn.
            if (phomTable.selectedIndex != -1 && !AdminScreen.paused && !phomTable.showingResult) {
                // cursor bobs up and down every few frames
                if (phomTable.blinkTimer == 4) {
                    phomTable.cursorPos.y += 2;
                }
                if (phomTable.blinkTimer == 8) {
                    phomTable.cursorPos.y -= 2;
                    phomTable.blinkTimer = 0;
                }
                phomTable.blinkTimer++;
                int n = 0;
                if (phomTable.selectedFlags[phomTable.selectedIndex] == 0) {
                    n = 5;
                }
                if (phomTable.dragCard.value != -1) {
                    n = -10;
                }
                EventScreen.cursor.draw(0, phomTable.handX - AdminScreen.cardWidth / 2 + phomTable.selectedIndex * phomTable.cardSpacing - 2, phomTable.cursorPos.y - 2 - n - EventScreen.cursor.height, 0, g2d);
            }
            if (!this.showingResult) {
                // The turn arrow is drawn beside the avatar of discardPlayer.
                int n = AdminScreen.seatIndexOf(this.discardPlayer);
                graphics.drawImage(AdminScreen.turnArrow, this.avatarPoints[AdminScreen.seatMap[n]].x + 3, this.avatarPoints[AdminScreen.seatMap[n]].y - 8, 3);
            }
        }
        AdminScreen.paintOverlay(graphics);
    }

    /**
     * The current player's name blinks: it is hidden when frameCount % 20 is 5 or less, that is 6
     * frames in every 20. It stays steady while results are shown.
     */
    private void paintPlayerNames(Graphics graphics) {
        for (int i = 0; i < 4; ++i) {
            Player2 player = (Player2)AdminScreen.players.elementAt(i);
            if (player.id == -1) continue;
            int turnSeat = AdminScreen.seatIndexOf(this.currentPlayerId);
            if (i != turnSeat || GameCanvas.frameCount % 20 > 5 && i == turnSeat || this.showingResult) {
                GameCanvas.fontWhite.drawString(graphics, player.name, this.avatarPoints[AdminScreen.seatMap[i]].x, this.avatarPoints[AdminScreen.seatMap[i]].y + 11, this.avatarPoints[AdminScreen.seatMap[i]].index);
            }
        }
    }

    /**
     * Paints every seat's card rows by screen side in layers: taken cards of others, melds,
     * discards, then extra meld and taken layers for top and right, the local hand, and finally
     * revealed cards. Vertical stacks on the left and right step by 16 pixels (i << 4) and are
     * centred by subtracting count * spacing / 2. For example, with three taken cards and spacing
     * 20, the first card sits 20 pixels above anchor + 10.
     */
    private void paintMelds(Graphics graphics) {
        int r;
        int i;
        this.tempCard = new Card((byte) -1, true);
        for (r = 0; r < 4; ++r) {
            Player2 player = (Player2)AdminScreen.players.elementAt(r);
            // The local seat's taken cards show up in its hand with group markers, so this pass
            // skips them.
            if (player == null || player.id == -1 || this.takenCards[r][0] == -1 || r == AdminScreen.mySeat) continue;
            if (AdminScreen.seatMap[r] == 1) {
                for (i = 0; i < 3 && this.takenCards[r][i] != -1; ++i) {
                    this.tempCard = new Card((byte) this.takenCards[r][i], true);
                    this.tempCard.x = this.discardPoints[AdminScreen.seatMap[r]].x;
                    this.tempCard.y = this.discardPoints[AdminScreen.seatMap[r]].y + (i << 4) - this.takenCount[r] * this.cardSpacing / 2 + 10;
                    this.tempCard.state = 1;
                    if (GameCanvas.screenWidth > 176) {
                        this.tempCard.draw(graphics);
                    } else {
                        BoxRenderer.drawPlain(graphics, this.tempCard);
                    }
                    this.paintGroupMarker(1, this.tempCard.x, this.tempCard.y, AdminScreen.seatMap[r], graphics);
                }
                continue;
            }
            if (AdminScreen.seatMap[r] == 3) continue;
            for (i = 0; i < 3; ++i) {
                if (this.takenCards[r][i] == -1) continue;
                this.tempCard = new Card((byte) this.takenCards[r][i], true);
                this.tempCard.y = this.discardPoints[AdminScreen.seatMap[r]].y;
                this.tempCard.x = this.discardPoints[AdminScreen.seatMap[r]].x + i * this.cardSpacing - this.takenCount[r] * this.cardSpacing / 2;
                this.tempCard.state = 1;
                if (AdminScreen.seatMap[r] == 2) {
                    if (GameCanvas.screenWidth > 176) {
                        this.tempCard.draw(graphics);
                    } else {
                        BoxRenderer.drawPlain(graphics, this.tempCard);
                    }
                    this.paintGroupMarker(1, this.tempCard.x, this.tempCard.y, AdminScreen.seatMap[r], graphics);
                    continue;
                }
                if (GameCanvas.screenWidth <= 176) {
                    BoxRenderer.drawPlain(graphics, this.tempCard);
                    this.paintGroupMarker(1, this.tempCard.x, this.tempCard.y, AdminScreen.seatMap[r], graphics);
                }
            }
        }
        for (r = 0; r < 4; ++r) {
            PhomTable phomTable;
            Player2 player = (Player2)AdminScreen.players.elementAt(r);
            if (player == null || player.id == -1) continue;
            if (AdminScreen.seatMap[r] == 1) {
                for (i = 0; i < 12 && this.melds[r][0] != -1; ++i) {
                    if (this.melds[r][i] == -1) continue;
                    int n = this.melds[r][i];
                    phomTable = this;
                    phomTable.tempCard = new Card((byte) n, true);
                    phomTable.tempCard.x = phomTable.discardPoints[AdminScreen.seatMap[r]].x;
                    phomTable.tempCard.y = phomTable.discardPoints[AdminScreen.seatMap[r]].y + (i << 4) - phomTable.meldCount[r] * phomTable.cardSpacing / 2 + 10;
                    if (GameCanvas.screenWidth > 176) {
                        phomTable.tempCard.draw(graphics);
                        continue;
                    }
                    BoxRenderer.drawPlain(graphics, phomTable.tempCard);
                }
                continue;
            }
            if (AdminScreen.seatMap[r] == 3) continue;
            for (i = 0; i < 12 && this.melds[r][0] != -1; ++i) {
                // On the top side, wide screens skip these melds here and draw them in the
                // top-side loop further down.
                if (this.melds[r][i] == -1 || AdminScreen.seatMap[r] != 0) continue;
                int n = this.melds[r][i];
                phomTable = this;
                phomTable.tempCard = new Card((byte) n, true);
                phomTable.tempCard.x = phomTable.discardPoints[AdminScreen.seatMap[r]].x + i * phomTable.cardSpacing - phomTable.meldCount[r] * phomTable.cardSpacing / 2;
                phomTable.tempCard.y = phomTable.discardPoints[AdminScreen.seatMap[r]].y;
                if (GameCanvas.screenWidth > 176) continue;
                BoxRenderer.drawPlain(graphics, phomTable.tempCard);
            }
        }
        if (!this.showingResult) {
            for (r = 0; r < 4; ++r) {
                Player2 player = (Player2)AdminScreen.players.elementAt(r);
                if (player == null || player.id == -1) continue;
                // Top and bottom discard rows are horizontal. On wide screens the top row runs
                // right to left, mirroring its centring offset.
                if (AdminScreen.seatMap[r] == 0 || AdminScreen.seatMap[r] == 2) {
                    for (i = 0; i < 4 && this.discards[r][i] != -1; ++i) {
                        this.tempCard = new Card((byte) this.discards[r][i], true);
                        this.tempCard.x = this.meldPoints[AdminScreen.seatMap[r]].x + i * this.cardSpacing - this.rowSizes[r] * this.cardSpacing / 2;
                        this.tempCard.y = this.meldPoints[AdminScreen.seatMap[r]].y;
                        if (AdminScreen.seatMap[r] == 2) {
                            if (GameCanvas.screenWidth > 176) {
                                // On the bottom side, covered cards use the wide or narrow partial
                                // drawings depending on spacing. Only the last card is drawn
                                // whole.
                                if (i < 3 && this.discards[r][i + 1] != -1) {
                                    if (this.cardSpacing > 13) {
                                        BoxRenderer.drawWide(graphics, this.tempCard);
                                        continue;
                                    }
                                    BoxRenderer.drawNarrow(graphics, this.tempCard);
                                    continue;
                                }
                                this.tempCard.draw(graphics);
                                continue;
                            }
                            BoxRenderer.drawPlain(graphics, this.tempCard);
                            continue;
                        }
                        if (GameCanvas.screenWidth > 176) {
                            this.tempCard.x = this.meldPoints[AdminScreen.seatMap[r]].x - i * this.cardSpacing + this.rowSizes[r] * this.cardSpacing / 2;
                            this.tempCard.draw(graphics);
                            continue;
                        }
                        BoxRenderer.drawPlain(graphics, this.tempCard);
                    }
                    continue;
                }
                for (i = 0; i < 4 && this.discards[r][i] != -1; ++i) {
                    this.tempCard = new Card((byte) this.discards[r][i], true);
                    this.tempCard.x = this.meldPoints[AdminScreen.seatMap[r]].x;
                    // Side discard columns are centred on count + 1 so the next card has room.
                    this.tempCard.y = this.meldPoints[AdminScreen.seatMap[r]].y + (i << 4) - (this.rowSizes[r] + 1) * this.cardSpacing / 2 + 10;
                    if (GameCanvas.screenWidth > 176) {
                        this.tempCard.draw(graphics);
                        continue;
                    }
                    BoxRenderer.drawPlain(graphics, this.tempCard);
                }
            }
        }
        for (r = 0; r < 4; ++r) {
            if (AdminScreen.seatMap[r] != 2) continue;
            for (i = 0; i < 12 && this.melds[r][0] != -1; ++i) {
                if (this.melds[r][i] == -1) continue;
                this.tempCard = new Card((byte) this.melds[r][i], true);
                this.tempCard.x = this.discardPoints[AdminScreen.seatMap[r]].x + i * this.cardSpacing - this.meldCount[r] * this.cardSpacing / 2;
                this.tempCard.y = this.discardPoints[AdminScreen.seatMap[r]].y;
                if (GameCanvas.screenWidth > 176) {
                    if (i < 11 && this.melds[r][i + 1] != -1) {
                        if (this.cardSpacing > 13) {
                            BoxRenderer.drawWide(graphics, this.tempCard);
                            continue;
                        }
                        BoxRenderer.drawNarrow(graphics, this.tempCard);
                        continue;
                    }
                    this.tempCard.draw(graphics);
                    continue;
                }
                BoxRenderer.drawPlain(graphics, this.tempCard);
            }
        }
        for (r = 0; r < 4; ++r) {
            Player2 player = (Player2)AdminScreen.players.elementAt(r);
            if (player == null || player.id == -1 || AdminScreen.seatMap[r] != 0) continue;
            for (i = 0; i < 3 && this.takenCards[r][i] != -1; ++i) {
                Card card = new Card((byte) this.takenCards[r][i], true);
                if (GameCanvas.screenWidth > 176) {
                    card.y = this.discardPoints[AdminScreen.seatMap[r]].y;
                    card.x = this.discardPoints[AdminScreen.seatMap[r]].x - i * this.cardSpacing + this.takenCount[r] * this.cardSpacing / 2;
                    card.state = 1;
                    card.draw(graphics);
                    this.paintGroupMarker(1, card.x, card.y, 0, graphics);
                }
            }
        }
        for (r = 0; r < 4; ++r) {
            if (AdminScreen.seatMap[r] != 0) continue;
            if (this.melds[r][0] == -1) break;
            for (i = 0; i < 12; ++i) {
                if (this.melds[r][i] == -1) continue;
                this.tempCard = new Card((byte) this.melds[r][i], true);
                this.tempCard.x = this.discardPoints[AdminScreen.seatMap[r]].x - i * this.cardSpacing + this.meldCount[r] * this.cardSpacing / 2;
                this.tempCard.y = this.discardPoints[AdminScreen.seatMap[r]].y;
                if (GameCanvas.screenWidth <= 176) continue;
                this.tempCard.draw(graphics);
            }
        }
        for (r = 0; r < 4; ++r) {
            Player2 player = (Player2)AdminScreen.players.elementAt(r);
            if (player == null || player.id == -1 || AdminScreen.seatMap[r] != 3) continue;
            for (i = 0; i < 3 && this.takenCards[r][i] != -1; ++i) {
                this.tempCard = new Card((byte) this.takenCards[r][i], true);
                this.tempCard.state = 1;
                this.tempCard.x = this.discardPoints[AdminScreen.seatMap[r]].x;
                this.tempCard.y = this.discardPoints[AdminScreen.seatMap[r]].y + (i << 4) - this.takenCount[r] * this.cardSpacing / 2 + 10;
                if (GameCanvas.screenWidth > 176) {
                    this.tempCard.draw(graphics);
                } else {
                    BoxRenderer.drawPlain(graphics, this.tempCard);
                }
                this.paintGroupMarker(1, this.tempCard.x, this.tempCard.y, AdminScreen.seatMap[r], graphics);
            }
        }
        for (r = 0; r < 4; ++r) {
            int i2;
            Player2 player = (Player2)AdminScreen.players.elementAt(r);
            if (player == null || player.id == -1 || AdminScreen.seatMap[r] != 3) continue;
            for (i2 = 0; i2 < 12 && this.melds[r][0] != -1; ++i2) {
                if (this.melds[r][i2] == -1) continue;
                this.tempCard = new Card((byte) this.melds[r][i2], true);
                this.tempCard.y = this.discardPoints[AdminScreen.seatMap[r]].y + (i2 << 4) - this.meldCount[r] * this.cardSpacing / 2 + 10;
                this.tempCard.x = this.discardPoints[AdminScreen.seatMap[r]].x;
                if (GameCanvas.screenWidth > 176) {
                    this.tempCard.draw(graphics);
                    continue;
                }
                BoxRenderer.drawPlain(graphics, this.tempCard);
            }
        }
        // The local hand: a flagged card is raised 5 pixels. Overlapped cards are drawn partly,
        // except the cursor card and raised cards, which are drawn whole. Any grouped card gets
        // its colour marker.
        for (r = 0; r < 10; ++r) {
            int act_offset = 0;
            if (this.handCards[r] != null && this.handCards[r].value != -1) {
                if (this.selectedFlags[r] == 0) {
                    act_offset = 5;
                }
                this.handCards[r].x = this.handX + r * this.cardSpacing;
                this.handCards[r].y = this.tableOrigin.y - act_offset;
                if (GameCanvas.screenWidth > 176) {
                    if (act_offset == 0 && r < 9 && this.handCards[r + 1].value != -1 && r != this.selectedIndex) {
                        if (this.cardSpacing > 14) {
                            BoxRenderer.drawWide(graphics, this.handCards[r]);
                        } else {
                            BoxRenderer.drawNarrow(graphics, this.handCards[r]);
                        }
                        if (this.handCards[r].state != 0) {
                            this.paintGroupMarker(this.handCards[r].state, this.handCards[r].x, this.handCards[r].y, 2, graphics);
                        }
                    } else {
                        this.handCards[r].draw(graphics);
                        if (this.handCards[r].state != 0) {
                            this.paintGroupMarker(this.handCards[r].state, this.handCards[r].x, this.handCards[r].y, 2, graphics);
                        }
                    }
                } else {
                    BoxRenderer.drawPlain(graphics, this.handCards[r]);
                    if (this.handCards[r].state != 0) {
                        this.paintGroupMarker(this.handCards[r].state, this.handCards[r].x, this.handCards[r].y, 2, graphics);
                    }
                }
            }
            if (r == this.selectedIndex) {
                PhomTable phomTable = this;
                Graphics g2d = graphics;
                // The lifted card is drawn 10 pixels below the cursor slot. It is drawn partly if
                // a card follows it and the screen has no pointer.
                if (phomTable.dragCard.value != -1) {
                    phomTable.dragCard.x = phomTable.handX + phomTable.selectedIndex * phomTable.cardSpacing;
                    phomTable.dragCard.y = phomTable.tableOrigin.y + 10;
                    if (GameCanvas.screenWidth > 176) {
                        if (phomTable.selectedIndex < 9) {
                            if (phomTable.handCards[phomTable.selectedIndex + 1].value != -1 && !GameCanvas.instance.hasPointerEvents()) {
                                BoxRenderer.drawNarrow(g2d, phomTable.dragCard);
                            } else {
                                phomTable.dragCard.draw(g2d);
                            }
                        } else {
                            phomTable.dragCard.draw(g2d);
                        }
                    } else {
                        BoxRenderer.drawPlain(g2d, phomTable.dragCard);
                    }
                }
            }
        }
        // After results, left and right seats show revealed cards as columns. The top seat uses a
        // row, running right to left on wide screens and left to right on small ones.
        for (r = 0; r < 4; ++r) {
            Player2 player = (Player2)AdminScreen.players.elementAt(r);
            if (player == null || player.id == -1) continue;
            if (AdminScreen.seatMap[r] == 1 || AdminScreen.seatMap[r] == 3) {
                for (i = 0; i < 11 && this.hiddenCards[r][i] != -1; ++i) {
                    this.tempCard = new Card((byte) this.hiddenCards[r][i], true);
                    this.tempCard.x = this.meldPoints[AdminScreen.seatMap[r]].x;
                    this.tempCard.y = this.meldPoints[AdminScreen.seatMap[r]].y + i * cardGap - this.hiddenCounts[r] * cardGap / 2;
                    if (GameCanvas.screenWidth > 176) {
                        this.tempCard.draw(graphics);
                        continue;
                    }
                    BoxRenderer.drawPlain(graphics, this.tempCard);
                }
            }
            if (AdminScreen.seatMap[r] != 0) continue;
            for (i = 0; i < 11 && this.hiddenCards[r][i] != -1; ++i) {
                this.tempCard = new Card((byte) this.hiddenCards[r][i], true);
                this.tempCard.x = this.meldPoints[AdminScreen.seatMap[r]].x - i * cardGap + this.hiddenCounts[r] * cardGap / 2;
                this.tempCard.y = this.meldPoints[AdminScreen.seatMap[r]].y;
                if (GameCanvas.screenWidth > 176) {
                    this.tempCard.draw(graphics);
                    continue;
                }
                this.tempCard.x = this.meldPoints[AdminScreen.seatMap[r]].x + i * cardGap - this.hiddenCounts[r] * cardGap / 2;
                BoxRenderer.drawPlain(graphics, this.tempCard);
            }
        }
    }

    /**
     * States 1 to 3 and 4 to 6 share colours by position. Any other state gets colour 0. Top-side
     * markers are drawn at a fixed y near the screen edge. All others are drawn 14 pixels above
     * the card's y.
     */
    private void paintGroupMarker(int groupState, int x, int y, int side, Graphics graphics) {
        int markerColor = 0;
        switch (groupState) {
            case 1:
            case 4: {
                markerColor = this.colorOne;
                break;
            }
            case 2:
            case 5: {
                markerColor = this.colorTwo;
                break;
            }
            case 3:
            case 6: {
                markerColor = this.colorThree;
                break;
            }
        }
        graphics.setColor(markerColor);
        if (side == 0) {
            if (GameCanvas.screenWidth > 176) {
                graphics.fillRect(x + 27 - 8, 1, 7, 2);
            } else {
                graphics.fillRect(x - 28 + 3, 8, 7, 2);
            }
        } else {
            graphics.fillRect(x - 27 + 2, y - 36 + 22, 7, 2);
        }
    }

    /**
     * The first pass scans windows of three from slot 0 to slot 7. It stops at the first
     * taken-group card or any already grouped card. A window forming a run or set gets the next id
     * and the scan skips past it. For example, slots 0 to 2 holding 0, 1, 2 share value/4, so they
     * form a set with state 4. The second pass attaches leftover ungrouped cards to a neighbouring
     * group.
     */
    final void fixGroups() {
        this.nextGroupId = 3;
        int current_group_state = 0;
        PhomTable phomTable = this;
        // group consecutive ungrouped cards that form a run or a set
        block0: while (current_group_state < 8) {
            if (phomTable.isMeldCard(phomTable.handCards[current_group_state].state)) {
                break;
            }
            int[] tempMeld = new int[6];
            for (int i = 0; i < 6; ++i) {
                tempMeld[i] = -1;
            }
            int idx = 0;
            for (int i = 0; i < 3; ++i) {
                if (phomTable.handCards[current_group_state + i].state != 0) break block0;
                tempMeld[idx++] = phomTable.handCards[current_group_state + i].value;
            }
            if (phomTable.isRun(tempMeld) || phomTable.isSet(tempMeld)) {
                ++phomTable.nextGroupId;
                for (int j = 0; j < 3; ++j) {
                    phomTable.handCards[current_group_state + j].state = (byte)phomTable.nextGroupId;
                }
                current_group_state += 2;
            }
            ++current_group_state;
        }
        // attach single cards to the neighbouring group they fit best
        for (int i1 = 0; i1 < handCards.length; ++i1) {
            if (phomTable.isMeldCard(phomTable.handCards[i1].state) || phomTable.handCards[i1].state != 0 || phomTable.handCards[i1].value == -1) continue;
            int idx = i1;
            PhomTable phomTable3 = phomTable;
            if (phomTable3.handCards[idx].state != 0 || phomTable3.handCards[idx].value == -1) continue;
            // Each side's score is the sum of value/4 + 1 over that group's members. It becomes 0
            // if adding the card would not leave a run or set, and the card joins the
            // higher-scoring side.
            int left_count = 0;
            int right_count = 0;
            if (idx > 0 && phomTable3.handCards[idx - 1].state != 0 && phomTable3.handCards[idx - 1].value != -1) {
                int[] options = new int[10];
                for (int i2 = 0; i2 < 10; ++i2) {
                    if (phomTable3.handCards[i2].state == phomTable3.handCards[idx - 1].state) {
                        options[i2] = phomTable3.handCards[i2].value;
                        left_count += options[i2] / 4 + 1;
                        continue;
                    }
                    options[i2] = -1;
                }
                PhomTable phomTable4 = phomTable3;
                options = PhomTable.sortInts(options);
                // After sorting, the group fills the front of the array, so slot 9 is free for the
                // candidate card as long as the group has fewer than ten members.
                options[9] = phomTable4.handCards[idx].value;
                PhomTable.sortInts(options);
                if (!phomTable4.isRun(options) && !phomTable4.isSet(options)) {
                    left_count = 0;
                }
            }
            // The right group is only scored when it differs from the left one, so the same group
            // is never counted twice.
            if (idx < 9 && (idx == 0 || idx != 0 && phomTable3.handCards[idx + 1].state != phomTable3.handCards[idx - 1].state) && phomTable3.handCards[idx + 1].state != 0 && phomTable3.handCards[idx + 1].value != -1) {
                int[] options = new int[10];
                for (int i2 = 0; i2 < 10; ++i2) {
                    if (phomTable3.handCards[i2].state == phomTable3.handCards[idx + 1].state) {
                        options[i2] = phomTable3.handCards[i2].value;
                        right_count += options[i2] / 4 + 1;
                        continue;
                    }
                    options[i2] = -1;
                }
                PhomTable phomTable5 = phomTable3;
                options = PhomTable.sortInts(options);
                options[9] = phomTable5.handCards[idx].value;
                PhomTable.sortInts(options);
                if (!phomTable5.isRun(options) && !phomTable5.isSet(options)) {
                    right_count = 0;
                }
            }
            // The right side wins only with a strictly higher score. On a tie with a positive
            // score the card joins the left group. If both scores are 0 the card stays ungrouped.
            if (left_count < right_count) {
                phomTable3.handCards[idx].state = phomTable3.handCards[idx + 1].state;
                continue;
            }
            if (left_count <= 0) continue;
            phomTable3.handCards[idx].state = phomTable3.handCards[idx - 1].state;
        }
        PhomTable phomTable6 = phomTable;
        // When taken groups plus automatic groups reach three, Lower phom is offered. For example,
        // groupCounter 1 and nextGroupId 5 give 1 + 2 = 3.
        if (phomTable6.groupCounter + (phomTable6.nextGroupId - 3) == 3) {
            phomTable.leftCommand = phomTable.lowerCommand;
        }
    }

    /**
     * Ungroups cards from slot 0 up to the first taken-group card, which protects those groups.
     * nextGroupId drops by one each time a new nonzero state starts, so it keeps matching the
     * number of remaining automatic groups.
     */
    final void resetGroups() {
        byte id = 0;
        for (int i = 0; i < 10; ++i) {
            if (this.isMeldCard(this.handCards[i].state)) {
                return;
            }
            if (this.handCards[i].state != 0 && id != this.handCards[i].state) {
                id = this.handCards[i].state;
                --this.nextGroupId;
            }
            this.handCards[i].state = 0;
        }
    }

    /**
     * True when the state matches a filled taken-card entry. The scan stops at the first entry
     * with state 0, because onTake fills meldCards in order.
     */
    private boolean isMeldCard(int meldState) {
        for (int i = 0; i < 3; ++i) {
            if (this.meldCards[i].state == 0) {
                return false;
            }
            if (this.meldCards[i].state != meldState) continue;
            return true;
        }
        return false;
    }

    /**
     * Opens a round: the turn timer is set, all rows are cleared, the dealt cards are copied into
     * hand slots (pileCards must hold at most ten), sorted and grouped. Players not on turn get no
     * soft keys.
     */
    public final void startRound(byte turnTime, Vector pileCards, int dropPlayer, int lastDiscardPlayer) {
        this.setTurn(dropPlayer, turnTime);
        this.initState();
        PhomTable.markTime();
        this.currentPlayerId = dropPlayer;
        this.fromPlayer = this.currentPlayerId;
        AdminScreen.deadline = turnTime;
        this.discardPlayer = lastDiscardPlayer;
        AdminScreen.roundActive = true;
        int i = 0;
        for (int j = pileCards.size(); i < j; ++i) {
            Card card = (Card)pileCards.elementAt(i);
            this.handCards[i] = new Card(card.value, true);
        }
        this.sortCards(this.handCards);
        this.fixGroups();
        if (this.currentPlayerId != GameMidlet.player.id) {
            this.clearCommands();
        }
        AdminScreen.prepareRound();
    }

    /**
     * A lifted card is first returned to its slot. Exactly one card must be flagged. A grouped
     * card may only be thrown if tryRearrange lets it leave its group. On success the soft keys
     * and timer are cleared and the discard is sent.
     */
    public final void discardSelected() {
        super.discardSelected();
        this.commitDrag();
        int slot = -1;
        int selectedCount = 0;
        for (int i = 0; i < 10; ++i) {
            if (this.selectedFlags[i] != 0) continue;
            ++selectedCount;
            slot = i;
        }
        if (selectedCount > 1) {
            GameCanvas.showMessage("You just hit a leaf.");
            return;
        }
        if (slot == -1) {
            GameCanvas.showMessage("You have not selected cards");
            return;
        }
        boolean phomOK = true;
        if (this.handCards[slot].state != 0 && !this.tryRearrange(slot)) {
            GameCanvas.showMessage("if this fight is going out Phom");
            phomOK = false;
        }
        if (!phomOK) {
            return;
        }
        this.clearCommands();
        AdminScreen.clearTimer();
        ScreenManager.getInstance().sendDiscard(AdminScreen.gameId, AdminScreen.playerId, this.handCards[slot].value);
    }

    /**
     * A player discarded cardValue from tableIndex's seat, and userID is the next player on turn.
     * The card flies from that seat's point, or from the local hand slot if the local player threw
     * it. The next player, if local, is offered Eat or Get while their discard row has a free
     * slot. -1 means the discard was refused, and the discard command is restored.
     */
    public final void beginDrag(int userID, int tableIndex, int cardValue, byte indexCard) {
        if (cardValue == -1) {
            this.showDefaultCommand();
            GameCanvas.showMessage("This card is not real");
            return;
        }
        // A watcher keeps its Back key.
        if (!AdminScreen.paused) {
            this.clearCommands();
        }
        PhomTable.markTime();
        int index = AdminScreen.seatIndexOf(tableIndex);
        if (index == -1) {
            return;
        }
        this.dragPos.x = AdminScreen.seatPoints[AdminScreen.seatMap[index]].x;
        if (tableIndex == GameMidlet.player.id) {
            this.dragPos.x = this.tableOrigin.x + this.selectedIndex * this.cardSpacing;
        }
        if (userID == GameMidlet.player.id) {
            if (PhomTable.indexOfEmpty(this.discards[AdminScreen.mySeat]) != -1 && PhomTable.indexOfEmpty(this.discards[AdminScreen.mySeat]) <= 3) {
                showEatGetCommands();
            }
            resetGroups();
            fixGroups();
        }
        this.dragPos.y = AdminScreen.seatPoints[AdminScreen.seatMap[index]].y;
        this.pendingCard = cardValue;
        this.currentPlayerId = userID;
        this.fromPlayer = tableIndex;
        this.pileIndexes[index] = indexCard;
        this.dragging = true;
        this.rowSizes[index]++;
    }

    private void clearSelection() {
        for (int i = 0; i < this.selectedFlags.length; ++i) {
            this.selectedFlags[i] = -1;
        }
    }

    /**
     * Lays cards into the seat's 12-slot meld row, where laid melds are separated by one -1. The
     * start slot is 0 for an empty row. Otherwise it is the slot after the first gap that follows
     * placed cards: for [a, b, c, -1, -1, ...] it is 4. A local meld also removes its cards from
     * the hand and re-sorts it. A winning meld switches to the result view.
     */
    public final void onMeld(boolean done, int[] phomCards, boolean won, int userId) {
        int seat = AdminScreen.seatIndexOf(userId);
        if (!done) {
            GameCanvas.showMessage("incorrect Phom");
            return;
        }
        this.clearSelection();
        this.finished = won;
        // start position: first slot, or the second of two empty slots in a row
        int phomNo = 1;
        for (int k = 0; k < this.melds[seat].length; ++k) {
            if (this.melds[seat][k] == -1) {
                if (phomNo == 1) {
                    phomNo = k;
                    break;
                }
                phomNo = 1;
                continue;
            }
            phomNo = 0;
        }
        for (int k = phomNo; k < phomCards.length; ++k) {
            if (phomCards[k - phomNo] == -1) continue;
            this.melds[seat][k] = phomCards[k - phomNo];
        }
        if (GameMidlet.player.id == userId) {
            this.selfMeld = true;
            for (int k = 0; k < 10; ++k) {
                for (int m = 0; m < phomCards.length; ++m) {
                    if (this.handCards[k].value != phomCards[m]) continue;
                    this.clearSlot(k);
                    break;
                }
            }
            this.showDefaultCommand();
            this.handCards = PhomTable.sortCards(this.handCards);
            if (this.handCards[this.selectedIndex].value == -1) {
                this.selectedIndex = this.freeSlot() - 1;
            }
        }
        if (this.finished) {
            this.showingResult = true;
            this.showBackCommand();
        }
        // meldCount counts every filled slot, including earlier melds.
        this.meldCount[seat] = 0;
        for (int k = 0; k < this.melds[seat].length; ++k) {
            if (this.melds[seat][k] == -1) continue;
            this.meldCount[seat]++;
        }
    }

    /**
     * The lowest non-negative score wins, and ties keep the first seat. For example, scores {12,
     * -2, 5, 5} make seat 2 the winner, and seat 1 is shown as FIRE. The revealed rows are the
     * server's arrays themselves, and counts come from the first -1 in each row.
     */
    public final void showResults(int[] scores, int[][] phom) {
        int lowestScore = 1000;
        for (int i = 0; i < 4; ++i) {
            if (scores[i] >= 0 && scores[i] < lowestScore) {
                lowestScore = scores[i];
                this.winnerIndex = i;
            }
            this.results[i] = scores[i];
        }
        this.hiddenCards = phom;
        for (int i = 0; i < 4; ++i) {
            this.hiddenCounts[i] = (byte)PhomTable.indexOfEmpty(phom[i]);
        }
        this.showingResult = true;
        this.showBackCommand();
        for (int j = 0; j < 4; ++j) {
            Player2 plr = (Player2)AdminScreen.players.elementAt(j);
            if (plr == null || plr.id == -1 || this.results[j] == -1) continue;
            if (this.results[j] == -2) {
                AdminScreen.setPlayerStatus(plr.id, "FIRE");
            }
            else if (j == this.winnerIndex) {
                AdminScreen.setPlayerStatus(plr.id, "WIN!!!");
            }
            else {
                AdminScreen.setPlayerStatus(plr.id, "LOSE!!! ");
            }
            plr.showResult = false;
        }
        GameMidlet.player.showResult = false;
    }

    /**
     * Decides whether the card at cardIndex may leave its group, ungrouping cards as needed, and
     * returns false when that would break a group holding a taken card. For a group with no taken
     * card, the group is dissolved if the remaining unflagged members no longer form a run or set,
     * and the result is always true. For a taken-card group, the remaining members are sorted and
     * the leading chain of same-rank or next-rank same-suit links is measured.
     */
    final boolean tryRearrange(int cardIndex) {
        int meldIndex = -1;
        for (int i = 0; i < 3; ++i) {
            if (this.meldCards[i].state == 0) continue;
            if (this.meldCards[i].state != this.handCards[cardIndex].state) continue;
            meldIndex = i;
            break;
        }
        if (meldIndex == -1) {
            if (this.handCards[cardIndex].state != 0) {
                int[] tempMeld2 = new int[10];
                int i = 0;
                while (i < 10) {
                    // Collects the other unflagged members of the card's automatic group. A
                    // flagged card is itself leaving, so it does not count.
                    tempMeld2[i] = this.handCards[i].state == this.handCards[cardIndex].state && this.selectedFlags[i] == -1 && i != cardIndex ? this.handCards[i].value : -1;
                    ++i;
                }
                int[] sorted = PhomTable.sortInts(tempMeld2);
                if (!this.isRun(sorted) && !this.isSet(sorted)) {
                    i = 0;
                    while (i < 10) {
                        if (i != cardIndex && this.handCards[i].state == this.handCards[cardIndex].state) {
                            this.handCards[i].state = 0;
                        }
                        ++i;
                    }
                    this.handCards[cardIndex].state = 0;
                    return true;
                }
            }
            return true;
        }
        int[] sorted = new int[10];
        int emptyCard = 0;
        while (emptyCard < 10) {
            sorted[emptyCard] = this.handCards[emptyCard].state == this.meldCards[meldIndex].state && this.selectedFlags[emptyCard] == -1 && emptyCard != cardIndex ? this.handCards[emptyCard].value : -1;
            ++emptyCard;
        }
        int[] tempMeld = PhomTable.sortInts(sorted);
        int insertIndex = -1;
        int empty = 0;
        int i = 0;
        while (i < 10) {
            if (tempMeld[i] == this.meldCards[meldIndex].value) {
                insertIndex = i;
            }
            ++i;
        }
        int k = 0;
        // empty ends as the last index of the leading chain. For example, remaining values 8, 12,
        // 20 give empty = 1, because 20/4 - 12/4 is 2.
        while (k < 9) {
            if (tempMeld[k + 1] != -1 && (tempMeld[k + 1] / 4 == tempMeld[k] / 4 || tempMeld[k + 1] / 4 - tempMeld[k] / 4 == 1 && tempMeld[k] % 4 == tempMeld[k + 1] % 4)) {
                empty = k + 1;
                ++k;
                continue;
            }
            break;
        }
        // A chain of three or more that does not reach the taken card means the taken card would
        // be stranded, so the move is refused.
        if (insertIndex > empty && empty > 1) {
            return false;
        }
        // With a chain of three or more containing the taken card, only the cards after the chain
        // are ungrouped.
        if (empty > 1) {
            k = empty + 1;
            while (k < 10) {
                int i2 = 0;
                while (i2 < 10) {
                    if (tempMeld[k] == this.handCards[i2].value) {
                        this.handCards[i2].state = 0;
                    }
                    ++i2;
                }
                ++k;
            }
            return true;
        }
        // With a shorter chain, the chain cards are split off and the rest must still form a run
        // or set. In the example above, only 20 remains, so the result is false.
        int[] tempMeld2 = new int[3];
        i = 0;
        while (i < 3) {
            tempMeld2[i] = -1;
            ++i;
        }
        i = 0;
        while (i <= empty) {
            tempMeld2[i] = tempMeld[i];
            tempMeld[i] = -1;
            ++i;
        }
        int[] sorted2 = PhomTable.sortInts(tempMeld);
        if (!this.isRun(sorted2) && !this.isSet(sorted2)) {
            return false;
        }
        for (i = 0; i < 3; ++i) {
            for (int j = 0; j < 10; ++j) {
                if (tempMeld2[i] != this.handCards[j].value) continue;
                this.handCards[j].state = 0;
            }
        }
        return true;
    }

    /**
     * Reply to an eat request. On agreement the taken card animates toward the taker. The row of
     * discardPlayer (whose card was taken) loses the card at its pile slot, and if fromPlayer sits
     * elsewhere that row's card is copied into fromPlayer's row. Pile indexes and row sizes are
     * then resynced and the taker's taken count grows. A refusal sends the local taker back to the
     * Eat or Get choice.
     */
    public final void onTake(boolean agreed, int length, int nextDiscardPlayer, byte indexCard) {
        int noOfEmpty = AdminScreen.seatIndexOf(this.currentPlayerId);
        if (noOfEmpty == -1) {
            return;
        }
        if (agreed) {
            PhomTable phomTable = this;
            phomTable.animatingTake = true;
            phomTable.takeCard = new Card((byte)phomTable.pendingCard, true);
            int index = AdminScreen.seatIndexOf(phomTable.fromPlayer);
            phomTable.takeCard.x = AdminScreen.seatPoints[AdminScreen.seatMap[index]].x;
            phomTable.takeCard.y = AdminScreen.seatPoints[AdminScreen.seatMap[index]].y;
            index = AdminScreen.seatIndexOf(this.fromPlayer);
            if (index != -1) {
                int tempPlayer = AdminScreen.seatIndexOf(this.discardPlayer);
                if (index != tempPlayer) {
                    this.discards[index][this.pileIndexes[index]] = this.discards[tempPlayer][this.pileIndexes[tempPlayer]];
                }
                this.discards[tempPlayer][this.pileIndexes[tempPlayer]] = -1;
                this.discardPlayer = nextDiscardPlayer;
                this.pileIndexes[tempPlayer] = indexCard;
                this.rowSizes[noOfEmpty] = this.pileIndexes[noOfEmpty];
                this.rowSizes[tempPlayer] = this.pileIndexes[tempPlayer];
            }
            this.takenCount[noOfEmpty]++;
            // For the local taker, the partner cards listed in takenIds and the taken card are
            // moved to the end of the hand with state groupCounter. The taken card is also
            // recorded in the first free meldCards entry, which later locks it in place.
            if (this.currentPlayerId == GameMidlet.player.id) {
                ++this.groupCounter;
                if (PhomTable.indexOfEmpty(this.discards[AdminScreen.mySeat]) == 3) {
                    this.showLowerCommand();
                } else {
                    this.showDefaultCommand();
                }
                for (int j = length - 1; j >= 0; --j) {
                    for (int k = 0; k < 10; ++k) {
                        if (this.handCards[k].value != this.takenIds[j]) continue;
                        this.handCards[k].state = (byte) this.groupCounter;
                        this.handCards[this.freeSlot()] = this.handCards[k];
                        this.removeSlot(k);
                    }
                }
                int empty = this.freeSlot();
                this.handCards[empty] = new Card((byte)this.pendingCard, true);
                this.handCards[empty].state = (byte) this.groupCounter;
                for (int j = 0; j < 3; ++j) {
                    if (this.meldCards[j].value != -1) continue;
                    this.meldCards[j] = this.handCards[empty];
                    break;
                }
                this.resetGroups();
                this.fixGroups();
            }
            // Appends the taken card at the first empty entry of the taker's taken row.
            this.takenCards[noOfEmpty][PhomTable.indexOfEmpty(this.takenCards[noOfEmpty])] = this.pendingCard;
            this.clearSelection();
        } else {
            if (this.currentPlayerId == GameMidlet.player.id) {
                GameCanvas.showMessage("incorrect Phom");
                this.showEatGetCommands();
            }
        }
    }

    /**
     * Reply to sendMeldAt. previousGroup -1: the card left a taken-card group; otherwise it
     * joined one and previousGroup is its old group. Accepted, the lifted card stays at the
     * cursor; refused, it returns to its old slot and group. Input is unblocked either way.
     */
    public final void onRegroup(boolean accepted) {
        this.discarding = false;
        if (this.dragCard.value != -1) {
            if (accepted) {
                if (this.previousGroup == -1) {
                    this.dragCard.state = 0;
                }
                this.handCards[this.selectedIndex] = this.dragCard;
                this.dragCard = new Card((byte) -1, true);
            } else {
                if (this.previousGroup >= 0) {
                    this.dragCard.state = (byte) this.previousGroup;
                }
                this.clearSlot(this.selectedIndex);
                this.commitDrag();
            }
        }
        // Puts the regroup state back to idle.
        this.previousGroup = -2;
        this.resetGroups();
        this.fixGroups();
    }

    /**
     * Returns any lifted card, clears the soft keys and timer, and sends the knock request to the
     * server.
     */
    final void finishTurn() {
        this.commitDrag();
        this.clearCommands();
        AdminScreen.clearTimer();
        ScreenManager.getInstance().sendKnock(AdminScreen.gameId, AdminScreen.playerId);
    }

    /**
     * Chooses where a drawn card lands: the first empty slot, or just before the first taken-group
     * card, which shifts that card and the rest right. update then animates the card into the
     * slot.
     */
    public final void startDrop(int pendingCard) {
        PhomTable phomTable = this;
        int insertIndex = -1;
        for (int k = 0; k < 10; ++k) {
            if (phomTable.handCards[k].value == -1) {
                insertIndex = k;
                break;
            }
            if (phomTable.isMeldCard(phomTable.handCards[k].state)) {
                for (int i = 9; i > k; --i) {
                    phomTable.handCards[i] = phomTable.handCards[i - 1];
                }
                insertIndex = k;
                break;
            }
        }
        phomTable.dropIndex = insertIndex;
        phomTable.animatingDrop = true;
        phomTable.dropCard = new Card((byte)pendingCard, true);
    }

    /**
     * On an allowed discard, the local thrower's matching card is cleared; the scan stops at the
     * first empty slot. The card is then offered to each meld laid by the current seat. If it
     * extends one, it is inserted into that meld's trailing gap and later entries move right. For
     * example, meld 4, 8, 12 plus card 16 sorts to a four-card run, and 16 lands in the gap.
     */
    public final void onDiscard(boolean allowed, byte cardId) {
        int seat = AdminScreen.seatIndexOf(this.currentPlayerId);
        if (seat == -1) {
            return;
        }
        if (allowed) {
            if (GameMidlet.player.id == this.currentPlayerId) {
                for (int i = 0; i < 10; ++i) {
                    if (this.handCards[i].value == -1) break;
                    if (cardId != this.handCards[i].value) continue;
                    this.clearSlot(i);
                    break;
                }
            }
            int inSlot = 0;
            int[] cards = new int[6];
            for (int j = 0; j < 6; ++j) {
                cards[j] = -1;
            }
            for (int k = 0; k < this.melds[seat].length; ++k) {
                if (this.melds[seat][k] == -1) {
                    inSlot = 0;
                    cards[5] = cardId;
                    PhomTable.sortInts(cards);
                    if (this.isRun(cards) || this.isSet(cards)) {
                        for (int i = 11; i > k; --i) {
                            if (i - 1 < 0) continue;
                            this.melds[seat][i] = this.melds[seat][i - 1];
                        }
                        this.melds[seat][k] = cardId;
                    }
                    for (int j = 0; j < 6; ++j) {
                        cards[j] = -1;
                    }
                    continue;
                }
                cards[inSlot] = this.melds[seat][k];
                ++inSlot;
            }
        }
    }

    // first empty hand slot; the selected slot is skipped while a card is dragged
    private int freeSlot() {
        for (int i = 0; i < 10; ++i) {
            if ((this.dragCard.value == -1 || i != this.selectedIndex) && this.handCards[i].value == -1) {
                return i;
            }
        }
        return -1;
    }

    /**
     * First index holding -1, or -1 if the row is full.
     */
    private static int indexOfEmpty(int[] a) {
        for (int i = 0; i < a.length; ++i) {
            if (a[i] != -1) continue;
            return i;
        }
        return -1;
    }

    /**
     * Besides the base class's round-end handling, the result flag is cleared and the round status
     * is set to 0.
     */
    public final void finishRound(byte k, byte result, int nextDealer, int score, Vector scores) {
        super.finishRound(k, result, nextDealer, score, scores);
        GameMidlet.player.showResult = false;
        AdminScreen.roundStatus = 0;
    }

    // ascending sort in place, -1 entries go to the end
    private static int[] sortInts(int[] a) {
        // Sorts in place with pairwise swaps and returns the same array. For example, [5, -1, 3]
        // becomes [3, 5, -1].
        for (int i = 0; i < a.length - 1; ++i) {
            for (int j = i + 1; j < a.length; ++j) {
                int temp;
                if (a[j] == -1 || (temp = a[i]) <= a[j] && temp != -1) continue;
                a[i] = a[j];
                a[j] = temp;
            }
        }
        return a;
    }

    /**
     * Same ordering as sortInts applied to card values, in place. Empty cards (value -1) end up
     * last.
     */
    private static Card[] sortCards(Card[] a) {
        for (int i = 0; i < a.length - 1; ++i) {
            for (int j = i + 1; j < a.length; ++j) {
                Card temp;
                if (a[j].value == -1 || (temp = a[i]).value <= a[j].value && temp.value != -1) continue;
                a[i] = a[j];
                a[j] = temp;
            }
        }
        return a;
    }

    // at least three cards of one suit with consecutive ranks
    final boolean isRun(int[] check) {
        // Sorts the caller's array in place, then counts links where value/4 rises by one and
        // value%4 stays the same, stopping at the first -1. Two or more links mean at least three
        // cards: for example [0, 4, 8] passes. Empty or single-card input fails.
        check = PhomTable.sortInts(check);
        int meldNo = 0;
        for (int i = 0; i < check.length - 1; ++i) {
            if (check[i + 1] == -1) {
                break;
            }
            if (check[i] - check[i + 1] != 0 && check[i + 1] / 4 - check[i] / 4 == 1 && check[i] % 4 - check[i + 1] % 4 == 0) {
                ++meldNo;
                continue;
            }
            return false;
        }
        if (meldNo > 1) {
            return true;
        }
        return false;
    }

    // at least three different cards of the same rank
    final boolean isSet(int[] check) {
        // Sorts in place and counts links between distinct values with equal value/4. For example
        // [0, 1, 2] passes and [0, 4, 8] fails.
        check = PhomTable.sortInts(check);
        int meldNo = 0;
        for (int i = 0; i < check.length - 1; ++i) {
            if (check[i + 1] == -1) {
                break;
            }
            if (check[i] / 4 - check[i + 1] / 4 == 0 && check[i] - check[i + 1] != 0) {
                ++meldNo;
                continue;
            }
            return false;
        }
        if (meldNo > 1) {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds a running table for a viewer: paused is set, so input stays blocked. The server's
     * discard and taken arrays are adopted as they are, and the turn, timer and arrow owner are
     * restored. The local seat's discard and taken rows, and the leading entries of its meld and
     * revealed rows, are set to -1.
     */
    public final void restoreState(int deadline, int turnPlayerId, int fromPlayerId, int[][] discards, int[][] takenCards, int dropPlayerId) {
        this.initState();
        AdminScreen.paused = true;
        PhomTable.markTime();
        this.discards = discards;
        this.takenCards = takenCards;
        AdminScreen.deadline = deadline;
        this.currentPlayerId = turnPlayerId;
        this.fromPlayer = fromPlayerId;
        this.discardPlayer = dropPlayerId;
        AdminScreen.roundActive = true;
        for (int i = 0; i < 4; ++i) {
            this.discards[AdminScreen.mySeat][i] = -1;
        }
        for (int i = 0; i < 3; ++i) {
            this.takenCards[AdminScreen.mySeat][i] = -1;
        }
        for (int i = 0; i < this.melds.length; ++i) {
            this.melds[AdminScreen.mySeat][i] = -1;
        }
        for (int i = 0; i < this.hiddenCards.length; ++i) {
            this.hiddenCards[AdminScreen.mySeat][i] = -1;
        }
        AdminScreen.prepareRound();
        MenuScreen2.refreshLayout();
    }
}
