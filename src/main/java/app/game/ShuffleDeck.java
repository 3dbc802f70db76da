/*
 * Deals the integers from rangeStart to rangeEnd - 1 in random order, one per nextValue call, and
 * reshuffles when a round runs out. deck must be allocated by the caller with at least that many
 * slots. lastDrawn keeps the final value of a round so the next round does not open with it.
 */
package app.game;

import java.util.Random;

public final class ShuffleDeck {
    public int lastDrawn;
    public int rangeEnd;
    public int rangeStart;
    public int[] deck;
    public int cursor;
    public int size;

    public ShuffleDeck() {
        this.cursor = -1;
        this.size = 0;
    }

    public final int nextValue() {
        if (this.cursor < 0) {
            int[] array = this.deck;
            int rs = this.rangeStart;
            int re = this.rangeEnd;
            Random random = new Random();
            int count = 0;
            // Fills the deck in descending order, then the loop below swaps each slot i with a
            // random earlier slot j in 0 to i - 1.
            for (int i = re - 1; i >= rs; --i) {
                array[count] = i;
                ++count;
            }
            for (int i = count - 1; i > 0; --i) {
                int j = (random.nextInt() & Integer.MAX_VALUE) % i;
                if (i != j) {
                    // swap without a temporary
                    array[i] += array[j];
                    array[j] = array[i] - array[j];
                    array[i] -= array[j];
                }
            }
            this.size = count;
            this.cursor = 0;
            // Example: range 0 to 4, and the previous round ended on 3; if the new shuffle starts
            // with 3, dealing begins at index 1, so 3 is skipped for the whole round.
            if (this.deck[this.cursor] == this.lastDrawn) {
                this.cursor = 1;
                this.lastDrawn = -1;
            }
        }
        int result = this.deck[this.cursor];
        this.cursor += 1;
        if (this.cursor == this.size) {
            this.lastDrawn = this.deck[this.cursor - 1];
            this.cursor = -1;
        }
        return result;
    }
}
