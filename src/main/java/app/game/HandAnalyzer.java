/*
 * Sorts a hand of card codes into poker-style groups and reports which kinds were found as a bit
 * mask. A card code c has suit c / 13 and rank c % 13, precomputed for codes 0 to 99. analyzeHand
 * fills the caller's groups rows with positions into cards, not card codes: row 0 pairs, 1
 * triples, 2 quads, 3 flushes, 4 straights, 5 two pairs, 6 full houses, 7 straight flushes and 8
 * unpaired cards. Later rows are built from earlier ones, so the step order matters. computeKind
 * turns flagBits into a count, and drawPanels draws two side panel sprites.
 */
package app.game;

import platform.Bitmap2;
import platform.Canvas;

public final class HandAnalyzer {
    /**
     * Shared across instances and filled once by the first constructor: entry i is 26 * i, for i
     * from 0 to 16.
     */
    public static int[] rankOffsets;
    public int handKind;
    public int flagBits;
    public int[] cardsInHand;
    public int[] rankOf;
    public int[] suitOf;
    public int widthValue;
    public int groupCount;

    public HandAnalyzer() {
        if (HandAnalyzer.rankOffsets == null) {
            HandAnalyzer.rankOffsets = new int[17];
            for (int i = 0; i < 17; ++i) {
                HandAnalyzer.rankOffsets[i] = 26 * i;
            }
        }
        if (this.suitOf == null) {
            this.suitOf = new int[100];
            this.rankOf = new int[100];
            for (int card = 0; card < 100; ++card) {
                this.suitOf[card] = card / 13;
                this.rankOf[card] = card % 13;
            }
        }
    }

