/*
 * Checks HandAnalyzer.analyzeHand through a helper that supplies nine group rows of 60 ints and
 * their counts. Row r holds counts[r] groups laid end to end, and group(row, size, index) reads
 * one back. Each test checks the returned bit mask and the rows for pairs, triples, fours with
 * kickers, flushes, straights and thirteen-card hands. computeKind and drawPanels are checked
 * last.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class HandAnalyzerTest extends ScreenTest {
    private final HandAnalyzer analyzer = new HandAnalyzer();
    private final int[][] groups = new int[9][60];
    private final int[] counts = new int[9];

    /** Card ids are suit * 13 + rank. */
    private int analyze(int rules, int... cards) {
        // 60 is each row's capacity. Groups come back as positions in cards, not as card ids.
        return analyzer.analyzeHand(cards, rules, cards.length, groups, counts, 60, new int[13], 0);
    }

    private int[] group(int row, int size, int index) {
        // e.g. group(5, 4, 0) is groups[5][0..3].
        return Arrays.copyOfRange(groups[row], index * size, index * size + size);
    }

    @Test
    public void findsPairsTriplesTwoPairsAndFullHouses() {
        // Three of rank 0, two of rank 5, one of rank 9.
        assertEquals(1 | 2 | 4 | 8 | 0x40, analyze(5, 0, 13, 26, 5, 18, 9));
        // Row 0 has 4 pairs, three from the triple and one of the two 5s. Row 5 has 3 two-pairs,
        // each a triple pair with the 5s, and row 6 has one full house.
        assertArrayEquals(new int[] {4, 1, 0, 0, 0, 3, 1, 0, 1}, counts);
        assertArrayEquals(new int[] {0, 1, 0, 2, 1, 2, 3, 4}, Arrays.copyOf(groups[0], 8));
        // Row 1 holds the triple at positions 0 to 2.
        assertArrayEquals(new int[] {0, 1, 2}, group(1, 3, 0));
        assertArrayEquals(new int[] {0, 1, 3, 4}, group(5, 4, 0));
        assertArrayEquals(new int[] {0, 1, 2, 3, 4}, group(6, 5, 0));
        // Row 8's one entry is position 5, the rank 9 card.
        assertEquals(5, groups[8][0]);
    }

    @Test
    public void foursTakeEachKickerUnlessRuleBit0x20() {
        // Cards 7, 20, 33 and 46 are rank 7 in all four suits. The kickers at positions 4 and 5
        // give two five-card groups in row 2.
        assertEquals(0x8F, analyze(4, 7, 20, 33, 46, 1, 2));
        assertEquals(2, counts[2]);
        assertArrayEquals(new int[] {0, 1, 2, 3, 4, 0, 1, 2, 3, 5}, Arrays.copyOf(groups[2], 10));
        // With rule bit 0x20 there is a single group, with -1 in place of the kicker.
        assertEquals(0x8F, analyze(0x24, 7, 20, 33, 46, 1, 2));
        assertEquals(1, counts[2]);
        assertArrayEquals(new int[] {0, 1, 2, 3, -1}, Arrays.copyOf(groups[2], 5));
        // A four with no other card gives no group and no 0x80.
        assertEquals(0x0F, analyze(4, 7, 20, 33, 46));
        assertEquals(0, counts[2]);
    }

    @Test
    public void findsFlushesStraightsAndStraightFlushes() {
        // The five suit-0 cards of even rank make the flush. Card 30 has rank 4 like card 4, which
        // adds the pair bit 2.
        assertEquals(1 | 2 | 0x20, analyze(5, 0, 2, 4, 6, 8, 30));
        assertArrayEquals(new int[] {0, 1, 2, 3, 4}, group(3, 5, 0));
        assertEquals(1 | 0x10, analyze(5, 3, 17, 5, 19, 33));
        assertArrayEquals(new int[] {0, 1, 2, 3, 4}, group(4, 5, 0));
        // Ranks 9 to 12 and 0: the run wraps to rank 0.
        assertEquals(1 | 0x10, analyze(5, 9, 23, 11, 25, 0));
        // Cards 16 to 20 are ranks 3 to 7 of suit 1. They count only as a straight flush in row 7,
        // not also as a flush or a straight.
        assertEquals(1 | 0x100, analyze(5, 16, 17, 18, 19, 20));
        assertArrayEquals(new int[] {0, 1, 2, 3, 4}, group(7, 5, 0));
        assertEquals(0, counts[3] + counts[4]);
    }

    @Test
    public void thirteenRanksGive512AndOneSuit1024() {
        int[] ranks = new int[13];
        int[] suit = new int[13];
        for (int i = 0; i < 13; i++) {
            // i + 13 * (i % 4) spreads ranks 0 to 12 over four suits, so no flush forms.
            ranks[i] = i + 13 * (i % 4);
            // Cards 13 to 25 are all thirteen ranks of suit 1.
            suit[i] = 13 + i;
        }
        assertEquals(512, analyze(5, ranks));
        assertEquals(1024, analyze(5, suit));
        // Rule bit 0x10 skips both checks: thirteen flushes and nine straights, all straight flushes.
        assertEquals(1 | 0x10 | 0x20 | 0x100, analyze(0x15, suit));
    }

    @Test
    public void computeKindCountsFlagBits() {
        analyzer.cardsInHand = new int[8];
        // Each case is a flagBits value and the handKind that computeKind must set from it.
        int[][] cases = {{0, 1}, {0b101, 3}, {0x800 | 0b11, 2}, {0x200 | 0b1, 1}};
        for (int[] c : cases) {
            analyzer.flagBits = c[0];
            analyzer.computeKind();
            assertEquals(c[1], analyzer.handKind);
        }
    }

    @Test
    public void drawPanelsDrawsTheActivePanelPulsing() {
        analyzer.widthValue = 300;
        // The active panel is image 144 stretched from 144 by 72 to 202 by 101 at (228, 100),
        // followed by image 145 at (228, 20).
        analyzer.drawPanels(screen, null, true, false, 0, 2);
        assertEquals(List.of(image(SpriteCache.loadImage(144), 0, 0, 144, 72, 228, 100, 202, 101),
                image(SpriteCache.loadImage(145), 228, 20)), drawn());
        // The inactive call adds only image 143 at its own size, making a third draw.
        analyzer.drawPanels(screen, null, false, true, 1, 0);
        assertEquals(image(SpriteCache.loadImage(143), 228, 100), drawn().get(2));
        assertEquals(3, drawn().size());
    }
}
