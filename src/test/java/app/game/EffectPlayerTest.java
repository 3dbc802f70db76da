/*
 * Drives EffectPlayer through its modes with run, which alternates update and draw until update
 * returns true. The tests then check the mode it settles in, its fields, and what reached the
 * screen through Robolectric's rect and line paint history.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

public class EffectPlayerTest extends ScreenTest {
    private final EffectPlayer effect = new EffectPlayer();

    /** Draws and updates until update reports the end; returns the number of frames. */
    private int run(int mode) {
        effect.setMode(mode);
        int frames = 0;
        while (!effect.update()) {
            effect.draw();
            // Caps a run at 500 frames, so a mode that never ends fails instead of hanging.
            assertTrue(++frames < 500);
        }
        return frames;
    }

    @Test
    public void gridModesFillOrClearTheScreenAndEndIn10Or11() {
        // Pairs of starting mode and final mode: 1 and 3 end in 10, 2 and 4 in 11.
        int[][] ends = {{1, 10}, {2, 11}, {3, 10}, {4, 11}};
        for (int[] end : ends) {
            effect.setMode(end[0]);
            // Every grid mode sets up a 15 by 10 grid.
            assertEquals(15, effect.cols);
            assertEquals(10, effect.rows);
            run(end[0]);
            assertEquals(end[1], effect.mode);
            assertNull(effect.slots);
        }
        // More than 150 rects shows the grid modes really painted cells and did not just change
        // mode.
        assertTrue(shadowOf(screen.graphics).getRectPaintHistoryCount() > 150);
    }

    @Test
    public void slideAndBandModesEndOnceDrawnToTheirLimit() {
        for (int mode = 5; mode <= 8; mode++) {
            int rects = shadowOf(screen.graphics).getRectPaintHistoryCount();
            assertTrue(run(mode) > 1);
            // Each of modes 5 to 8 ends with flag 2 set.
            assertEquals(2, effect.flags & 2);
            assertTrue(shadowOf(screen.graphics).getRectPaintHistoryCount() > rects);
        }
        // The bands of mode 8 are edged with lines under flag 1.
        assertTrue(shadowOf(screen.graphics).getLinePaintHistoryCount() > 0);
        effect.setMode(5);
        // With flag 4, draws leave mode 5 at offset 0 and update keeps returning false.
        effect.flags |= 4;
        effect.draw();
        effect.draw();
        assertEquals(0, effect.offset);
        assertFalse(effect.update());
    }

    @Test
    public void setModeClearsWhatTheLastEffectLeft() {
        // Mode 6 ends with offset at its limit of 308; mode 8's bars still close from 0 to 163.
        run(6);
        assertEquals(7, run(8));
        // Mode 14 wipes 24 px an update; grid cells still grow by 8.
        run(14);
        effect.setMode(3);
        effect.update();
        assertEquals(8, effect.grid[0][0]);
    }

    @Test
    public void wipeModesCrossTheScreen() {
        run(14);
        assertEquals(10, effect.mode);
        run(15);
        assertEquals(11, effect.mode);
        // Mode 11 then covers the screen.
        effect.draw();
        // A right edge of 480 is the full screen width.
        assertEquals(480f, shadowOf(screen.graphics).getLastDrawnRect().right, 0f);
    }

    @Test
    public void tileModesDrawImage2AndEndOnTheirFifthUpdate() {
        // run counts draws, so 4 means update returned true on its fifth call.
        assertEquals(4, run(12));
        assertEquals(10, effect.mode);
        // The first tile drawn is the bottom-right 32 px cell at (448, 288), taken from (96, 0) of
        // image 2.
        assertEquals(image(SpriteCache.loadImage(2), 96, 0, 32, 32, 448, 288), drawn().get(0));
        // 150 tiles a frame, one per cell of a 15 by 10 grid, over 4 frames.
        assertEquals(4 * 150, drawn().size());
        run(13);
        assertEquals(11, effect.mode);
    }
}
