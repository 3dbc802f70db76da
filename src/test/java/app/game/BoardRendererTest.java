/*
 * Checks BoardRenderer's message loading and its box drawing. Expected draws are built with
 * ScreenTest.image and compared with what reached the shared screen.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import platform.Bitmap2;
import platform.DisplaySettings;

public class BoardRendererTest extends ScreenTest {
    @Test
    public void loadMessageReadsTheMessageFromItsBlockFile() {
        assertEquals("\u51fa\u724c", BoardRenderer.loadMessage(0));
        assertEquals("Pass", BoardRenderer.loadMessage(1));
        // Message 128 is in msg2.bin, which is missing.
        assertNull(BoardRenderer.loadMessage(128));
    }

    private static String cell(Bitmap2 box, int srcX, int srcY, int x, int y) {
        // Every box piece is a 24 by 24 cell.
        return image(box, srcX, srcY, 24, 24, x, y);
    }

    @Test
    public void drawTileDrawsANineSliceBoxOfImage15() {
        // A 4 by 3 box at (10, 20) puts corners at x 10 and 82 (10 + 3 * 24) and at y 20 and 68.
        // The expected order is corners, then top and bottom edges, then side edges, then inner
        // cells taken from (80, 0).
        BoardRenderer.drawTile(10, 20, 4, 3, 0);
        Bitmap2 box = SpriteCache.loadImage(15);
        assertEquals(List.of(cell(box, 0, 0, 10, 20), cell(box, 48, 0, 82, 20), cell(box, 0, 48, 10, 68), cell(box, 48, 48, 82, 68),
                cell(box, 24, 0, 34, 20), cell(box, 24, 48, 34, 68), cell(box, 24, 0, 58, 20), cell(box, 24, 48, 58, 68),
                cell(box, 0, 24, 10, 44), cell(box, 48, 24, 82, 44),
                cell(box, 80, 0, 34, 44), cell(box, 80, 0, 58, 44)), drawn());
    }

    @Test
    public void flipBit8HidesTheBoxAndBit1AddsTheMarker() {
        BoardRenderer.drawTile(10, 20, 4, 3, 8);
        assertTrue(drawn().isEmpty());
        // Pins the frame counter so the marker's animation frame is known.
        DisplaySettings.frameCounter = 2;
        BoardRenderer.drawTile(10, 20, 4, 3, 1);
        assertEquals(13, drawn().size());
        // The marker is the thirteenth draw, after the twelve box pieces: region (17, 0) of image
        // 46, drawn at (65, 69).
        assertEquals(image(SpriteCache.loadImage(46), 17, 0, 17, 17, 65, 69), drawn().get(12));
    }
}
