// Stand-in for the game's server: the card lobby and the Phom tables (rooms, tables, a real deal, the rules, bots).

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * The codes of the client's ScreenManager (100-113), the mini-game door (-21) and the room admin
 * requests (7 logout, 8 stake, 32 password). Each hall has three house rooms and a private room
 * that the first player to open it administers. A table seats bots in its free seats when a round
 * is dealt, so one person can play a round to its end. Cards are rank * 4 + suit, rank 0 (A) to 12.
 */
public final class TablePart implements Part {
    static final int MINIGAME = -21, LOGOUT = 7, STAKE = 8, PASSWORD = 32;
    static final int SCREEN = 100, JOIN = 101, DEAL = 102, DISCARD = 103, DRAW = 104, EAT = 105,
            LAY_DOWN = 106, ADD_TO_PHOM = 107, REGROUP = 108, RESULTS = 109, ROUND_END = 110,
            RESTORE = 111, ACHIEVEMENTS = 112, TABLE_CHAT = 113;
    static final int TABLES = 6, TURN_SECONDS = 20, NEXT_ROUND_SECONDS = 6, BOT_ID = 900000;
    /** Pause after a table event before a bot's next one (the client's card flights). */
    static final long STEP_MS = 1200;

    final Hashtable rooms = new Hashtable();
    /** Session -> int[] {hall, room}: the lobby list the player looks at. */
    final Hashtable lobby = new Hashtable();
    /** "playerId:hall:room" of the rooms whose password a player has given. */
    final Hashtable admitted = new Hashtable();
    final Hashtable tableOf = new Hashtable();
    final Timer timer = new Timer(true);
    final Random random = new Random();
    int nextGame = 1;
    GameServer server;

    final class Room {
        final int hall, id;
        int owner = -1, stake, players;
        String password = "";
        final Table[] tables = new Table[TABLES];

        Room(int hall, int id, int stake, int players) {
            this.hall = hall;
            this.id = id;
            this.stake = stake;
            this.players = players;
            for (int i = 0; i < TABLES; i++) {
                tables[i] = new Table(this, i + 1);
            }
        }

        String name() {
            return id == 4 ? "Private room" : "Room " + id;
        }

        boolean lockedFor(Session s) {
            return password.length() > 0 && owner != s.id && admitted.get(s.id + ":" + hall + ":" + id) == null;
        }
    }

    static final class Seat {
        Session human;
        int id = -1, rowSize, eaten;
        String name = "";
        boolean watching, hasLaid;
        Vector hand = new Vector();
        int[] row = new int[4], taken = { -1, -1, -1 };
        /** Phom that hold an eaten card, and the laid phom (int[] of cards). */
        Vector locked = new Vector(), laid = new Vector();

        boolean bot() {
            return id >= BOT_ID;
        }
    }

    final class Table {
        final Room room;
        final int number, gameId = nextGame++;
        final Seat[] seats = { new Seat(), new Seat(), new Seat(), new Seat() };
        boolean playing;
        Vector deck = new Vector();
        /** Seats: on turn, the last discarder, the first to lay down (gives a card on an eat), the dealer. */
        int turn, from = -1, giver, dealer = -1;
        /** 0 draw or eat, 1 discard; turns counts the turns (for the timeouts). */
        int phase, turns, lastDiscard = -1;

        Table(Room room, int number) {
            this.room = room;
            this.number = number;
        }

        int humans() {
            int n = 0;
            for (int i = 0; i < 4; i++) {
                n += seats[i].human != null && seats[i].human.online ? 1 : 0;
            }
            return n;
        }

        /** The next seat in play; a full row (after eats) lets the others catch up. */
        int next(int seat) {
            for (int i = 1; i <= 4; i++) {
                Seat p = seats[(seat + i) % 4];
                if (p.id != -1 && !p.watching && (p.rowSize < 4 || !playing)) {
                    return (seat + i) % 4;
                }
            }
            return seat;
        }

        void toAll(Frame f) {
            for (int i = 0; i < 4; i++) {
                if (seats[i].human != null) {
                    f.to(seats[i].human);
                }
            }
        }
    }

