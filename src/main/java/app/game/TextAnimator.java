/*
 * Animates a rectangular box. In state 1 it grows toward maxWidth and maxHeight on each update,
 * and in state 2 it holds for holdTicks updates. It then collapses to zero and enters state 3,
 * after which update does nothing. Each update in states 1 and 2 draws the box, with a color
 * border around a bgColor interior, at the top of the screen, centred horizontally when flag 1 is
 * set. The constructor leaves state at 0, where nothing is drawn, so the caller must set state 1
 * to start.
 */
package app.game;

import platform.Bitmap2;
import platform.Canvas;

public final class TextAnimator {
    public StringBuffer text;
    public int curWidth;
    public int step;
    public int curHeight;
    public int maxWidth;
    public int maxHeight;
    /**
     * A negative value or 0 holds state 2 forever: a negative value skips counting, and with 0 the
     * tick is already 1 at its first comparison.
     */
    public int holdTicks;
    public int state;
    public int color;
    public int bgColor;
    /**
     * Bits read here: 1 centres the box, 4 draws an icon during the hold, 0x20 puts that icon at x
     * 0, and 0x100 sets maxWidth to the text width. The default 24 sets none of these bits.
     */
    public int flags;
    public int tick;

    public TextAnimator() {
        text = new StringBuffer(32);
        curWidth = 20;
        step = 30;
        curHeight = 20;
        maxWidth = 120;
        maxHeight = 48;
        holdTicks = 30;
        state = 0;
        color = 0xffffff;
        bgColor = 0;
        flags = 24;
    }

    public final void update(Canvas canvas, SpriteCache spriteCache) {
        if(state == 3) {
            return;
        }
        // maxWidth is capped at the screen before growth; with flag 0x100 the text width replaces
        // it after the cap, and the drawing clamps the box instead.
        if(maxWidth > Canvas.screenWidth) {
            maxWidth = Canvas.screenWidth;
        }
        switch(state) {
            case 1: 
                if((flags & 0x100) != 0 && text != null) {
                    maxWidth = canvas.textWidth(text.toString());
                }
                // Grows by step and snaps to the maximum when the next step would overshoot; a width
                // past a smaller maximum (a narrow fitted text) is cut down to it.
                // Example: step 30, width 20 → 50, 80, then 110 snaps to 120. Height 20 → 50 snaps
                // to 48 in one update.
                if(curWidth < maxWidth) {
                    curWidth += step;
                    if(curWidth + step > maxWidth) {
                        curWidth = maxWidth;
                    }
                } else {
                    curWidth = maxWidth;
                }
                if(curHeight < maxHeight) {
                    curHeight += step;
                    if(curHeight + step > maxHeight) {
                        curHeight = maxHeight;
                    }
                }
                if(curWidth == maxWidth && curHeight == maxHeight) {
                    tick = 0;
                    state = 2;
                }
                break;

            case 2:
                if(holdTicks < 0) {
                    break;
                }
                tick++;
                // With holdTicks 30, the 30th update in state 2 collapses the box and returns
                // before drawing.
                if(tick == holdTicks) {
                    curWidth = 0;
                    curHeight = 0;
                    state = 3;
                    return;
                }
                break;
        }
        if(state == 1 || state == 2) {
        	
            int posX = 0;
            int posY = 0;
            int boxWidth = curWidth;
            if((flags & 1) != 0) {
                // Screen 480 and box 120 give x = 180.
                posX = posX + ((Canvas.screenWidth - boxWidth) >> 1);
            }
            
            boxWidth = curWidth;
            int boxHeight = curHeight;
            if (boxWidth > Canvas.screenWidth)
    			boxWidth = Canvas.screenWidth;
    		if (boxHeight > Canvas.screenHeight)
    			boxHeight = Canvas.screenHeight;
    		if (boxWidth > 0 && boxHeight > 0) {
    			// The colour keeps the low 24 bits and merges in Canvas.alpha. The clamped box is
    			// filled in color only when it has a positive area; bgColor then fills its inside.
    			int rgb = color & 0xffffff;
    			Canvas.paint.setColor(rgb | Canvas.alpha);
    			canvas.graphics.drawRect(posX, posY, posX + boxWidth, posY + boxHeight, Canvas.paint);
    		}
            boxWidth = curWidth;
            boxHeight = curHeight;
            if (boxWidth > Canvas.screenWidth)
    			boxWidth = Canvas.screenWidth;
    		if (boxHeight > Canvas.screenHeight)
    			boxHeight = Canvas.screenHeight;
    		if (boxWidth > 0 && boxHeight > 0) {
    			int rgb = bgColor & 0xffffff;
    			Canvas.paint.setColor(rgb | Canvas.alpha);
    			// Inset by one pixel on each side, leaving a 1-pixel border in color.
    			canvas.graphics.drawRect(posX + 1, posY + 1, posX + boxWidth - 1, posY + boxHeight - 1, Canvas.paint);
    		}
            if(state == 2 && (flags & 4) != 0) {
                Bitmap2 icon = spriteCache.loadImage((250 / 5 * 1));
                if((flags & 0x20) != 0) {
                    canvas.drawImage(icon, 0, (posY + maxHeight) - 1);
                } else {
                    canvas.drawImage(icon, posX, (posY + maxHeight) - 1);
                }
            }
        }
    }
}
