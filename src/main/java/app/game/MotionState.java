/*
 * Tracks one card as it moves toward a target in fixed-point steps, and draws a set of 104 cards
 * from two sprite sheets. Each stepX or stepY call adds a velocity in hundredths of a pixel to an
 * accumulator and derives the pixel position from it. It snaps to the target once the next step
 * would reach it, and atTarget reports when both axes have arrived. drawCards orders the cards by
 * their frame values through shared static scratch arrays, and picks each card's sprite region and
 * scale from its flag bits.
 */
package app.game;

import engine.AiRules;
import platform.Bitmap2;
import platform.Canvas;

public final class MotionState
{
    /**
     * Top edge of each 90-pixel row in the sheets, selected by a card's level.
     */
    public static final int[] rowY = {0, 90, 180, 270};
    public static int tickX;
    public static int tickY;
    public static int[] xStepTable;
    public static int[] columnX;
    public static int[][][]  cellTable = new int[4][3][5];
    /**
     * Scratch arrays reused by every drawCards call: row 0 receives the draw order and row 1 the
     * sort keys.
     */
    public static int[][] cellIndex = new int[2][104];

    /**
     * Velocities are in hundredths of a pixel per step, and accumX and accumY hold the position
     * scaled by 100.
     */
    public int velocityX;
    public int velocityY;
    public int targetX;
    public int targetY;
    public int accumX;
    public int accumY;
    public int posX;
    public int posY;
    public int frame;
    /**
     * In drawCards, sprite picks the column in a sheet, level the row, and flags the drawing
     * variant.
     */
    public int sprite;
    public int level;
    public int alpha;
    public int flags;

    public MotionState()
    {
        // The tables are static and filled by the first constructor only. For example,
        // xStepTable[3] = 39 and columnX[3] = 198: columnX holds the left edge of each 66-wide
        // card in the sheet, and rowY the top of each 90-high row.
        if (xStepTable == null)
        {
            xStepTable = new int[16];
            for (int i = 0; i < 16; ++i)
            {
                xStepTable[i] = 13 * i;
            }
        }
        if (columnX == null)
        {
            columnX = new int[55];
            for (int i = 0; i < 55; ++i)
            {
                columnX[i] = 66 * i;
            }
        }
    }

    public void stepX()
    {
        if (velocityX == 0) {
            return;
        }
        // posX is rebuilt from accumX alone, so accumX must equal posX * 100 when a move starts.
        // With posX 100, accumX 10000, velocityX 250 and targetX 110, the steps give 102, 105, 107
        // and then 110. The short cast keeps only 16 bits, so positions outside -32768 to 32767
        // wrap.
        if (((velocityX > 0) ? (posX + velocityX / 100 < targetX) : (targetX < posX + velocityX / 100)))
        {
            accumX += velocityX;
            posX = (short)(accumX / 100);
        }
        else
        {
            posX = targetX;
        }
    }

    public void stepY()
    {
        if (velocityY == 0) {
            return;
        }
        // Follows the same rule as stepX, on the vertical axis.
        if (((velocityY > 0) ? (posY + velocityY / 100 < targetY) : (targetY < posY + velocityY / 100)))
        {
            accumY += velocityY;
            posY = (short)(accumY / 100);
        }
        else
        {
            posY = targetY;
        }
    }

    public boolean atTarget()
    {
        // Exact equality works because a step either lands on the target or, when it would reach
        // or pass it, assigns the target itself.
        return posX == targetX && posY == targetY;
    }

