/*
 * Plain unit tests without the screen setup: one checks ShuffleDeck's dealing over many passes,
 * the other GameCounters.reset.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ShuffleDeckTest {
    @Test
    public void dealsEachValueOnceAPassAndNoneTwiceInARow() {
        ShuffleDeck deck = new ShuffleDeck();
        deck.rangeStart = 3;
        deck.rangeEnd = 9;
        // Six slots for the six values 3 to 8 of the half-open range.
        deck.deck = new int[6];
        Set<Integer> pass = new HashSet<>();
        int previous = -1;
        for (int i = 0; i < 300; i++) {
            int value = deck.nextValue();
            assertTrue(value >= 3 && value < 9);
            assertTrue(pass.add(value));
            // previous is kept across passes, so a pass's first value is also checked against the
            // last one dealt.
            assertNotEquals(previous, value);
            previous = value;
            // A negative cursor ends a pass, so the next value starts a fresh set.
            if (deck.cursor < 0) {
                pass.clear();
            }
        }
    }

    @Test
    public void resetStartsAgainAtPhase1KeepingTheBonus() {
        GameCounters counters = new GameCounters();
        counters.turnCount = 7;
        counters.phase = 3;
        counters.bonusCount = 2;
        counters.reset();
        assertEquals(0, counters.turnCount);
        assertEquals(1, counters.phase);
        assertEquals(2, counters.bonusCount);
    }
}
