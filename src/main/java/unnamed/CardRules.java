/*
 * Rules for a climbing card game on byte-encoded cards, where value / 4 is the rank (0 to 12, with
 * 12 the top rank) and value % 4 is the suit. Cards must first be sorted ascending with sortCards,
 * because every check compares neighbours. classifyHand turns a play into a type code, and beats
 * compares that code with the previous play. isStrongHand checks a dealt hand for instant-win
 * patterns.
 */
package unnamed;

import java.util.Vector;

public final class CardRules {

    static {
        String[] rankNames = {
            "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A", "Heo"
        };
    }

    /**
     * Reads indices up to 12, so it needs at least 13 sorted cards. It returns true for: four
     * rank-12 cards in slots 9 to 12; four rank-0 cards first, when willHaveMoves is set; a run of
     * 11 or more rank steps; six pairs; or five or more consecutive pairs.
     */
    public static boolean isStrongHand(Vector v, boolean willHaveMoves) {
        byte[] cards = new byte[v.size()];
        for (int i = 0; i < cards.length; i++) {
            cards[i] = ((Card) v.elementAt(i)).value;
        }

        int i;
        for (i = 9; i < 13 && cards[i] / 4 == 12; i++) {
        }

        if (i == 13) {
            return true;
        }

        for (i = 0; i < 4 && cards[i] / 4 == 0; i++) {
        }

        if (i == 4 && willHaveMoves) {
            return true;
        }

        i = 0;
        // Counts rank increases between neighbours and skips repeated ranks; it stops at the first
        // gap, and a step into rank 12 is not counted. Ranks 0 to 11 give 11 steps.
        for (int j = 0; j < 12; j++) {
            if (cards[j] / 4 == cards[j + 1] / 4 - 1 && cards[j + 1] / 4 != 12) {
                i++;
            } else if (cards[j] / 4 != cards[j + 1] / 4) {
                break;
            }
        }

        if (i >= 11) {
            return true;
        }

        i = 0;
        // k++ skips each pair's partner so that it is counted once; for example, ranks
        // 0,0,1,1,...,5,5 give 6.
        for (int k = 0; k < 12; k++) {
            if (cards[k] / 4 == cards[k + 1] / 4) {
                i++;
                k++;
            }
        }

        if (i >= 6) {
            return true;
        }

        byte[] cards2 = cards;
        int j = 0;
        i = 0;

        // State machine: j is 0 with no run, odd right after a pair (expecting the next rank up),
        // and even above 0 expecting a pair; i keeps the longest j.
        for (int k = 0; k < cards2.length - 1 && cards2.length < 48; k++) {
            if (j == 0 && cards2[k] / 4 == cards2[k + 1] / 4) {
                j = 1;
            } else if (j % 2 == 1) {
                if (cards2[k] / 4 == cards2[k + 1] / 4 - 1) {
                    j++;
                } else if (cards2[k] / 4 != cards2[k + 1] / 4) {
                    if (j > i) {
                        i = j;
                    }
                    j = 0;
                }
            } else if (cards2[k] / 4 == cards2[k + 1] / 4) {
                j++;
            } else {
                if (j > i) {
                    i = j;
                }
                j = 0;
            }
        }

        if (j > i) {
            i = j;
        }

        // p consecutive pairs give j = 2p - 1; for example, ranks 0,0,1,1 go to j = 1, 2, 3, and
        // (3 + 1) / 2 = 2 pairs.
        if ((i + 1) / 2 >= 5) {
            return true;
        }

        return false;
    }

    /**
     * In-place exchange sort by byte value, so cards order by rank and then by suit.
     */
    public static void sortCards(byte[] cards) {
        for (int i = 0; i < cards.length - 1; i++) {
            for (int j = i + 1; j < cards.length; j++) {
                if (cards[i] > cards[j]) {
                    byte b = cards[i];
                    cards[i] = cards[j];
                    cards[j] = b;
                }
            }
        }
    }

