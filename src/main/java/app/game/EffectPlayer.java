/*
 * Runs full-screen transition effects chosen by a mode number. setMode prepares per-mode state,
 * update advances it once per tick and returns true when the effect has finished, and draw paints
 * the current frame through the shared static painter. The grid modes finish inside draw and modes
 * 12 to 15 finish inside update, and both then switch to mode 10 (draws nothing) or 11 (keeps the
 * screen black). Modes 5 to 8 instead run a step machine inside draw and report their end through
 * flag bit 2, which update reads before calling reset to drop the per-mode arrays.
 */
package app.game;

import platform.Bitmap2;
import platform.Canvas;

import java.util.Random;

public final class EffectPlayer
{
    public int mode;
    /**
     * animCount means something different per mode: the number of active rows for modes 1 and 2, a
     * countdown or count-up for 12 and 13, and the wipe edge x for 14 and 15.
     */
    public int animCount;
    /**
     * step is the state of the slide machine that draw runs for modes 5 to 8, and 0 means
     * finished.
     */
    public int step;
    public int speed;
    public int cursorX, cursorY;
    public int targetX, targetY;
    /**
     * lineColor paints the edge lines drawn when flag bit 1 is set; height is the bottom edge that
     * the lower bar grows up from.
     */
    public int lineColor, height;
    public int limit;
    public int fillColor;
    public int offset;
    /**
     * Flag bits: 1 draws edge lines, 2 marks the slide as finished, and 4 holds offset in place
     * while set.
     */
    public int flags;
    public int phase;
    /**
     * speedBase is added to each active cell, or to animCount, on every update: 8 for the grid
     * modes and 24 for modes 14 and 15.
     */
    public int speedBase = 8;
    public int cellSize;

    /**
     * painter must be set before draw is called, because every drawing path uses it; painter and
     * renderer are shared by all instances.
     */
    public static Canvas painter;
    public static SpriteCache renderer;

    public int cols, rows;
    /**
     * slots holds per-row active cell counts in modes 1 and 2 and per-line random jag widths in 14
     * and 15. grid holds each cell's grown size, and offsets the pixel start of each cell row or
     * column.
     */
    public int[] slots;
    public int[][] grid;
    public int[] offsets;

    public void startSlide(int canvasW, int canvasH, int speed)
    {
        flags = 0;
        // configure's step parameter receives this method's speed, and configure's speed is fixed
        // at 6. For a 480-pixel canvas, limit = (15 - 1) * 22 = 308.
        limit = (canvasW / 32 - 1) * 22;
        // Set after setMode's default of 22, so modes 5 and 6 use 32-pixel columns while modes 7
        // and 8 keep 22.
        cellSize = 32;
        configure(canvasW, canvasH, speed, 6, 10, limit, 0, 0, 0);
    }