    Room room(int hall, int id) {
        if (rooms.get(hall + ":1") == null) {
            rooms.put(hall + ":1", new Room(hall, 1, 100, 4));
            rooms.put(hall + ":2", new Room(hall, 2, 1000, 4));
            rooms.put(hall + ":3", new Room(hall, 3, 100, 3));
            rooms.put(hall + ":4", new Room(hall, 4, 100, 4));
        }
        return (Room) rooms.get(hall + ":" + id);
    }

    static int[] read(DataInputStream in, int n) throws IOException {
        Vector v = new Vector();
        for (int i = 0; i < n; i++) {
            int c = in.readByte();
            if (c != -1) {
                v.addElement(new Integer(c));
            }
        }
        return ints(v);
    }

    public boolean handle(Session s, int code, DataInputStream in) throws IOException {
        server = s.server;
        int[] where = (int[]) lobby.get(s);
        if (code == MINIGAME) {
            int hall = in.readByte();
            screen(s, hall, -1, 0, "");
            return true;
        }
        if (code == LOGOUT || code == STAKE || code == PASSWORD) {
            // Shared codes: only the admin of the room shown is meant.
            Room r = where == null || where[1] == -1 ? null : room(where[0], where[1]);
            if (r == null || r.owner != s.id || code != PASSWORD && (in.readInt() != r.hall || in.readInt() != r.id)) {
                return false;
            }
            if (code == PASSWORD) {
                r.password = in.readUTF();
                tableList(s, r, "Password set");
            } else if (code == LOGOUT) {
                r.owner = -1;
                admitted.remove(s.id + ":" + r.hall + ":" + r.id);
            } else {
                int stake = in.readInt();
                if (stake > s.money[0]) {
                    GameServer.message(s, "You do not have " + stake + " xu.");
                } else {
                    r.stake = stake;
                    tableList(s, r, "Stake set");
                }
            }
            return true;
        }
        if (code < SCREEN || code > TABLE_CHAT) {
            return false;
        }
        int hall = where == null ? 1 : where[0];
        if (code == SCREEN) {
            int screen = in.readInt();
            screen(s, screen == -1 ? hall : screen, in.readInt(), in.readByte(), in.readUTF());
            return true;
        } else if (code == JOIN) {
            join(s, hall, in.readInt(), in.readByte(), in.readUTF());
            return true;
        } else if (code == ACHIEVEMENTS) {
            int[] a = stats(s);
            new Frame(ACHIEVEMENTS).utf("Achievements").b(3).b(0).utf("Play 10 rounds").utf(Math.min(a[0], 10) + "/10")
                    .b(1).utf("Win 5 rounds").utf(Math.min(a[1], 5) + "/5").b(2).utf("Win with U").utf(Math.min(a[2], 1) + "/1").to(s);
            return true;
        }
        Table t = (Table) tableOf.get(s);
        if (t == null || in.readInt() != t.gameId) {
            return true;
        }
        if (code == TABLE_CHAT) {
            t.toAll(new Frame(TABLE_CHAT).i(s.id).utf(in.readUTF()));
            return true;
        }
        int seat = seatOf(t, s.id);
        if (in.readInt() != s.id || !t.playing || seat != t.turn) {
            return true; // not this player's turn: a late or repeated request is dropped
        }
        Seat p = t.seats[seat];
        if (code == DISCARD) {
            int card = in.readByte();
            if (t.phase == 1 && !discard(t, card)) {
                new Frame(DISCARD).i(s.id).i(s.id).b(-1).b(p.rowSize).to(s);
            }
        } else if (code == DRAW && t.phase == 0 && t.from != -1) {
            draw(t);
        } else if (code == EAT) {
            if (t.phase != 0 || !eat(t, read(in, in.readByte()))) {
                new Frame(EAT).bool(false).b(0).i(t.seats[t.giver].id).b(0).to(s);
            }
        } else if (code == LAY_DOWN) {
            // The hand with its groups (0 free). Also before the draw (the client offers it with
            // three phom: U) and again when an eat emptied a slot of the player's full row.
            int n = in.readByte();
            int[] cards = new int[n], groups = new int[n];
            for (int i = 0; i < n; i++) {
                cards[i] = in.readByte();
                groups[i] = in.readByte();
            }
            Vector phom = new Vector();
            for (int g = 1; g < 64; g++) {
                Vector v = new Vector();
                for (int i = 0; i < n; i++) {
                    if (groups[i] == g) {
                        v.addElement(new Integer(cards[i]));
                    }
                }
                int[] group = ints(v);
                if (isPhom(group) && inHand(p, group)) {
                    phom.addElement(group);
                }
            }
            t.phase = 1;
            layDown(t, phom);
        } else if (code == ADD_TO_PHOM) {
            int card = addToPhom(p, read(in, 6));
            t.toAll(new Frame(ADD_TO_PHOM).bool(card != -1).b(card));
        } else if (code == REGROUP) {
            int[] group = read(in, 5);
            int taken = in.readByte();
            boolean ok = isPhom(group) && inHand(p, group) && has(group, taken);
            for (int i = 0; ok && i < p.locked.size(); i++) {
                if (has((int[]) p.locked.elementAt(i), taken)) {
                    p.locked.setElementAt(group, i);
                }
            }
            new Frame(REGROUP).bool(ok).to(s);
        }
        return true;
    }