    /**
     * Expects sorted cards. Codes: 0 single, 2 pair, 3 triple, 4 three consecutive pairs, 5 four
     * consecutive pairs, 6 four of a kind, 1 straight of three or more ranks, -1 invalid.
     */
    public static byte classifyHand(byte[] cards) {
        boolean valid = cards.length == 1;

        if (valid) {
            return 0;
        }

        valid = (cards.length == 2 && cards[0] / 4 == cards[1] / 4);

        if (valid) {
            return 2;
        }

        valid = (cards.length == 3 && cards[0] / 4 == cards[1] / 4 && cards[1] / 4 == cards[2] / 4);

        if (valid) {
            return 3;
        }

        boolean valid2 = false;

        if (cards.length == 6) {
            valid2 = true;

            for (int i = 1; i < cards.length; i++) {
                // Odd i checks a pair's partner, and even i checks a one-rank step into the next
                // pair, as in ranks 4,4,5,5,6,6.
                if (i % 2 == 1 && cards[i - 1] / 4 != cards[i] / 4) {
                    valid2 = false;
                    break;
                }

                if (i % 2 == 0 && cards[i - 1] / 4 != cards[i] / 4 - 1) {
                    valid2 = false;
                    break;
                }
            }
        }

        if (valid2) {
            return 4;
        }

        boolean valid3 = false;

        if (cards.length == 8) {
            valid3 = true;

            for (int i = 1; i < cards.length; i++) {
                if (i % 2 == 1 && cards[i - 1] / 4 != cards[i] / 4) {
                    valid3 = false;
                    break;
                }

                if (i % 2 == 0 && cards[i - 1] / 4 != cards[i] / 4 - 1) {
                    valid3 = false;
                    break;
                }
            }
        }

        if (valid3) {
            return 5;
        }

        valid = (cards.length == 4 && cards[0] / 4 == cards[1] / 4 && cards[1] / 4 == cards[2] / 4 && cards[2] / 4 == cards[3] / 4);

        if (valid) {
            return 6;
        }

        boolean valid4 = false;

        if (cards.length >= 3) {
            valid4 = true;

            for (int i = 1; i < cards.length; i++) {
                if (cards[i - 1] / 4 != cards[i] / 4 - 1) {
                    valid4 = false;
                    break;
                }
            }

            // A straight may not include rank 12.
            if (cards[cards.length - 1] / 4 == 12) {
                valid4 = false;
            }
        }

        if (valid4) {
            return 1;
        }

        return -1;
    }

    /**
     * Compares whole byte values, so equal ranks are decided by suit. With lastType -1, any valid
     * play wins; an invalid one falls into the single-card checks, which never accept type -1.
     */
    public static boolean beats(byte[] cards, byte type, byte[] lastCards, byte lastType) {
        switch (lastType) {
            case -1:
                if (type != -1) {
                    return true;
                }
                // falls through to the single-card checks

            case 0:
                if (type == 0) {
                    if (cards[0] > lastCards[0]) {
                        return true;
                    }
                }
                // A single rank-12 card loses to three or four consecutive pairs or to four of a
                // kind.
                if (lastCards[0] / 4 == 12) {
                    if (type == 4 || type == 5 || type == 6) {
                        return true;
                    }
                }
                break;

            case 1:
                if (type == 1) {
                    byte al = cards[cards.length - 1];
                    byte cl = lastCards[lastCards.length - 1];
                    // Straights must be the same length and are compared by their top card.
                    if (cards.length == lastCards.length && al > cl) {
                        return true;
                    }
                }
                break;

            case 2:
                if (type == 2) {
                    if (cards[1] > lastCards[1]) {
                        return true;
                    }
                }
                // A pair of rank 12 loses to four of a kind or to four consecutive pairs.
                if (lastCards[0] / 4 == 12) {
                    if (type == 6 || type == 5) {
                        return true;
                    }
                }
                break;

            case 3:
                if (type == 3) {
                    if (cards[2] > lastCards[2]) {
                        return true;
                    }
                }
                break;

            case 4:
                if (type == 4) {
                    if (cards[5] > lastCards[5]) {
                        return true;
                    }
                }

                // Three consecutive pairs always lose to four of a kind or to four consecutive
                // pairs.
                if (type == 6 || type == 5) {
                    return true;
                }
                break;

            case 5:
                if (type == 5) {
                    if (cards[7] > lastCards[7]) {
                        return true;
                    }
                }
                break;

            case 6:
                if (type == 6) {
                    if (cards[3] > lastCards[3]) {
                        return true;
                    }
                }

                // Four of a kind loses to any four consecutive pairs.
                if (type == 5) {
                    return true;
                }
                break;

        }

        return false;
    }
}
