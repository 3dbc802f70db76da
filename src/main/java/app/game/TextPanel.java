/*
 * Holds lines of text and draws them inside a frame of 24-pixel tiles on a canvas. draw calls
 * drawFrame with the panel's x, y, columns and rows, then writes the first lineCount lines, either
 * centred or indented. When a flag bit is set, each draw counts fadeFrames down and finally calls
 * clear, which drops the lines so later draws do nothing. All fields are public and set by
 * callers, and canvas must be assigned before draw.
 */
package app.game;

import platform.Bitmap2;
import platform.Canvas;

public final class TextPanel {
    public Canvas canvas;
    public SpriteCache skin;
    public int fadeFrames;
    public int height;
    public int width;
    public int offsetX;
    public int offsetY;
    public int lineCount;
    public String[] lines;
    public int textColor;
    public int textAlpha;
    public byte style;
    public int columns;
    public int borderColor;
    public int x;
    public int rows;
    /**
     * Bits read here: 2 centres the text, 4 enables the timed clear, 8 and 128 pick the tile
     * sheet, 16, 32 and 64 place the marker image, and 128 also sets the fill colour.
     */
    public int flags;
    public int y;
    public String[] slots;

    public TextPanel() {
        this.style = 0;
        this.borderColor = 0;
        this.flags = 0;
        this.offsetX = 0;
        this.offsetY = 0;
        this.x = 0;
        this.y = 0;
        this.columns = 0;
        this.rows = 0;
        this.width = 0;
        this.height = 0;
        this.lineCount = 0;
        this.fadeFrames = 0;
        this.textColor = 0;
        this.textAlpha = 0;
        // Four entries, matching the indices 0 to 3 that clear resets.
        this.slots = new String[4];
    }

    public final void clear() {
        // With no lines, the method returns before touching slots.
        if (this.lines == null) {
            return;
        }
        for (int i = 0; i < this.lines.length; i++) {
            this.lines[i] = null;
        }
        this.lines = null;
        this.lineCount = 0;
        this.slots[0] = null;
        this.slots[1] = null;
        this.slots[2] = null;
        this.slots[3] = null;
    }

    // Draws a frame of 24x24 tiles (3x3 tile sheet: corners, edges) and fills the inside.
    public final void drawFrame(int x, int y, int cols, int rows) {
        Bitmap2 skin;
        // Bit 128 is checked after bit 8, so the style index wins over both fixed sheets.
        if ((this.flags & 8) != 0) {
            skin = SpriteCache.loadImage(27);
        } else {
            skin = SpriteCache.loadImage(18);
        }
        if ((this.flags & 128) != 0) {
            skin = SpriteCache.loadImage(this.style);
        }
        Bitmap2 corner = SpriteCache.loadImage(74);
        // This is the left edge of the last tile column. For example, x 0 and cols 5 give 96, so
        // the frame spans 0 to 120.
        int gridEndX = x + (24 * (cols - 1));
        int gridEndY = y + (24 * (rows - 1));
        this.canvas.drawTile(skin, 0, 24, 24, x, y);
        this.canvas.drawTile(skin, 2, 24, 24, gridEndX, y);
        this.canvas.drawTile(skin, 6, 24, 24, x, gridEndY);
        this.canvas.drawTile(skin, 8, 24, 24, gridEndX, gridEndY);
        int ix = x + 24;
        // After this loop, ix equals gridEndX whenever cols is at least 2. With 2 columns or
        // fewer, no edge tiles are drawn.
        for (int col = 1; col < cols - 1; ix += 24) {
            this.canvas.drawTile(skin, 1, 24, 24, ix, y);
            this.canvas.drawTile(skin, 7, 24, 24, ix, gridEndY);
            col++;
        }
        // Only one marker is drawn, with priority 64, then 16, then 32.
        if ((this.flags & 64) != 0) {
            this.canvas.drawImage(corner, (x + 24) + this.offsetX, gridEndY + this.offsetY);
        } else if ((this.flags & 16) != 0) {
            // For example, cols 6 gives (6 - 2) / 2 = 2, so the marker sits at x + 48.
            this.canvas.drawImage(corner, x + (24 * ((cols >= 2 ? cols - 2 : cols) / 2)) + this.offsetX, gridEndY + this.offsetY);
        } else if ((this.flags & 32) != 0) {
            this.canvas.drawImage(corner, (ix - 48) + this.offsetX, gridEndY + this.offsetY);
        }
        int iy = y + 24;
        for (int row = 1; row < rows - 1; iy += 24) {
            this.canvas.drawTile(skin, 3, 24, 24, x, iy);
            this.canvas.drawTile(skin, 5, 24, 24, gridEndX, iy);
            row++;
        }
        if ((this.flags & 128) != 0) {
            this.canvas.fillArea(x + 24, y + 24, gridEndX, gridEndY, this.borderColor);
        } else {
            this.canvas.fillArea(x + 24, y + 24, gridEndX, gridEndY, Canvas.rgb(255, 255, 255));
        }
    }

    public final void draw() {
        // An empty or cleared panel draws nothing, not even its frame.
        if (this.lineCount <= 0 || this.lines == null) {
            return;
        }
        int ty = this.y;
        int tx = this.x;
        drawFrame(tx, ty, this.columns, this.rows);
        if ((this.flags & 2) != 0) {
            for (int i = 0; i < this.lineCount; i++) {
                // For example, width 100 and a 40-pixel string give tx + 30. The vertical centring
                // offset is added on top of ty, which still steps one font height per line.
                this.canvas.drawString(this.lines[i], tx + ((this.width - Canvas.stringWidth(this.lines[i])) >> 1), ty + ((this.height - Canvas.FONT_HEIGHT) >> 1), this.textColor, this.textAlpha);
                ty += Canvas.FONT_HEIGHT;
            }
        } else {
            for (int i = 0; i < this.lineCount; i++) {
                this.canvas.drawString(this.lines[i], tx + 10, ty, this.textColor, this.textAlpha);
                ty += Canvas.FONT_HEIGHT;
            }
        }
        if ((this.flags & 4) != 0) {
            // With fadeFrames 3, the panel draws four times and clears at the end of the fourth
            // call.
            if (this.fadeFrames == 0) {
                clear();
            } else {
                this.fadeFrames--;
            }
        }
    }
}