    // ---- lobby ----

    void tableList(Session s, Room r, String status) {
        Frame f = new Frame(SCREEN).i(r.hall).i(r.id).b(r.owner == s.id ? 2 : 1).utf(r.name())
                .utf(status != null ? status : "Stake " + r.stake + " xu, " + r.players + " players").b(TABLES);
        for (int i = 0; i < TABLES; i++) {
            Table t = r.tables[i];
            f.i(t.number).utf("Table " + t.number + "  " + t.humans() + "/" + r.players + (t.playing ? " playing" : "")).bool(false);
        }
        f.to(s);
    }

    /** A list asked for (it takes a seat back): the rooms of a hall (item -1) or the tables of a room. */
    void screen(Session s, int hall, int item, int option, String text) {
        leaveTable(s);
        Room r = item == -1 ? null : room(hall, item);
        if (r == null) {
            if (item != -1) {
                GameServer.message(s, "There is no room " + item + ".");
            }
            lobby.put(s, new int[] { hall, -1 });
            Frame f = new Frame(SCREEN).i(hall).i(-1).b(0).utf("Phom hall " + hall).utf("Choose a room").b(4);
            for (int i = 1; i <= 4; i++) {
                r = room(hall, i);
                f.i(i).utf(r.name() + "  " + r.stake + " xu").bool(r.lockedFor(s));
            }
            f.to(s);
            return;
        }
        if (r.lockedFor(s)) {
            if (!text.equals(r.password)) {
                GameServer.message(s, text.length() == 0 ? "This room needs a password." : "Wrong password.");
                return;
            }
            admitted.put(s.id + ":" + hall + ":" + r.id, Boolean.TRUE);
        }
        if (r.id == 4 && r.owner == -1) {
            r.owner = s.id;
        }
        if (option >= 2 && option <= 4 && r.owner == s.id) {
            r.players = option;
        }
        lobby.put(s, new int[] { hall, r.id });
        tableList(s, r, null);
    }

    void join(Session s, int hall, int roomId, int number, String password) {
        leaveTable(s);
        Room r = room(hall, roomId);
        Table t = r == null || number < 1 || number > TABLES ? null : r.tables[number - 1];
        String refusal = t == null ? "There is no table " + number + "." : null;
        if (roomId == -1) {
            // Auto find: the fullest table with a free seat that the player may sit at.
            for (int i = 1; i <= 4; i++) {
                for (int k = 0; k < TABLES && !room(hall, i).lockedFor(s) && room(hall, i).stake <= s.money[0]; k++) {
                    Table c = room(hall, i).tables[k];
                    t = free(c) != -1 && (t == null || c.humans() > t.humans()) ? c : t;
                }
            }
            refusal = t == null ? "No free table was found." : null;
        } else if (t != null && r.lockedFor(s) && !password.equals(r.password)) {
            refusal = "Wrong password.";
        } else if (t != null && r.stake > s.money[0]) {
            refusal = "You need " + r.stake + " xu to sit at this table.";
        } else if (t != null && free(t) == -1) {
            refusal = "Table " + number + " is full.";
        }
        if (refusal != null) {
            GameServer.message(s, refusal);
            return;
        }
        Seat p = t.seats[free(t)];
        p.human = s;
        p.id = s.id;
        p.name = s.name;
        p.watching = t.playing;
        tableOf.put(s, t);
        lobby.put(s, new int[] { hall, t.room.id });
        seating(t);
        if (t.playing) {
            // A running round: the newcomer watches it until the next deal.
            Frame f = new Frame(RESTORE).i(TURN_SECONDS).i(t.seats[t.turn].id).i(t.seats[t.from == -1 ? t.turn : t.from].id);
            for (int i = 0; i < 4; i++) {
                for (int k = 0; k < 4; k++) {
                    f.b(k < t.seats[i].rowSize ? t.seats[i].row[k] : -1);
                }
            }
            for (int i = 0; i < 12; i++) {
                f.b(t.seats[i / 3].taken[i % 3]);
            }
            f.i(t.seats[t.giver].id).to(s);
        } else if (t.humans() == 1) {
            later(t, 1500, -1);
        }
    }

