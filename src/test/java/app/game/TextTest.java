/*
 * Checks the game's text widgets against a Robolectric canvas: TextAnimator's box that grows,
 * holds and closes, TextPanel's tiled frame with its lines and fade, and TextSprite's slot layout,
 * label setup and per-frame overlays. Each test builds an object, sets its public fields directly
 * and calls update, draw or drawFrame. It then compares the drawn() list of images and the
 * ShadowCanvas history of rects and text with exact coordinates and colours. Shared statics such
 * as MotionState.tickY and the AnimTables tables are assigned by the tests that read them.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;

import platform.Bitmap2;

public class TextTest extends ScreenTest {
    @Test
    public void textAnimatorGrowsHoldsAndEnds() {
        TextAnimator box = new TextAnimator();
        // Starting in state 1 makes the box grow: three updates take its width to 50, 80 and then
        // 120, while the height is already its full 48.
        box.state = 1;
        box.holdTicks = 3;
        int[] widths = new int[3];
        for (int i = 0; i < 3; i++) {
            box.update(screen, null);
            widths[i] = box.curWidth;
        }
        assertArrayEquals(new int[] {50, 80, 120}, widths);
        assertEquals(48, box.curHeight);
        assertEquals(2, box.state);
        // With holdTicks 3 the hold lasts three more updates: the first two leave state 2, and the
        // third ends the box, setting state 3 and width 0.
        box.update(screen, null);
        box.update(screen, null);
        assertEquals(2, box.state);
        box.update(screen, null);
        assertEquals(3, box.state);
        assertEquals(0, box.curWidth);
        // A box with no flags draws no images, only rects on the canvas.
        assertTrue(drawn().isEmpty());
        // Each update that grows or holds draws the box: its frame, then its inside.
        ShadowCanvas canvas = shadowOf(screen.graphics);
        // Ten rects are five drawing updates of two rects each, three growing and two holding, so
        // the ending update draws nothing.
        assertEquals(10, canvas.getRectPaintHistoryCount());
        // The last rect is the inside of the full 120 by 48 box, one pixel in from each edge: 1 to
        // 119 across and 1 to 47 down, in opaque black.
        assertEquals(List.of(1f, 1f, 119f, 47f), List.of(canvas.getLastDrawnRect().left, canvas.getLastDrawnRect().top,
                canvas.getLastDrawnRect().right, canvas.getLastDrawnRect().bottom));
        assertEquals(0xFF000000, canvas.getLastDrawnRect().paint.getColor());
    }

    @Test
    public void textAnimatorFitsItsWidthToANarrowText() {
        TextAnimator box = new TextAnimator();
        box.state = 1;
        // Flag 0x100 sizes the box to its text instead of 120, so a one-letter text reaches its
        // width in a single update and goes straight to state 2.
        box.flags = 0x100;
        box.text.append('i');
        box.update(screen, null);
        assertEquals(screen.textWidth("i"), box.curWidth);
        assertEquals(2, box.state);
    }

    @Test
    public void textAnimatorShowsIcon50WhileHoldingUnderFlag4() {
        TextAnimator box = new TextAnimator();
        box.state = 2;
        // In state 2 with flag 4, each update draws icon 50 at y 47; flag 1 puts it at x 230 and
        // flag 0x20 at x 0, as the two draws show.
        box.flags = 4 | 1;
        box.update(screen, null);
        box.flags = 4 | 0x20;
        box.update(screen, null);
        Bitmap2 icon = SpriteCache.loadImage(50);
        assertEquals(List.of(image(icon, 230, 47), image(icon, 0, 47)), drawn());
    }

    /**
     * Builds a panel of 5 by 3 tiles of 24 pixels, so 120 by 72, with its corner at (10, 20),
     * drawing onto the test screen.
     */
    private TextPanel panel(int flags, String... lines) {
        TextPanel panel = new TextPanel();
        panel.canvas = screen;
        panel.lines = lines;
        panel.lineCount = lines.length;
        panel.x = 10;
        panel.y = 20;
        panel.columns = 5;
        panel.rows = 3;
        panel.width = 120;
        panel.height = 72;
        panel.flags = flags;
        panel.textColor = 0x112233;
        return panel;
    }

    /**
     * The skin is read as a 3 by 3 sheet of 24-pixel tiles numbered row by row; index 7, for
     * example, is column 1 of row 2, taken from (24, 48).
     */
    private static String tile(Bitmap2 skin, int index, int x, int y) {
        return image(skin, index % 3 * 24, index / 3 * 24, 24, 24, x, y);
    }

    @Test
    public void textPanelDrawsFrameLinesAndPointerThenFades() {
        // Flag 16 gives skin image 18 here, against skin 27 for flag 8 in the next test.
        TextPanel panel = panel(16 | 4, "Hi", "There");
        panel.fadeFrames = 1;
        panel.draw();
        Bitmap2 skin = SpriteCache.loadImage(18);
        // Draw order is the four corners, then the top and bottom edges for the middle columns at
        // x 34, 58 and 82, then the pointer on the bottom edge, then the left and right sides of
        // the middle row at y 44. The right column sits at 10 + 120 - 24 = 106 and the bottom row
        // at 20 + 72 - 24 = 68.
        assertEquals(List.of(tile(skin, 0, 10, 20), tile(skin, 2, 106, 20), tile(skin, 6, 10, 68), tile(skin, 8, 106, 68),
                tile(skin, 1, 34, 20), tile(skin, 7, 34, 68), tile(skin, 1, 58, 20), tile(skin, 7, 58, 68), tile(skin, 1, 82, 20), tile(skin, 7, 82, 68),
                image(SpriteCache.loadImage(74), 34, 68), tile(skin, 3, 10, 44), tile(skin, 5, 106, 44)), drawn());
        ShadowCanvas canvas = shadowOf(screen.graphics);
        // The inside is filled between the corners, leaving the border tiles.
        assertEquals(List.of(34f, 44f, 106f, 68f), List.of(canvas.getLastDrawnRect().left, canvas.getLastDrawnRect().top,
                canvas.getLastDrawnRect().right, canvas.getLastDrawnRect().bottom));
        assertEquals(0xFFFFFFFF, canvas.getLastDrawnRect().paint.getColor());
        assertEquals("There", canvas.getDrawnTextEvent(1).text);
        assertEquals(20f, canvas.getDrawnTextEvent(1).x, 0f);
        assertEquals(36f, canvas.getDrawnTextEvent(1).y, 0f);
        // textAlpha stays 0, and the text shows opaque.
        assertEquals(0xFF112233, canvas.getDrawnTextEvent(1).paint.getColor());

        // With fadeFrames 1, the second draw still writes both lines, making four text events in
        // all, and then sets lines to null, after which draw writes no text.
        panel.draw();
        assertEquals(4, canvas.getTextHistoryCount());
        assertNull(panel.lines);
        panel.draw();
        assertEquals(4, canvas.getTextHistoryCount());
    }

    @Test
    public void textPanelFlagsPickTheSkinPointerAndFill() {
        panel(8 | 32 | 2, "Hi").draw();
        // Flag 8 picks skin image 27 for the first corner tile.
        assertEquals(tile(SpriteCache.loadImage(27), 0, 10, 20), drawn().get(0));
        // Flag 32 puts the pointer two tiles left of the right corner.
        assertEquals(image(SpriteCache.loadImage(74), 58, 68), drawn().get(10));
        // Flag 2 centres the line: (120 - 2) / 2 and (72 - 16) / 2.
        assertEquals(69f, shadowOf(screen.graphics).getDrawnTextEvent(0).x, 0f);
        assertEquals(48f, shadowOf(screen.graphics).getDrawnTextEvent(0).y, 0f);
        TextPanel styled = panel(128 | 64, "Hi");
        styled.style = 18;
        styled.borderColor = 0x445566;
        styled.offsetX = 3;
        styled.draw();
        // The first panel drew 13 images, so index 23 is the 11th image of the second panel, its
        // pointer; offsetX 3 moves the pointer from 34 to 37.
        assertEquals(image(SpriteCache.loadImage(74), 37, 68), drawn().get(23));
        // With these flags and style 18, the last rect is painted in borderColor made opaque,
        // where the first panel test filled it white.
        assertEquals(0xFF445566, shadowOf(screen.graphics).getLastDrawnRect().paint.getColor());
    }

    @Test
    public void initSlotsFillsThreeOfTheFourTicks() {
        // tickY is static, so it is set here to fix the layout this test expects.
        MotionState.tickY = 6;
        TextSprite[] labels = {new TextSprite(), new TextSprite(), new TextSprite()};
        TextSprite.initSlots(labels, new int[] {10, 20, 30});
        assertArrayEquals(new int[] {4, 1, 2}, new int[] {labels[0].slot, labels[1].slot, labels[2].slot});
        assertEquals(235, labels[1].anchorX);
        assertEquals(101, labels[1].anchorY);
        assertEquals(21, labels[1].offsetX);
        assertEquals(1, labels[1].flags);
    }

    @Test
    public void configureLabelSetsUpThePanelAndTheSpritesRow() {
        AnimTables.stepsTable = new int[] {0, 1};
        // These static tables are read by configureLabel; labelTable[1][0] holds Pass and Play,
        // and the panel gets Play.
        AnimTables.labelTable = new String[][][] {{{"x"}}, {{"Pass", "Play"}, {"Win"}}};
        TextSprite label = new TextSprite();
        label.offsetX = 7;
        TextPanel panel = new TextPanel();
        panel.canvas = screen;
        label.configureLabel(1, 0, 40, panel, 1, 3, 12);
        assertArrayEquals(new String[] {"Play"}, panel.lines);
        // Tier 1 centres a label of 4 tiles: (480 - 96) / 2.
        assertArrayEquals(new int[] {192, 0, 1, 2, 0, 0xFFFFFF, 16 | 0xe, 12, 4, 2, 96, 48},
                new int[] {panel.x, panel.y, panel.offsetX, panel.offsetY, panel.borderColor, panel.textColor, panel.flags,
                        panel.fadeFrames, panel.columns, panel.rows, panel.width, panel.height});
        // originY is the third argument, 40, and the sprite's timer takes 12, the same value as
        // fadeFrames.
        assertEquals(17, label.sprite.originX);
        assertEquals(40, label.sprite.originY);
        assertEquals(12, label.timer);
        // Calling setRow with row 40, the row already set, leaves the timer at 12 rather than 99.
        label.setRow(40, 99);
        assertEquals(12, label.timer);
    }

    @Test
    public void drawFrameCountsDownAndDrawsItsOverlays() {
        TextSprite label = new TextSprite();
        label.anchorX = 100;
        label.anchorY = 150;
        label.frame = 42;
        label.flags = 2 | 4;
        // After setRow(30, 1), two frames report true and end with rowY 0 and timer -1.
        label.setRow(30, 1);
        assertTrue(label.drawFrame());
        assertTrue(label.drawFrame());
        assertEquals(0, label.rowY);
        assertEquals(-1, label.timer);
        // With flags 2 and 4, the first frame draws image 8, image 44 and the frame number 42 in
        // white at x 80.
        assertEquals(List.of(image(SpriteCache.loadImage(8), 44, 42), image(SpriteCache.loadImage(44), 46, 156)), drawn().subList(0, 2));
        assertEquals("42", shadowOf(screen.graphics).getDrawnTextEvent(0).text);
        assertEquals(80f, shadowOf(screen.graphics).getDrawnTextEvent(0).x, 0f);
        assertEquals(0xFFFFFFFF, shadowOf(screen.graphics).getDrawnTextEvent(0).paint.getColor());
        // Adding flag 0x20 turns the number yellow; text event 2 is this third frame's number.
        label.flags = 4 | 0x20;
        label.drawFrame();
        assertEquals(0xFFFFFF00, shadowOf(screen.graphics).getDrawnTextEvent(2).paint.getColor());
        // Flag 8 draws image 84 together with 0x10 and image 85 without it, both at (54, 74), and
        // these frames report false.
        label.flags = 0x10 | 8;
        assertFalse(label.drawFrame());
        assertEquals(image(SpriteCache.loadImage(84), 54, 74), drawn().get(5));
        label.flags = 8;
        assertFalse(label.drawFrame());
        assertEquals(image(SpriteCache.loadImage(85), 54, 74), drawn().get(6));
        // Flags 0x40 and 2 draw no image, so the list stays at 7.
        label.flags = 0x40 | 2;
        assertFalse(label.drawFrame());
        assertEquals(7, drawn().size());
    }
}
