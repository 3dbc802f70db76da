/*
 * Positions and draws per-slot label sprites. initSlots assigns three labels to screen anchors and
 * slot numbers from a rotating tick. configureLabel fills a TextPanel with a line chosen from
 * AnimTables and places it by font tier. drawFrame, called once per frame, counts the row timer
 * down and draws the images its flag bits select. The static imageBank and canvas are shared by
 * every instance and must be set before configureLabel or drawFrame runs.
 */
package app.game;

import engine.AiRules;
import platform.Bitmap2;
import platform.Canvas;

public final class TextSprite {
	public int offsetX;
	public int slot;
	public int rowY;
	/**
	 * Frames left before drawFrame resets the row to 0; it is -1 after that reset, which stops the
	 * countdown.
	 */
	public int timer;
	public int anchorX;
	public int anchorY;
	public int frame;
	public SpriteFrame sprite = new SpriteFrame();
	public int flags;
	public static SpriteCache imageBank;
	public static Canvas canvas;
	/**
	 * The ticks tickY to tickY+3 hit each remainder mod 4 once, so remainder 0 skips one slot and
	 * labels 0 to 2 each get one of the other three. For example, tickY 2 gives label 1 slot 1,
	 * label 2 slot 2 and label 0 slot 4. A negative tickY can give a negative index.
	 */
	public static void initSlots(TextSprite[] labels, int[] events) {
		
		int[] xOff = new int[] { 55, 235, 425 };
		int[] yOff = new int[] { 134, 101, 124 };
		
		int tick = MotionState.tickY;
		for(int slotNum = 0; slotNum < 4; slotNum++, tick++) {
			int tickMod = tick % 4;
			if (tickMod == 0)
				continue;
			tickMod = tickMod - 1;
			
			TextSprite label = labels[tickMod];
			label.offsetX = events[tickMod]+1;
			label.slot = slotNum + 1;
			label.anchorX = xOff[tickMod];
			label.anchorY = yOff[tickMod];
			label.flags = 1;
			label.timer = 0;
			
		}
	}
	public final void configureLabel(int fontTier, int stage, int row, TextPanel panel, int styleId, 
			int version, int duration) {
		int[] marginsX = new int[] { 1, 1, 1 };
		int[] marginsY = new int[] { 2, 2, 2 };
		int[] posYs = new int[] { 8, 0, 2 };
		int baseFlags = new int[] { 64, 16, 32 }[fontTier];
		StringBuffer[] lineBuilders = new StringBuffer[1];
		String[] lines = new String[1];
		lineBuilders[0] = new StringBuffer(32);
		int scene = AnimTables.stepsTable[styleId];
		int lineIdx = version % AnimTables.labelTable[scene][stage].length;
		int textWidth = canvas.textWidth(AnimTables.labelTable[scene][stage][lineIdx]);
		// Rounds down to whole 24-pixel tiles and adds 4; a width of 100 gives (4 + 4) × 24 = 192.
		textWidth = 24 * ((textWidth / 24) + 4);
		int[] shiftX = new int[] { -25, 0, 0 };
		int posX;
		// Tier 0 sits 25 px left of anchorX, tier 1 is centred (screen 480 and width 192 give
		// 144), and tier 2 sits flush right (288).
		if (fontTier == 0) {
			posX = anchorX + shiftX[fontTier];
		} else if(fontTier == 1) {
			posX = ((Canvas.screenWidth - textWidth) >> 1) + shiftX[fontTier];
		} else {
			posX = (Canvas.screenWidth - textWidth) + shiftX[fontTier];
		}
		setRow(row, duration);
        lineBuilders[0].delete(0, lineBuilders[0].length());
        lineBuilders[0].append(AnimTables.labelTable[scene][stage][lineIdx]);
        lines[0] = lineBuilders[0].toString();
        int posY = posYs[fontTier];
        int bgColor = Canvas.rgb(0, 0, 0);
        int fgColor = Canvas.rgb(255, 255, 255);
        // 0xe adds bits 2, 4 and 8 to the tier's bit, so the fade check below passes and
        // fadeFrames takes duration.
        int flags = baseFlags | 0xe;
        
        String text = lines[0];
        if (text != null) {
            panel.lineCount = 1;
            panel.lines = lines;
            panel.offsetX = marginsX[fontTier];
            panel.offsetY = marginsY[fontTier];
            panel.x = posX;
            panel.y = posY;
            panel.borderColor = bgColor;
            panel.textColor = fgColor;
            panel.flags = flags;
            if ((flags & 4) != 0) {
                panel.fadeFrames = duration;
            }
            // panel size in 24-pixel tiles
            panel.columns = panel.canvas.textWidth(text) / 24 + 4;
            panel.rows = 2;
            panel.width = panel.columns * 24;
            panel.height = 48;
            // centre the panel on screen
            if ((panel.flags & 1) != 0) {
                panel.x = (Canvas.screenWidth - panel.width) >> 1;
                panel.y = (Canvas.screenHeight - 48) >> 1;
            }
        }
	}
	/**
	 * The timer restarts only when the row changes, so repeated calls with the same row leave a
	 * running countdown alone; the sprite origin is updated on every call.
	 */
	public final void setRow(int row, int ticks) {
		if(rowY != row) {
			rowY = row;
			timer = ticks;
		}
		sprite.originX = offsetX + 10;
		sprite.originY = rowY;
		
	}
	/**
	 * Flag 0x40 returns false before the timer moves. Otherwise it returns false after drawing the
	 * 0x10 image, which is checked first, or the 8 image, and true when neither is set. A timer of
	 * 3 counts to 2, 1 and 0 over three frames, and the fourth frame calls setRow(0, -1).
	 */
	public final boolean drawFrame() {
		if((flags & 0x40) != 0) {
			return false;
		}
		
		if(this.timer > 0) {
			this.timer--;
		} else if(this.timer == 0) {
			setRow(0, -1);
		}
		
		if((flags & 2)!=0) {
			Bitmap2 bg = imageBank.loadImage(8);
			canvas.drawImage(bg, anchorX - 56, anchorY - 108);
		}
		if((flags & 4)!=0) {
			Bitmap2 dial = imageBank.loadImage(44);
			canvas.drawImage(dial, anchorX - 54, anchorY + 6);
			if((flags & 0x20)!=0) {
				AiRules.drawNumber(anchorX - 20, anchorY + 10, 1, frame, 5, canvas, imageBank);
			}else {
				AiRules.drawNumber(anchorX - 20, anchorY + 10, 2, frame, 5, canvas, imageBank);
			}
		}
		
		if((flags & 0x10)!=0) {
			Bitmap2 warn = imageBank.loadImage(84);
			canvas.drawImage(warn, anchorX - 46, anchorY - 64 - 12);
			
			return false;
		}
		
		if((flags & 8)!=0) {
			Bitmap2 check = imageBank.loadImage(85);
			canvas.drawImage(check, anchorX - 46, anchorY - 64 - 12);
			
			return false;
		}
		return true;
		
	}
}