    public void setMode(int mode)
    {
        this.mode = mode;
        animCount = 1;
        cursorX = 0;
        cursorY = 0;
        cellSize = 22;
        phase = 2;
        speed = 2;
        step = 0;
        offset = 0;
        speedBase = 8;

        switch (mode)
        {
            case 5:
                // Mode 5 starts the slide machine at step 3 and mode 6 at step 1.
                startSlide(Canvas.screenWidth, Canvas.screenHeight, 3);
                break;
            case 6:
                startSlide(Canvas.screenWidth, Canvas.screenHeight, 1);
                break;
            case 7:
                // Mode 7 starts at step 7 with both bars at half the screen height plus 3 and
                // shrinks them 24 pixels per frame. Mode 8 starts at step 6 and grows them by 24
                // up to that same limit. Both draw white edge lines (flags 1).
                configure(Canvas.screenWidth, (Canvas.screenHeight >> 1) + 3, 7, 24, 0, 0, 1, 0xFFFFFF, Canvas.screenHeight);
                break;
            case 8:
                configure(Canvas.screenWidth, Canvas.screenHeight, 6, 24, 0, (Canvas.screenHeight >> 1) + 3, 1, 0xFFFFFF, Canvas.screenHeight);
                break;
            case 12:
            case 13:
                // Modes 12 and 13 set their counter, then fall through to build the same cell grid
                // as the grid modes.
                if (mode == 12)
                    animCount = 4;
                else
                    animCount = 0;
            case 1:
            case 2:
            case 3:
            case 4:
            default:
                // Square grid of 32px cells covering the screen.
                cols = Canvas.screenWidth / 32;
                if (Canvas.screenWidth % 32 > 0) cols++;
                rows = Canvas.screenHeight / 32;
                if (Canvas.screenHeight % 32 > 0) rows++;
                // The arrays are square on the larger of cols and rows, so grid[i][k] stays in
                // range for any i < rows and k < cols. A 500x320 screen gives cols 16 (500 / 32 =
                // 15, remainder 20), rows 10 and len 16.
                int len = (cols > rows) ? cols : rows;
                slots = new int[len];
                grid = new int[len][len];
                offsets = new int[len];
                for (int i = 0; i < len; i++)
                {
                    slots[i] = 1;
                    // Every row starts with one active cell, and every cell starts at size 0.
                    offsets[i] = i * 32;
                    for (int j = 0; j < len; j++)
                    {
                        grid[i][j] = 0;
                    }
                }
                break;
            case 14:
                animCount = 0;
                slots = new int[Canvas.screenHeight];
                for (int i = 0; i < Canvas.screenHeight; i++)
                {
                    // Masking the sign bit keeps the value non-negative, so each line gets a jag
                    // of 0 to 19 pixels.
                    slots[i] = (random.nextInt() & 0x7FFFFFFF) % 20;
                }
                // Modes 14 and 15 are set up identically; they differ only in which side update
                // and draw fill.
                speedBase = 24;
                break;
            case 15:
                animCount = 0;
                slots = new int[Canvas.screenHeight];
                for (int i = 0; i < Canvas.screenHeight; i++)
                {
                    slots[i] = (random.nextInt() & 0x7FFFFFFF) % 20;
                }
                speedBase = 24;
                break;
        }
    }

    /**
     * Sets fillColor to black and clears the cursor. It does not change cellSize or mode.
     */
    public void configure(int targetX, int targetY, int step, int speed, int phase, int limit,
                           int flags, int lineColor, int height)
    {
        fillColor = 0;
        // targetX and targetY serve as the width and height of the bars, and step picks where the
        // slide machine in draw begins.
        this.step = step;
        this.limit = limit;
        this.targetX = targetX;
        this.targetY = targetY;
        this.speed = speed;
        cursorX = 0;
        cursorY = 0;
        this.phase = phase;
        this.flags = flags;
        this.lineColor = lineColor;
        this.height = height;
    }

    public boolean update()
    {
        switch (mode)
        {
            case 1:
            case 2:
                for (int i = 0; i < animCount; i++)
                {
                    // Each active row grows its first slots[i] cells by speedBase, capped at 32
                    // pixels, the full cell.
                    for (int j = 0; j < slots[i]; j++)
                    {
                        grid[i][j] += speedBase;
                        if (grid[i][j] > 32)
                        {
                            grid[i][j] = 32;
                        }
                    }
                    // Once a row's newest cell reaches half size, the row opens another cell. The
                    // first time a row does so, it also activates the next row, which this same
                    // pass processes because animCount has just grown. With speedBase 8, row 0's
                    // cell reaches 16 on the second update, giving slots[0] = 2 and animCount = 2,
                    // so a diagonal wave spreads.
                    if (grid[i][slots[i] - 1] >= 16 && slots[i] < cols)
                    {
                        if (slots[i] == 1 && ++animCount >= rows)
                        {
                            animCount = rows;
                        }
                        slots[i]++;
                    }
                }
                break;
            case 3:
            case 4:
                // Modes 3 and 4 grow every cell at once with no cap, and draw detects the end.
                for (int i = 0; i < rows; i++)
                {
                    for (int j = 0; j < cols; j++)
                    {
                        grid[i][j] += speedBase;
                    }
                }
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                // The slide machine itself runs in draw; update only reports its finish flag,
                // resetting and returning true.
                if ((flags & 2) != 0)
                {
                    reset();
                    return true;
                }
                return false;
            case 10:
            case 11:
                return true;
            case 12:
                // Starting from 4, the fifth update takes animCount to -1 and ends the effect in
                // mode 10. Mode 13 counts from 0 past 4, also on the fifth update, and ends in
                // mode 11.
                if (--animCount < 0)
                {
                    reset();
                    mode = 10;
                    return true;
                }
                return false;
            case 13:
                if (++animCount > 4)
                {
                    reset();
                    mode = 11;
                    return true;
                }
                return false;
            case 14:
                // The edge moves speedBase here plus 3 more in each draw. The effect ends once the
                // edge is 30 pixels past the right side of the screen, beyond any 0 to 19 pixel
                // jag.
                animCount += speedBase;
                if (animCount > Canvas.screenWidth + 30)
                {
                    reset();
                    mode = 10;
                    return true;
                }
                break;
            case 15:
                animCount += speedBase;
                if (animCount > Canvas.screenWidth + 30)
                {
                    reset();
                    mode = 11;
                    return true;
                }
                break;
            default:
                break;
        }

        return false;
    }

