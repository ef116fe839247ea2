/*
 * Exercises CardRules directly on cards encoded as rank * 4 + suit. The tests cover sorting,
 * classifying a played set into a hand type, deciding whether a play beats the previous one, and
 * spotting thirteen-card instant wins. The helpers build encoded arrays and sort them first,
 * because the rules expect sorted input.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import unnamed.Card;
import unnamed.CardRules;

/** C21-C23: the Tien Len rules of CardRules (no caller in the tree), called directly. Rank 0 is the 3, 12 the 2. */
public class CardRulesTest {
    /** Cards from (rank, suit) pairs, sorted as the callers must pass them. */
    static byte[] cards(int... rankSuit) {
        byte[] c = new byte[rankSuit.length / 2];
        for (int i = 0; i < c.length; i++) {
            // Rank 5, suit 1 gives 5 * 4 + 1 = 21, so a rank's four suits stay adjacent codes.
            c[i] = (byte) (rankSuit[2 * i] * 4 + rankSuit[2 * i + 1]);
        }
        CardRules.sortCards(c);
        return c;
    }

    static byte type(byte[] c) {
        return CardRules.classifyHand(c);
    }

    @Test
    public void c21SortAndClassify() {
        // Sorting is in place and ascending by code, so rank comes first and suit breaks ties.
        byte[] c = { 20, 3, 11, 4 };
        CardRules.sortCards(c);
        assertEquals("[3, 4, 11, 20]", java.util.Arrays.toString(c));
        // Type codes as asserted: 0 single, 2 pair, 3 triple, 1 straight, 4 three pairs in a row,
        // 5 four pairs in a row, 6 four of a kind.
        assertEquals(0, type(cards(5, 1)));
        assertEquals(2, type(cards(5, 1, 5, 3)));
        assertEquals(3, type(cards(5, 0, 5, 1, 5, 3)));
        assertEquals(1, type(cards(3, 0, 4, 2, 5, 1)));
        assertEquals(4, type(cards(3, 0, 3, 1, 4, 0, 4, 2, 5, 1, 5, 3)));
        assertEquals(5, type(cards(3, 0, 3, 1, 4, 0, 4, 2, 5, 1, 5, 3, 6, 0, 6, 1)));
        assertEquals(6, type(cards(9, 0, 9, 1, 9, 2, 9, 3)));
        // A straight may not end on a 2; a broken one and an odd pair are invalid.
        assertEquals(-1, type(cards(10, 0, 11, 0, 12, 0)));
        assertEquals(-1, type(cards(3, 0, 5, 0, 6, 0)));
        assertEquals(-1, type(cards(3, 0, 4, 0)));
    }

    @Test
    public void c22BeatsTheLastPlay() {
        byte[] low = cards(5, 0), high = cards(5, 3), two = cards(12, 0);
        // An empty last play with type -1 lets any hand open the round.
        assertTrue("anything opens", CardRules.beats(low, (byte) 0, new byte[0], (byte) -1));
        // With the same rank and type, the higher suit wins: code 23 over 20.
        assertTrue(CardRules.beats(high, (byte) 0, low, (byte) 0));
        assertFalse(CardRules.beats(low, (byte) 0, high, (byte) 0));
        byte[] pairs3 = cards(3, 0, 3, 1, 4, 0, 4, 2, 5, 1, 5, 3), four = cards(9, 0, 9, 1, 9, 2, 9, 3);
        assertTrue("three pairs in a row cut a single 2", CardRules.beats(pairs3, (byte) 4, two, (byte) 0));
        assertFalse("but not a single ace", CardRules.beats(pairs3, (byte) 4, cards(11, 3), (byte) 0));
        byte[] run = cards(3, 0, 4, 2, 5, 1), longer = cards(4, 0, 5, 2, 6, 1, 7, 0);
        // A four-card straight cannot answer a three-card one, but an equal-length straight ending
        // higher can.
        assertFalse("straights must be as long", CardRules.beats(longer, (byte) 1, run, (byte) 1));
        assertTrue(CardRules.beats(cards(4, 0, 5, 2, 6, 1), (byte) 1, run, (byte) 1));
        assertTrue(CardRules.beats(four, (byte) 6, pairs3, (byte) 4));
        assertTrue(CardRules.beats(four, (byte) 6, cards(12, 0, 12, 1), (byte) 2));
        assertFalse("a pair does not beat a triple", CardRules.beats(cards(11, 0, 11, 1), (byte) 2, cards(5, 0, 5, 1, 5, 2), (byte) 3));
    }

    static Vector hand(int... rankSuit) {
        // isStrongHand takes a Vector of Card objects built from the sorted codes.
        byte[] c = cards(rankSuit);
        Vector v = new Vector();
        for (int i = 0; i < c.length; i++) {
            v.addElement(new Card(c[i]));
        }
        return v;
    }

    @Test
    public void c23InstantWins() {
        // Each hand has thirteen cards, and the boolean enables the four-3s rule, as the next two
        // asserts show.
        assertTrue("four 2s", CardRules.isStrongHand(hand(0, 0, 1, 1, 2, 2, 3, 0, 4, 1, 6, 2, 7, 3, 8, 0, 9, 1, 12, 0, 12, 1, 12, 2, 12, 3), false));
        Vector fourThrees = hand(0, 0, 0, 1, 0, 2, 0, 3, 2, 1, 4, 2, 5, 3, 7, 0, 8, 1, 9, 0, 10, 1, 11, 2, 12, 3);
        assertTrue("four 3s in the flagged game", CardRules.isStrongHand(fourThrees, true));
        assertFalse(CardRules.isStrongHand(fourThrees, false));
        assertTrue("dragon", CardRules.isStrongHand(hand(0, 0, 1, 1, 2, 2, 3, 0, 4, 1, 5, 2, 6, 3, 7, 0, 8, 1, 9, 2, 10, 3, 11, 0, 12, 1), false));
        assertTrue("six pairs", CardRules.isStrongHand(hand(0, 0, 0, 1, 2, 2, 2, 3, 4, 1, 4, 2, 6, 3, 6, 0, 8, 1, 8, 2, 10, 3, 10, 0, 12, 1), false));
        assertTrue("five pairs in a row", CardRules.isStrongHand(hand(0, 0, 2, 1, 3, 2, 3, 3, 4, 1, 4, 2, 5, 3, 5, 0, 6, 1, 6, 2, 7, 3, 7, 0, 11, 1), false));
        // Thirteen cards with gaps in the run and only two pairs are no instant win.
        assertFalse(CardRules.isStrongHand(hand(0, 0, 1, 1, 2, 2, 2, 3, 4, 1, 5, 2, 6, 3, 8, 0, 8, 1, 9, 2, 10, 3, 11, 0, 12, 1), false));
    }
}
