/*
 * Base of the drawing tests. Before each test it launches the activity, takes the shared screen
 * Canvas from SpriteCache and empties both caches, so every image is decoded afresh. Tests compare
 * drawn() with lines built by the image helpers. Those lines must match the text Robolectric's
 * shadow canvas records for each drawBitmap.
 */
package app.game;

import static org.robolectric.Shadows.shadowOf;

import com.wagame.SangoCard13Lite.SangoCard13LiteTest;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.Bitmap2;
import platform.Canvas;

/**
 * Starts the game as its launcher does, with empty image caches, and reads back what was drawn on
 * its screen from what Robolectric's canvas records.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    protected Canvas screen;

    @Before
    public void launch() throws InterruptedException {
        SangoCard13LiteTest.launch();
        // The Canvas the launcher gave every drawing part.
        screen = SpriteCache.canvas;
        SpriteCache.clearImages();
        SpriteCache.clearCharacters();
    }

    /** The images drawn so far, one line each. */
    protected List<String> drawn() {
        List<String> lines = Arrays.asList(shadowOf(screen.graphics).getDescription().split("\n"));
        // The description's first line is not a draw, so it is dropped.
        return lines.subList(1, lines.size());
    }

    /** The line of image's region (srcX, srcY, w, h) drawn at (x, y) with the size targetW by targetH. */
    protected static String image(Bitmap2 image, int srcX, int srcY, int w, int h, int x, int y, int targetW, int targetH) {
        // Height comes before width and the source rect reads left, top - right, bottom, matching
        // the shadow's text.
        return shadowOf(image.bitmap).getDescription() + " at (" + x + "," + y + ") with height=" + targetH + " and width=" + targetW
                + " taken from Rect(" + srcX + ", " + srcY + " - " + (srcX + w) + ", " + (srcY + h) + ")";
    }

    /** The line of image's region (srcX, srcY, w, h) drawn at (x, y) with its own size. */
    protected static String image(Bitmap2 image, int srcX, int srcY, int w, int h, int x, int y) {
        return image(image, srcX, srcY, w, h, x, y, w, h);
    }

    /** The line of the whole image drawn at (x, y). */
    protected static String image(Bitmap2 image, int x, int y) {
        return image(image, 0, 0, image.getWidth(), image.getHeight(), x, y);
    }
}