    public void reset()
    {
        // After this, draw in the grid branch returns at once because slots is null.
        slots = null;
        grid = null;
        offsets = null;
    }

    public void draw()
    {
        if (mode == 14)
        {
            // Mode 14 blacks out everything right of the edge, then extends each line leftward by
            // a fresh random jag. The ragged boundary moves right and uncovers the screen.
            animCount += 3;
            painter.fillArea(animCount, 0, Canvas.screenWidth, Canvas.screenHeight, 0);
            for (int i = 0; i < Canvas.screenHeight; i++)
            {
                slots[i] = (random.nextInt() & 0x7FFFFFFF) % 20;
                painter.fillArea(animCount - slots[i], i, Canvas.screenWidth, i + 1, 0);
            }
        }
        else if (mode == 15)
        {
            animCount += 3;
            // Mode 15 is the mirror: black left of the edge plus a random jag past it, so the
            // black region spreads right until it covers the screen.
            painter.fillArea(0, 0, animCount, Canvas.screenHeight, 0);
            for (int i = 0; i < Canvas.screenHeight; i++)
            {
                slots[i] = (random.nextInt() & 0x7FFFFFFF) % 20;
                painter.fillArea(animCount, i, animCount + slots[i], i + 1, 0);
            }
        }
        else if (mode == 12 || mode == 13)
        {
            // Each cell draws the same 32x32 tile from image 2, passing animCount to drawTile.
            Bitmap2 image = SpriteCache.loadImage(2);
            for (int i = cols - 1; i >= 0; i--)
            {
                for (int j = rows - 1; j >= 0; j--)
                {
                    painter.drawTile(image, animCount, 32, 32, offsets[i], offsets[j]);
                }
            }
        }
        else if (mode >= 5 && mode <= 8)
        {
            int i = 0;
            int columns;
            if (step < 5)
            {
                // Step 0 means finished. A cellSize of 0 would divide by zero. For example,
                // 480 / 32 + 1 = 16 columns.
                if (step == 0 || cellSize == 0) return;
                columns = targetX / cellSize + 1;
            }
            else
            {
                // Steps 5 and above draw full-width bars, so no column count is needed.
                columns = 0;
            }
            // The first switch advances offset and the step, and the second draws using the
            // updated step. A step that changes here is therefore drawn in its new form in the
            // same frame.
            switch (step)
            {
                case 1:
                case 3:
                {
                    // Steps 1 and 3 reset offset and move on to the growing step 2 or the
                    // shrinking step 4.
                    offset = 0;
                    step++;
                    break;
                }
                case 2:
                {
                    if ((flags & 4) != 0) break;
                    // Once offset passes limit, the machine parks on step 15, which draws the same
                    // full cover as step 2, and raises the finish flag.
                    offset += speed;
                    if (offset > limit)
                    {
                        offset = limit;
                        step = 15;
                        flags |= 2;
                    }
                    break;
                }
                case 4:
                {
                    if ((flags & 4) != 0) break;
                    offset += speed;
                    if (offset > limit)
                    {
                        offset = limit;
                        // Step 0 makes later draws return before drawing anything, leaving the
                        // screen uncovered.
                        step = 0;
                        flags |= 2;
                    }
                    break;
                }
                case 6:
                {
                    if ((flags & 4) != 0) break;
                    offset += speed;
                    if (offset > limit)
                    {
                        offset = limit;
                        step = 9;
                        flags |= 2;
                    }
                    break;
                }
                case 7:
                case 10:
                case 12:
                {
                    // Steps 7, 10 and 12 start their bars at the full size targetY, then hand over
                    // to the shrinking step 8 or 13, or the growing step 11.
                    offset = targetY;
                    step++;
                    break;
                }
                case 8:
                case 13:
                {
                    if ((flags & 4) != 0) break;
                    offset -= speed;
                    if (offset < 0)
                    {
                        offset = 0;
                        step = 0;
                        flags |= 2;
                    }
                    break;
                }
                case 11:
                {
                    if ((flags & 4) != 0) break;
                    offset += speed;
                    if (offset > limit)
                    {
                        offset = limit;
                        step = 14;
                        flags |= 2;
                    }
                    break;
                }
            }
            switch (step)
            {
                case 2:
                case 15:
                {
                    for (i = 0; i < columns; i++)
                    {
                        // Columns start staggered by phase pixels each, so they fill from left to
                        // right. With cellSize 32, phase 10 and offset 0, column 0 is 10 wide and
                        // column 2 gets -10. At offset 308, column 15 gets 10 - 150 + 308 = 168,
                        // capped to the full 32.
                        int off = cellSize / 3 - phase * i + offset;
                        int w = off < cellSize ? off : cellSize;
                        painter.fillRect(cursorX + cellSize * i, cursorY, w, targetY, fillColor);
                    }
                    break;
                }
                case 4:
                {
                    for (i = 0; i < columns; i++)
                    {
                        int off = phase * i;
                        // Each column narrows and slides right as offset grows, with later columns
                        // lagging by phase. At offset 308 with phase 10, even column 15 has 150 +
                        // 32 - 308 below 0, so every width is 0.
                        int w = off + cellSize - offset;
                        if (w <= 0) w = 0;
                        painter.fillRect(cursorX + cellSize * i - off + offset, cursorY, w, targetY, fillColor);
                    }
                    break;
                }
                case 6:
                case 8:
                case 9:
                {
                    // Two bars, each offset tall, grow toward each other from the top edge and
                    // from height. With flag bit 1, a line sits 3 pixels inside each bar's inner
                    // edge.
                    painter.fillRect(cursorX, cursorY, targetX, offset, fillColor);
                    if ((flags & 1) != 0)
                    {
                        painter.drawLine(cursorX, cursorY + offset - 3, targetX + cursorX, cursorY + offset - 3, lineColor);
                    }
                    painter.fillRect(cursorX, height - offset, targetX, offset, fillColor);
                    if ((flags & 1) != 0)
                    {
                        painter.drawLine(cursorX, height - offset + 3, targetX, height - offset + 3, lineColor);
                    }
                    break;
                }
                case 11:
                case 13:
                case 14:
                {
                    // Steps 11, 13 and 14 draw a single bar, offset tall, centred on height.
                    painter.fillRect(cursorX, (height - offset) >> 1, targetX, offset, fillColor);
                    break;
                }
            }
            return;
        }
        else if (mode == 11)
        {
            // Mode 11 is the finished covered state, in which the whole screen stays black.
            painter.fillArea(0, 0, Canvas.screenWidth, Canvas.screenHeight, 0);
        }
        else
        {
            if (slots == null || mode == 10) return;
            for (int i = 0; i < rows; i++)
            {
                int y = offsets[i];
                for (int k = 0; k < cols; k++)
                {
                    int x = offsets[k];
                    // Modes 2 and 4 grow black squares until they cover the screen, while modes 1
                    // and 3 shrink them from full size to uncover it. For size 8, pad is 12 and
                    // the square spans x + 12 to x + 20.
                    int size = (mode == 2 || mode == 4) ? grid[i][k] : ((mode == 1 || mode == 3) ? (32 - grid[i][k]) : 0);
                    // Each square is centred in its 32px cell.
                    int pad = (32 - size) >> 1;
                    painter.fillArea(x + pad, y + pad, x + pad + size, y + pad + size, 0);
                }
            }
            // In every grid mode the last cell is the last to fill, so its reaching 32 ends the
            // effect. Covering modes move to 11 and uncovering ones to 10.
            if (grid[rows - 1][cols - 1] >= 32)
            {
                if (mode == 2 || mode == 4)
                {
                    mode = 11;
                }
                else
                {
                    mode = 10;
                }
                reset();
            }
        }
    }

    /**
     * One generator is shared by all instances for the wipe jags.
     */
    public static Random random = new Random();
}