    public static void drawCards(Canvas g, SpriteCache cache, MotionState[] cards)
    {
        Bitmap2 image = SpriteCache.loadImage(4);
        Bitmap2 image2 = SpriteCache.loadImage(7);
        // Every card from cards[0] to cards[103] must be non-null for the key loop below, which
        // reads each card's frame.
        int[] index = cellIndex[0];
        for (int i = 0; i < 104; ++i) {
            index[i] = i;
        }
        int[] data = cellIndex[1];
        int i;
        for (i = 0; i < 104; ++i) {
            data[i] = cards[i].frame;
        }
        // Draw order follows the cards' frame values.
        AiRules.sortByKey(0, 103, data, index);
        for (i = 0; i < 104; ++i) {
            MotionState card = cards[index[i]];
            // Flag 0x8 hides a card. Requiring level <= 3 also keeps rowY[card.level] inside its
            // 4 entries.
            if (card != null && (card.flags & 0x8) == 0x0 && card.level <= 3) {
                int spriteIndex = card.sprite;
                int x = card.posX;
                int y = card.posY;
                // Flags are tested in a fixed priority: 0x2, then 0x10, 0x1, 0x20 and 0x40, and
                // only the first set bit decides the picture. 0x2 and 0x10 draw a small region of
                // image 7 at (198, 90), sized 28x36 or 23x31.
                if ((card.flags & 0x2) != 0x0) {
                    g.drawImage(image2, 198, 90, 28, 36, x, y);
                }
                else if ((card.flags & 0x10) != 0x0) {
                    g.drawImage(image2, 198, 90, 23, 31, x, y);
                }
                else if ((card.flags & 0x1) != 0x0) {
                    if ((card.flags & 0x4) != 0x0) {
                        // Flag 0x4 lifts the card by 15 pixels, or by 6 for the card back drawn
                        // further below.
                        y -= 15;
                    }
                    // Sprites 10 and above come from image 7 at sprite-10, the rest from image 4.
                    // For example, sprite 12 uses image 7 at columnX[2] = 132.
                    if (spriteIndex >= 10) {
                        // columnX has 55 entries, so sprite must lie between 0 and 64.
                        g.drawImage(image2, MotionState.columnX[spriteIndex - 10], MotionState.rowY[card.level], 66, 90, x, y);
                    }
                    else {
                        g.drawImage(image, MotionState.columnX[spriteIndex], MotionState.rowY[card.level], 66, 90, x, y);
                    }
                }
                else if ((card.flags & 0x20) != 0x0) {
                    if ((card.flags & 0x4) != 0x0) {
                        y -= 15;
                    }
                    if (spriteIndex >= 10) {
                        // Flag 0x20 draws the face at 0.9 scale and flag 0x40 at 0.65.
                        g.drawImageScaled(image2, MotionState.columnX[spriteIndex - 10], MotionState.rowY[card.level], 66, 90, x, y, 0.9f, 0.9f);
                    }
                    else {
                        g.drawImageScaled(image, MotionState.columnX[spriteIndex], MotionState.rowY[card.level], 66, 90, x, y, 0.9f, 0.9f);
                    }
                }
                else if ((card.flags & 0x40) != 0x0) {
                    if ((card.flags & 0x4) != 0x0) {
                        y -= 15;
                    }
                    if (spriteIndex >= 10) {
                        g.drawImageScaled(image2, MotionState.columnX[spriteIndex - 10], MotionState.rowY[card.level], 66, 90, x, y, 0.65f, 0.65f);
                    }
                    else {
                        g.drawImageScaled(image, MotionState.columnX[spriteIndex], MotionState.rowY[card.level], 66, 90, x, y, 0.65f, 0.65f);
                    }
                }
                else {
                    if ((card.flags & 0x4) != 0x0) {
                        y -= 6;
                    }
                    // A card with none of the picture bits shows the back: column 3 of row 0 in
                    // image 7.
                    g.drawImage(image2, MotionState.columnX[3], 0, 66, 90, x, y);
                }
            }
        }
        // Plain flagged cards are drawn again so they end up on top.
        for (i = 0; i < 104; ++i) {
            MotionState card = cards[index[i]];
            if (card != null) {
                if ((card.flags & 0x8) == 0x0) {
                    if (card.level <= 3) {
                        final int spriteIndex = card.sprite;
                        int x = card.posX;
                        int y = card.posY;
                        if ((card.flags & 0x2) == 0x0) {
                            if ((card.flags & 0x10) == 0x0) {
                                if ((card.flags & 0x20) == 0x0) {
                                    if ((card.flags & 0x40) == 0x0) {
                                        // These nested checks pick exactly the cards drawn by the
                                        // full-size 0x1 branch above, and repeat its source region
                                        // and 15-pixel lift.
                                        if ((card.flags & 0x1) != 0x0) {
                                            if ((card.flags & 0x4) != 0x0) {
                                                y -= 15;
                                            }
                                            if (spriteIndex >= 10) {
                                                g.drawImage(image2, MotionState.columnX[spriteIndex - 10], MotionState.rowY[card.level], 66, 90, x, y);
                                            }
                                            else {
                                                g.drawImage(image, MotionState.columnX[spriteIndex], MotionState.rowY[card.level], 66, 90, x, y);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