    /** An empty seat (or a bot's between rounds) of the room's number; during a round any empty one, to watch. */
    static int free(Table t) {
        for (int i = 0; i < 4; i++) {
            Seat p = t.seats[i];
            if ((i < t.room.players || t.playing) && (p.id == -1 || p.bot() && !t.playing)) {
                return i;
            }
        }
        return -1;
    }

    void seating(Table t) {
        for (int i = 0; i < 4; i++) {
            if (t.seats[i].human != null) {
                Frame f = new Frame(JOIN).i(t.gameId).i(t.room.hall).i(t.room.id).b(i);
                for (int k = 0; k < 4; k++) {
                    f.i(t.seats[k].id).utf(t.seats[k].name);
                }
                f.to(t.seats[i].human);
            }
        }
    }

    /** The player leaves its table; a bot plays its hand on to the round's end. */
    void leaveTable(Session s) {
        Table t = (Table) tableOf.remove(s);
        if (t != null) {
            int seat = seatOf(t, s.id);
            Seat p = t.seats[seat];
            boolean stays = t.playing && !p.watching;
            p.human = null;
            p.id = stays ? BOT_ID + seat : -1;
            p.name = stays ? "Bot " + (seat + 1) : "";
            p.watching = false;
            seating(t);
        }
    }

    static int seatOf(Table t, int id) {
        for (int i = 0; i < 4; i++) {
            if (t.seats[i].id == id) {
                return i;
            }
        }
        return -1;
    }

    /** {rounds, wins, wins by U} of the player. */
    static int[] stats(Session s) {
        int[] a = (int[]) s.account.props.get("phom");
        if (a == null) {
            a = new int[3];
            s.account.props.put("phom", a);
        }
        return a;
    }

    // ---- the round ----

    /** After ms: the deal (turns -1) or the move of that turn, unless done meanwhile. */
    void later(final Table t, long ms, final int turns) {
        timer.schedule(new TimerTask() {
            public void run() {
                synchronized (server) {
                    if (turns == -1 ? !t.playing : t.playing && turns == t.turns) {
                        step(t, turns == -1);
                    }
                }
            }
        }, ms);
    }

    void step(Table t, boolean deal) {
        if (t.humans() == 0) {
            t.playing = false;
            for (int i = 0; i < 4; i++) {
                t.seats[i] = new Seat();
            }
        } else if (deal) {
            deal(t);
        } else if (t.phase == 0) {
            // A bot, or a player whose time ran out twice over: the simple player moves.
            if (!botEat(t)) {
                draw(t);
            }
        } else {
            Seat p = t.seats[t.turn];
            if (p.rowSize == 3 && !p.hasLaid) {
                layDown(t, findPhom(p));
                if (!t.playing) {
                    return;
                }
            }
            int[] free = freeCards(p);
            int card = free[0];
            for (int i = 1; i < free.length; i++) {
                card = free[i] / 4 > card / 4 ? free[i] : card;
            }
            for (int i = 0; !discard(t, card) && i < p.hand.size(); i++) {
                card = ((Integer) p.hand.elementAt(i)).intValue();
            }
        }
    }