    /**
     * rules packs a kind limit in its low 4 bits, 0x10 to skip the thirteen-card checks and 0x20
     * to skip quad kickers. groups needs 9 rows of groupCapacity entries, groupCounts 9 slots and
     * rankCounts 13. The mask uses 2 pairs, 4 two pairs, 8 triples, 0x10 straights, 0x20 flushes,
     * 0x40 full houses, 0x80 quads and 0x100 straight flushes, with bit 1 always set; 512 and 1024
     * are returned alone for the thirteen-card cases.
     */
    public final int analyzeHand(int[] cards, int rules, int cardCount, int[][] groups, int[] groupCounts, int groupCapacity, int[] rankCounts, int extraMode) {
        boolean addKickers = true;
        int[] straightOffsets = new int[5];
        int[][] ranks = new int[13][4];
        int[] suitCounts = new int[4];
        int[][] suits = new int[4][13];
        int[] multiRankCounts = new int[3];
        boolean skipThirteenChecks = false;
        // 129 is 0x80 | 1; the quad bit 0x80 survives only if quads were found and typeBits is
        // above 3, and, with kickers enabled, only if at least one kicker was attached.
        int bestMask = 129;
        int kMask = rules & 0x10;
        if (kMask != 0) {
            skipThirteenChecks = true;
        }
        int kickerMask = rules & 0x20;
        if (kickerMask != 0) {
            addKickers = false;
        }
        int typeBits = rules & 0xF;
        // Sets groupCapacity entries in each of rows 0 to 8 to -1; later code tests groups[3][0]
        // and groups[4][0] against -1 to see whether any flush or straight was written.
        for (int index = 0; index < 9; ++index) {
            groupCounts[index] = 0;
            for (int cellIndex = 0; cellIndex < groupCapacity; ++cellIndex) {
                groups[index][cellIndex] = -1;
            }
        }
        groupCounts[8] = 0;
        // Kind limits 0 and 1 first list every position as loose; the singles pass below then
        // rewrites the start of row 8 and its count.
        if (typeBits < 2) {
            int looseCount = 0;
            for (int i = 0; i < cardCount; ++i) {
                groups[8][i] = i;
                ++looseCount;
            }
            groupCounts[8] = looseCount;
        }
        for (int sp = 0; sp < 13; ++sp) {
            rankCounts[sp] = 0;
            if (sp < 5) {
                straightOffsets[sp] = 0;
            }
            if (sp < 4) {
                suitCounts[sp] = 0;
            }
            if (sp < 3) {
                multiRankCounts[sp] = 0;
            }
            for (int idx = 0; idx < 4; ++idx) {
                ranks[sp][idx] = 0;
            }
        }
        // ranks[r] and suits[s] collect the positions of each rank's and suit's cards, in hand
        // order.
        for (int cardIndex = 0; cardIndex < cardCount; ++cardIndex) {
            int cardRank = this.rankOf[cards[cardIndex]];
            int cardSuit = this.suitOf[cards[cardIndex]];
            ranks[cardRank][rankCounts[cardRank]] = cardIndex;
            rankCounts[cardRank] += 1;
            suits[cardSuit][suitCounts[cardSuit]] = cardIndex;
            suitCounts[cardSuit] += 1;
        }
        // Thirteen single ranks with no full suit returns 512; any suit holding 13 cards returns
        // 1024 before anything else is grouped.
        if (!skipThirteenChecks) {
            int singles = 0;
            for (int i = 0; i < 13; ++i) {
                if (rankCounts[i] != 1) continue;
                ++singles;
            }
            for (int i = 0; i < 4; ++i) {
                if (suitCounts[i] != 13) continue;
                singles = -1;
                break;
            }
            if (singles == 13) {
                return 512;
            }
            if (singles < 0) {
                return 1024;
            }
        }
        int singleCount = 0;
        boolean checkFlush5 = false;
        int distinctRanks = 0;
        for (int i = 0; i < 13; ++i) {
            if (i < 4 && suitCounts[i] >= 5) {
                checkFlush5 = true;
            }
            if (rankCounts[i] == 1) {
                groups[8][singleCount] = ranks[i][0];
                ++singleCount;
            }
            if (rankCounts[i] > 0) {
                ++distinctRanks;
            }
            if (rankCounts[i] >= 2) {
                // multiRankCounts counts the ranks with at least 2, 3 and 4 cards. A zero count
                // skips that group kind.
                multiRankCounts[0]++;
            }
            if (rankCounts[i] >= 3) {
                multiRankCounts[1]++;
            }
            if (rankCounts[i] >= 4) {
                multiRankCounts[2]++;
            }
        }
        groupCounts[8] = singleCount;
        // Example: typeBits 3 gives gatherLimit 2, so only pairs and triples are gathered; 5 or
        // more gives 4, where kind 3 is passed over by the check below.
        int gatherLimit = typeBits < 5 ? typeBits - 1 : 4;
        // kept across group kinds on purpose
        int groupSize = 0;
        for (int groupKind = 0; groupKind < gatherLimit; ++groupKind) {
            for (int startCard = 0; startCard < cardCount; ++startCard) {
                // For each start card, later cards of the same rank are appended after it; each
                // time a group fills it is committed and matched drops to 1, so the start card
                // opens the next slot. Example: three sevens at positions 0, 2 and 5 yield the
                // pairs (0,2), (0,5) and then (2,5).
                int matched = 1;
                for (int endCard = startCard + 1; endCard < cardCount; ++endCard) {
                    if (groupKind != 0 && groupKind != 1 && groupKind != 2 || multiRankCounts[groupKind] == 0) continue;
                    groupSize = groupKind + 2;
                    if (this.rankOf[cards[startCard]] != this.rankOf[cards[endCard]]) continue;
                    if (matched == 1) {
                        groups[groupKind][groupCounts[groupKind] * groupSize] = startCard;
                    }
                    groups[groupKind][groupCounts[groupKind] * groupSize + matched] = endCard;
                    ++matched;
                    if (matched != groupSize) continue;
                    ++groupCounts[groupKind];
                    // Once the row holds groupCapacity / groupSize groups, both loop indices jump
                    // to cardCount so gathering of this kind stops.
                    if (groupCounts[groupKind] == groupCapacity / groupSize) {
                        endCard = cardCount;
                        startCard = endCard;
                        continue;
                    }
                    matched = 1;
                }
                if (matched >= groupSize) continue;
                // Erases a start card written for a group that never filled, so the next free slot
                // reads -1.
                groups[groupKind][groupCounts[groupKind] * groupSize] = -1;
            }
        }
        if (gatherLimit > 3) {
            int flushCards = 0;
            // Each run of five takes one card of the suit and the next four in cyclic order, so a
            // suit of n cards above 5 gives n flushes and exactly 5 cards gives one. Example: with
            // six cards s0 to s5, the third run is s2, s3, s4, s5, s0.
            for (int suit = 0; suit < 4 && extraMode <= 0 && checkFlush5; ++suit) {
                int suitCount = suitCounts[suit];
                if (suitCount < 5) continue;
                int start = 0;
                do {
                    if (start >= suitCount) {
                        break;
                    }
                    groups[3][flushCards] = suits[suit][start];
                    ++flushCards;
                    // the remaining four cards wrap around the suit's cards
                    int pos = ++start >= suitCount ? start - suitCount : start;
                    int end = pos + 4;
                    for (; pos < end; ++pos) {
                        if (pos >= suitCount) {
                            groups[3][flushCards] = suits[suit][pos - suitCount];
                        } else {
                            groups[3][flushCards] = suits[suit][pos];
                        }
                        ++flushCards;
                    }
                    // flushCards runs on across suits, so the count covers every suit written so
                    // far.
                    groupCounts[3] = flushCards / 5;
                    if (flushCards >= groupCapacity) {
                        suit = 4;
                        break;
                    }
                } while (suitCount != 5);
            }
        }
        if (extraMode == 0 && distinctRanks >= 5 && typeBits > 4) {
            int straightCards = 0;
            // Starting ranks stop at 9; rankOf[13] is rank 0, so the run from rank 9 wraps around
            // to rank 0.
            for (int s = 0; s < 10; ++s) {
                if (rankCounts[s] <= 0) continue;
                int next = s + 1;
                int run = 1;
                while (next < s + 5 && rankCounts[this.rankOf[next]] != 0) {
                    ++run;
                    ++next;
                }
                if (run != 5) continue;
                int cap5 = groupCapacity / 5;
                if (groupCounts[4] >= cap5) {
                    break;
                }
                // combos multiplies the card counts of the five ranks, capped at groupCapacity /
                // 5. Example: counts 2, 1, 1, 3, 1 give 6 straights.
                int combos = 1;
                for (int i = s; i < s + 5; ++i) {
                    combos *= rankCounts[this.rankOf[i]];
                }
                if (combos >= cap5) {
                    combos = cap5;
                }
                if (groupCounts[4] >= cap5) {
                    groupCounts[4] = cap5;
                    break;
                }
                // straightOffsets acts as a mixed-radix counter with one digit per rank of the
                // run, each counting up to that rank's card count; the loop after each straight
                // advances it, carrying past digits that wrap to 0.
                for (int i = 0; i < 5; ++i) {
                    straightOffsets[i] = 0;
                }
                for (int combo = 0; combo < combos; ++combo) {
                    for (int j = s; j < s + 5; ++j) {
                        groups[4][straightCards] = ranks[this.rankOf[j]][straightOffsets[j - s]];
                        if (++straightCards >= groupCapacity) {
                            combo = combos;
                            s = 10;
                            break;
                        }
                    }
                    // step to the next combination of duplicated ranks
                    for (int j = s; j < s + 5; ++j) {
                        if (rankCounts[this.rankOf[j]] >= 2) {
                            if (++straightOffsets[j - s] != rankCounts[this.rankOf[j]]) {
                                break;
                            }
                            straightOffsets[j - s] = 0;
                            if (j == s + 4) {
                                break;
                            }
                        }
                    }
                }
                groupCounts[4] = straightCards / 5;
            }
            if (groupCounts[4] >= groupCapacity / 5) {
                groupCounts[4] = groupCapacity / 5;
            }

            groupCounts[7] = 0;
            int flushStraightCards = 0;
            // Row 7 is built from the finished row 4, so every straight flush is also listed as a
            // straight.
            for (int straight = 0; straight < groupCounts[4]; straight++) {
                int card0 = cards[groups[4][straight * 5]];
                int k;
                for (k = 1; k < 5; k++) {
                    if (this.suitOf[card0] != this.suitOf[cards[groups[4][straight * 5 + k]]]) {
                        break;
                    }
                }
                if (k == 5) {  // if all of the 5 were the same suit
                    for (k = 0; k < 5; k++) {
                        groups[7][flushStraightCards] = groups[4][straight * 5 + k];
                        flushStraightCards++;
                    }
                    groupCounts[7]++;
                }
            }
        }
        // Pairs are combined into two-pair entries of 4 positions when no card code appears in
        // both; the row is capped at groupCapacity >> 2 entries.
        if (typeBits > 3) {
            if (groupCounts[0] > 1) {
                for (int first = 0; first < groupCounts[0]; first++) {
                    for (int second = first + 1; second < groupCounts[0]; second++) {
                        int clash = 0;
                        for (int x = 0; x < 2; x++) {
                            for (int y = 0; y < 2; y++) {
                                if (cards[groups[0][first * 2 + x]] == cards[groups[0][second * 2 + y]]) {
                                    clash = -1;
                                    break;
                                }
                            }
                            if (clash < 0) {
                                break;
                            }
                        }
                        if (clash != 0) continue;
                        for (int x = 0; x < 2; x++) {
                            groups[5][groupCounts[5] * 4 + x] = groups[0][first * 2 + x];
                            groups[5][groupCounts[5] * 4 + 2 + x] = groups[0][second * 2 + x];
                        }
                        groupCounts[5]++;
                        if (groupCounts[5] < groupCapacity >> 2) continue;
                        first = groupCounts[0];
                        break;
                    }
                }
            }
            // Full houses put a triple's three positions before a pair's two, again only when no
            // card code is shared, up to groupCapacity / 5 entries.
            if (typeBits > 4 && groupCounts[1] > 0 && groupCounts[0] > 0) {
                for (int triple = 0; triple < groupCounts[1]; triple++) {
                    for (int pair = 0; pair < groupCounts[0]; pair++) {
                        int clash = 0;
                        for (int x = 0; x < 3; x++) {
                            for (int y = 0; y < 2; y++) {
                                if (cards[groups[1][triple * 3 + x]] == cards[groups[0][pair * 2 + y]]) {
                                    clash = -1;
                                    break;
                                }
                            }
                            if (clash < 0) {
                                break;
                            }
                        }
                        if (clash != 0) continue;
                        for (int x = 0; x < 3; x++) {
                            groups[6][groupCounts[6] * 5 + x] = groups[1][triple * 3 + x];
                            if (x >= 2) continue;
                            groups[6][groupCounts[6] * 5 + 3 + x] = groups[0][pair * 2 + x];
                        }
                        groupCounts[6]++;
                        if (groupCounts[6] < groupCapacity / 5) continue;
                        triple = groupCounts[1];
                        break;
                    }
                }
            }
        }
        // With kickers on, each quad is rewritten as 5 positions: its four cards plus one card of
        // another rank, once per such card. Example: a quad in a 7-card hand becomes 3 entries.
        // The quads are copied out first because row 2 is overwritten in place.
        int quadCount = groupCounts[2];
        if (quadCount > 0 && addKickers) {
            if (typeBits > 3) {
                int[] kickers = new int[13];
                int[] quads = new int[150];
                System.arraycopy(groups[2], 0, quads, 0, quadCount * 4);
                groupCounts[2] = 0;
                int written = 0;
                for (int quad = 0; quad < quadCount; quad++) {
                    int base = quad << 2;
                    int kickerCount = 0;
                    for (int card = 0; card < cardCount; card++) {
                        if (this.rankOf[cards[quads[base]]] == this.rankOf[cards[card]]) {
                            continue;
                        }
                        kickers[kickerCount] = card;
                        kickerCount++;
                    }
                    for (int k = 0; k < kickerCount; k++) {
                        for (int d = 0; d < 4; d++) {
                            groups[2][written] = quads[base + d];
                            written++;
                        }
                        groups[2][written] = kickers[k];
                        written++;
                        groupCounts[2]++;
                    }
                }
                if (groupCounts[2] <= 0) {
                    bestMask = 1;
                }
            } else {
                bestMask = 1;
            }
        } else if (typeBits <= 3 || quadCount <= 0) {
            bestMask = 1;
        }
        if (groupCounts[6] > 0) {
            bestMask |= 0x40;
        }
        if (groupCounts[0] > 0) {
            bestMask |= 2;
        }
        if (groupCounts[5] > 0) {
            bestMask |= 4;
        }
        if (groupCounts[1] > 0) {
            bestMask |= 8;
        }
        // With a straight flush present, the flush bit needs more than one flush and the straight
        // bit more than one straight.
        if (extraMode == 0 && typeBits > 4) {
            int flushStraights = groupCounts[7];
            if (flushStraights > 0) {
                bestMask |= 0x100;
            }
            if (groups[3][0] >= 0 && (flushStraights == 0 || groupCounts[3] > 1)) {
                bestMask |= 0x20;
            }
            if (groups[4][0] >= 0 && (flushStraights == 0 ? groupCounts[4] > 0 : groupCounts[4] > 1)) {
                bestMask |= 0x10;
            }
        }
        // Rows whose bit was not set get a count of 0, so callers reading groupCounts see only the
        // kinds reported in the mask.
        if ((bestMask & 0x10) == 0) {
            groupCounts[4] = 0;
        }
        if ((bestMask & 0x20) == 0) {
            groupCounts[3] = 0;
        }
        return bestMask;
    }