    /** A bot moves soon, a player only when its time is well over. */
    void turn(Table t, long ms) {
        Session h = t.seats[t.turn].human;
        later(t, h == null || !h.online ? ms : (TURN_SECONDS * 2 + 3) * 1000L, ++t.turns);
    }

    void deal(Table t) {
        t.deck.removeAllElements();
        for (int c = 0; c < 52; c++) {
            t.deck.insertElementAt(new Integer(c), random.nextInt(t.deck.size() + 1));
        }
        for (int i = 0; i < 4; i++) {
            Seat p = t.seats[i], fresh = new Seat();
            fresh.human = p.human;
            fresh.id = p.id != -1 || i >= t.room.players ? p.id : BOT_ID + i;
            fresh.name = p.id != -1 || i >= t.room.players ? p.name : "Bot " + (i + 1);
            t.seats[i] = fresh;
        }
        if (t.dealer == -1 || t.seats[t.dealer].id == -1) {
            t.dealer = t.next(3);
        }
        for (int i = 0; i < 4; i++) {
            for (int k = 0; t.seats[i].id != -1 && k < (i == t.dealer ? 10 : 9); k++) {
                t.seats[i].hand.addElement(t.deck.elementAt(0));
                t.deck.removeElementAt(0);
            }
        }
        t.playing = true;
        t.turn = t.giver = t.dealer;
        t.from = t.lastDiscard = -1;
        t.phase = 1;
        seating(t);
        for (int i = 0; i < 4; i++) {
            Seat p = t.seats[i];
            if (p.human != null) {
                Frame f = new Frame(DEAL).b(TURN_SECONDS).i(t.seats[t.dealer].id).i(t.seats[t.giver].id).b(p.hand.size());
                for (int k = 0; k < p.hand.size(); k++) {
                    f.b(((Integer) p.hand.elementAt(k)).intValue());
                }
                f.to(p.human);
            }
        }
        turn(t, STEP_MS + 1000);
    }

    boolean discard(Table t, int card) {
        Seat p = t.seats[t.turn];
        if (!inHand(p, new int[] { card })) {
            return false;
        }
        // A card may leave a phom that holds an eaten card only if the rest stays a phom.
        for (int i = 0; i < p.locked.size(); i++) {
            int[] g = (int[]) p.locked.elementAt(i), rest = without(g, card);
            if (rest.length < g.length && !isPhom(rest)) {
                return false;
            }
            p.locked.setElementAt(rest, i);
        }
        p.hand.removeElement(new Integer(card));
        p.row[p.rowSize] = card;
        t.lastDiscard = card;
        t.from = t.turn;
        int slot = p.rowSize++;
        t.turn = t.next(t.turn);
        t.phase = 0;
        t.toAll(new Frame(DISCARD).i(t.seats[t.turn].id).i(p.id).b(card).b(slot));
        // Over when every row is full (next() found no seat to play) or the deck is empty.
        if (t.deck.size() == 0 || t.seats[t.turn].rowSize == 4) {
            end(t, -1);
        } else {
            turn(t, STEP_MS);
        }
        return true;
    }

    void draw(Table t) {
        Seat p = t.seats[t.turn];
        Integer card = (Integer) t.deck.elementAt(0);
        t.deck.removeElementAt(0);
        p.hand.addElement(card);
        t.phase = 1;
        if (p.human != null) {
            new Frame(DRAW).b(card.intValue()).to(p.human);
        }
        turn(t, STEP_MS);
    }

    boolean eat(Table t, int[] cards) {
        Seat p = t.seats[t.turn];
        int[] group = new int[cards.length + 1];
        System.arraycopy(cards, 0, group, 0, cards.length);
        group[cards.length] = t.lastDiscard;
        for (int i = 0; i < cards.length; i++) {
            if (lockedCard(p, cards[i])) {
                return false;
            }
        }
        if (p.eaten == 3 || t.lastDiscard == -1 || !isPhom(group) || !inHand(p, cards)) {
            return false;
        }
        Seat owner = t.seats[t.from], giver = t.seats[t.giver];
        owner.rowSize--;
        if (giver != owner && giver.rowSize > 0) {
            // The first to lay down gives its last discard to the row that lost one.
            owner.row[owner.rowSize++] = giver.row[--giver.rowSize];
        }
        t.giver = t.next(t.giver);
        p.hand.addElement(new Integer(t.lastDiscard));
        p.taken[p.eaten++] = t.lastDiscard;
        p.locked.addElement(group);
        t.lastDiscard = -1;
        t.phase = 1;
        t.toAll(new Frame(EAT).bool(true).b(cards.length).i(t.seats[t.giver].id).b(Math.max(0, giver.rowSize - 1)));
        turn(t, STEP_MS);
        return true;
    }

    boolean botEat(Table t) {
        int[] free = freeCards(t.seats[t.turn]);
        for (int i = 0; i < free.length; i++) {
            for (int k = i + 1; k < free.length; k++) {
                if (eat(t, new int[] { free[i], free[k] })) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lays the phom down (one LAY_DOWN to all each, an empty one when none); U ends the round. */
    void layDown(Table t, Vector phom) {
        Seat p = t.seats[t.turn];
        p.hasLaid = true;
        p.locked.removeAllElements();
        for (int i = 0; i < phom.size(); i++) {
            int[] g = (int[]) phom.elementAt(i);
            for (int k = 0; k < g.length; k++) {
                p.hand.removeElement(new Integer(g[k]));
            }
            p.laid.addElement(g);
        }
        boolean won = p.hand.size() <= 1 && phom.size() > 0;
        for (int i = 0; i < Math.max(1, phom.size()); i++) {
            int[] g = i < phom.size() ? (int[]) phom.elementAt(i) : new int[0];
            Frame f = new Frame(LAY_DOWN).bool(true).b(g.length);
            for (int k = 0; k < g.length; k++) {
                f.b(g[k]);
            }
            t.toAll(f.bool(won && i == phom.size() - 1).i(p.id));
        }
        if (won) {
            end(t, t.turn);
        }
    }

    /** A hand card joins a laid phom (cards: that phom and the card); the card, or -1. */
    static int addToPhom(Seat p, int[] cards) {
        for (int i = 0; i < p.laid.size() && isPhom(cards); i++) {
            int[] g = (int[]) p.laid.elementAt(i);
            for (int k = 0; k < cards.length; k++) {
                if (java.util.Arrays.equals(without(cards, cards[k]), sorted(g)) && inHand(p, new int[] { cards[k] })) {
                    p.hand.removeElement(new Integer(cards[k]));
                    p.laid.setElementAt(cards, i);
                    return cards[k];
                }
            }
        }
        return -1;
    }

    /** RESULTS, then ROUND_END a little later, then the next deal. */
    void end(final Table t, int winner) {
        t.playing = false;
        t.turns++;
        final int[] score = new int[4], change = new int[4];
        int best = 1000;
        Frame f = new Frame(RESULTS);
        for (int i = 0; i < 4; i++) {
            Seat p = t.seats[i];
            score[i] = p.id == -1 || p.watching ? -1 : p.laid.size() == 0 ? -2 : 0;
            for (int k = 0; k < p.hand.size() && score[i] >= 0; k++) {
                score[i] += ((Integer) p.hand.elementAt(k)).intValue() / 4 + 1;
            }
            if (winner == -1 && score[i] >= 0 && score[i] < best) {
                best = score[i];
                t.dealer = i;
            }
            f.i(score[i]);
        }
        t.dealer = winner != -1 ? winner : t.dealer;
        final int w = best == 1000 && winner == -1 ? -1 : t.dealer;
        for (int i = 0; i < 44; i++) {
            Vector hand = t.seats[i / 11].hand;
            f.b(i % 11 < hand.size() ? ((Integer) hand.elementAt(i % 11)).intValue() : -1);
        }
        t.toAll(f);
        // Each loser pays the stake to the winner: twice without phom, three times to a U.
        for (int i = 0; w != -1 && i < 4; i++) {
            Session h = t.seats[i].human;
            if (i != w && score[i] != -1) {
                int pay = t.room.stake * (winner != -1 ? 3 : score[i] == -2 ? 2 : 1);
                pay = h == null ? pay : Math.min(pay, h.money[0]);
                change[i] = -pay;
                change[w] += pay;
            }
        }
        for (int i = 0; i < 4; i++) {
            Session h = t.seats[i].human;
            if (h != null && score[i] != -1) {
                h.money[0] += change[i];
                int[] a = stats(h);
                a[0]++;
                a[1] += i == w ? 1 : 0;
                a[2] += i == winner ? 1 : 0;
            }
        }
        timer.schedule(new TimerTask() {
            public void run() {
                synchronized (server) {
                    for (int i = 0; i < 4; i++) {
                        Session h = t.seats[i].human;
                        if (h != null) {
                            Frame f = new Frame(ROUND_END).b(NEXT_ROUND_SECONDS).b(i == w ? 1 : score[i] == -2 ? 2 : 0)
                                    .i(t.seats[t.dealer].id).i(h.money[0]).b(4);
                            for (int k = 0; k < 4; k++) {
                                f.i(change[k]);
                            }
                            f.to(h);
                        }
                    }
                    later(t, NEXT_ROUND_SECONDS * 1000L, -1);
                }
            }
        }, 3000);
    }

    // ---- the rules ----

    /** Three or more cards: one rank, all suits different; or one suit with consecutive ranks. */
    static boolean isPhom(int[] cards) {
        int[] c = sorted(cards);
        boolean set = c.length >= 3, run = set;
        for (int i = 1; i < c.length; i++) {
            set &= c[i] / 4 == c[0] / 4 && c[i] != c[i - 1];
            run &= c[i] % 4 == c[0] % 4 && c[i] / 4 == c[i - 1] / 4 + 1;
        }
        return set || run;
    }

    static int[] sorted(int[] cards) {
        int[] c = (int[]) cards.clone();
        java.util.Arrays.sort(c);
        return c;
    }

    static boolean has(int[] cards, int card) {
        return without(cards, card).length < cards.length;
    }

    static int[] without(int[] cards, int card) {
        Vector v = new Vector();
        for (int i = 0; i < cards.length; i++) {
            if (cards[i] != card) {
                v.addElement(new Integer(cards[i]));
            }
        }
        return ints(v);
    }

    static boolean inHand(Seat p, int[] cards) {
        for (int i = 0; i < cards.length; i++) {
            if (!p.hand.contains(new Integer(cards[i]))) {
                return false;
            }
        }
        return true;
    }

    static boolean lockedCard(Seat p, int card) {
        for (int i = 0; i < p.locked.size(); i++) {
            if (has((int[]) p.locked.elementAt(i), card)) {
                return true;
            }
        }
        return false;
    }

    static int[] ints(Vector v) {
        int[] a = new int[v.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = ((Integer) v.elementAt(i)).intValue();
        }
        return sorted(a);
    }

    static Vector minus(Vector hand, Vector phom) {
        Vector rest = (Vector) hand.clone();
        for (int i = 0; i < phom.size(); i++) {
            int[] g = (int[]) phom.elementAt(i);
            for (int k = 0; k < g.length; k++) {
                rest.removeElement(new Integer(g[k]));
            }
        }
        return rest;
    }

    /** The bots' phom: the eaten ones, then the largest set or run left in the hand, again and again. */
    static Vector findPhom(Seat p) {
        Vector phom = (Vector) p.locked.clone();
        for (int[] best = { 0 }; best != null;) {
            int[] hand = ints(minus(p.hand, phom));
            best = null;
            for (int i = 0; i < hand.length; i++) {
                Vector set = new Vector(), run = new Vector();
                for (int k = 0; k < hand.length; k++) {
                    if (hand[k] / 4 == hand[i] / 4) {
                        set.addElement(new Integer(hand[k]));
                    }
                }
                for (int c = hand[i]; has(hand, c); c += 4) {
                    run.addElement(new Integer(c));
                }
                int[] a = ints(set.size() >= run.size() ? set : run);
                best = a.length >= 3 && (best == null || a.length > best.length) ? a : best;
            }
            if (best != null) {
                phom.addElement(best);
            }
        }
        return phom;
    }

    /** The cards a bot may throw: those in no phom (after laying down: all but eaten ones). */
    static int[] freeCards(Seat p) {
        Vector rest = minus(p.hand, p.hasLaid ? p.locked : findPhom(p));
        rest = rest.size() > 0 ? rest : minus(p.hand, p.locked);
        return ints(rest.size() > 0 ? rest : p.hand);
    }
}