    public final void reset() {
        this.handKind = 0;
        this.flagBits = 0;
    }

    /**
     * handKind starts at 0 when flag 0x800 is set and at 1 otherwise; if 0x200 or 0x400 is set it
     * becomes 1, else each set bit among the low 10 adds one. Example: flagBits 0x5 gives 1 + 2 =
     * 3. The flags > 0 test is on the signed int, so a negative flagBits keeps the start value.
     */
    public final void computeKind() {
        for (int i = 7; i >= 0; --i) {
            int card = this.cardsInHand[i];
        }
        int flags = this.flagBits;
        this.handKind = (flags & 0x800) != 0 ? 0 : 1;
        if (flags > 0) {
            if ((flags & 0x600) != 0) {
                this.handKind = 1;
            } else {
                for (int i = 0; i < 10; ++i) {
                    if ((this.flagBits >> i & 1) == 0) continue;
                    ++this.handKind;
                }
            }
        }
        int offset = HandAnalyzer.rankOffsets[this.handKind];
    }

    /**
     * The primary panel uses sprite 143, or 144 when active, drawn at widthValue - 72 and 60
     * pixels above mid-screen; the secondary uses 145 or 146, 80 pixels higher, and is drawn only
     * when rotationPhase is 0. An active panel is scaled by 1 + 0.2 * pulsePhase and drawn at
     * alpha 255 - 80 * pulsePhase, then alpha goes back to 255. Example: pulsePhase 2 draws at 1.4
     * times size with alpha 95.
     */
    public final void drawPanels(Canvas canvas, SpriteCache spriteCache, boolean activePrimary, boolean activeSecondary, int rotationPhase, int pulsePhase) {
        Bitmap2 panelSprite;
        int panelFrame = 15;
        if (activePrimary) {
            panelFrame = 16;
        }
        panelSprite = SpriteCache.loadImage(panelFrame + 128);
        if (activePrimary) {
            float scale = 1.0f + pulsePhase * 0.2f;
            canvas.setAlpha(255 - pulsePhase * 80);
            canvas.drawScaled(panelSprite, this.widthValue - 72, (Canvas.screenHeight >> 1) - 60, scale, scale);
            canvas.setAlpha(255);
        } else {
            canvas.drawImage(panelSprite, this.widthValue - 72, (Canvas.screenHeight >> 1) - 60);
        }
        int secondaryFrame = 17;
        if (activeSecondary) {
            secondaryFrame = 18;
        }
        if (rotationPhase == 0) {
            panelSprite = SpriteCache.loadImage(secondaryFrame + 128);
            if (activeSecondary) {
                float scale = 1.0f + pulsePhase * 0.2f;
                canvas.setAlpha(255 - pulsePhase * 80);
                canvas.drawScaled(panelSprite, this.widthValue - 72, (Canvas.screenHeight >> 1) - 60 - 80, scale, scale);
                canvas.setAlpha(255);
            } else {
                canvas.drawImage(panelSprite, this.widthValue - 72, (Canvas.screenHeight >> 1) - 60 - 80);
            }
        }
    }
}
