/*
 * Checks how SpriteCache loads images by id and caches them per id. It also checks the tinted
 * variants kept beside that cache and how character frames are drawn. Under the default
 * assetVariant 0, image ids resolve to pages, pak pages, a large image or loose PNG files. Pixel
 * checks decode the expected ARGB value by hand from the tint rules.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.List;

import org.junit.Test;

import platform.Bitmap2;

public class SpriteCacheTest extends ScreenTest {
    private static void assertSize(int width, int height, Bitmap2 image) {
        assertEquals(width, image.getWidth());
        assertEquals(height, image.getHeight());
    }

    private static int pixel(Bitmap2 image) {
        // The ARGB value at (1, 1).
        return image.bitmap.getPixel(1, 1);
    }

    @Test
    public void loadImageReadsPagesPakPagesBigImageAndLoosePngs() {
        assertSize(104, 72, SpriteCache.loadImage(15));
        // Page 2 comes from image12.bin under assetVariant 0.
        assertSize(144, 72, SpriteCache.loadImage(143));
        assertSize(20, 14, SpriteCache.loadImage(386));
        assertSize(200, 150, SpriteCache.loadImage(2048));
        // Image 3 is not in its page: image/3.png.
        assertSize(12, 10, SpriteCache.loadImage(3));
        assertNull(SpriteCache.loadImage(0));
        assertNull(SpriteCache.loadImage(5));
    }

    @Test
    public void imagesStayCachedUntilCleared() {
        Bitmap2 first = SpriteCache.loadImage(15);
        // The cached object comes back unchanged.
        assertSame(first, SpriteCache.loadImage(15));
        SpriteCache.clearImage(15);
        // Clearing an id that was never loaded is allowed.
        SpriteCache.clearImage(4096);
        Bitmap2 second = SpriteCache.loadImage(15);
        assertNotSame(first, second);
        SpriteCache.clearImages();
        // clearImages drops every entry, so the next load decodes again.
        assertNotSame(second, SpriteCache.loadImage(15));
    }

    @Test
    public void tintsGreyPlusOffsetsOrPercentagesOrAnUntintedCopy() {
        // Flag 1: grey 6 + 35 + 17 = 58 of (60, 60, 60), plus the offsets.
        SpriteCache.redOffset = 100;
        SpriteCache.greenOffset = 0;
        SpriteCache.blueOffset = -10;
        // 58 plus 100, 0 and -10 gives 158, 58 and 48, that is 0x9E, 0x3A and 0x30.
        assertEquals(0xFF9E3A30, pixel(SpriteCache.loadTintedImage(143, 1)));
        // Flag 4: (0, 170, 255) scaled by 100, 50 and 200 percent, capped at 250.
        SpriteCache.greenOffset = 50;
        SpriteCache.blueOffset = 200;
        // redOffset is still 100 from above. 0, 170 * 50 / 100 = 85, and 255 * 2 = 510 capped at
        // 250 give 0x00, 0x55 and 0xFA.
        assertEquals(0xFF0055FA, pixel(SpriteCache.loadTintedImage(146, 4)));
        // Flag 16 makes an untinted copy: a new object with the same pixels.
        Bitmap2 copy = SpriteCache.loadTintedImage(145, 16);
        assertNotSame(SpriteCache.loadImage(145), copy);
        assertEquals(pixel(SpriteCache.loadImage(145)), pixel(copy));
        // Loose PNGs can be tinted too.
        assertSize(12, 10, SpriteCache.loadTintedImage(3, 16));
        // Image 131 is not in page 2 either: image/131.png, not image/3.png.
        assertSize(16, 6, SpriteCache.loadTintedImage(131, 16));
        // Pak-page and big images also go through loadTintedImage.
        assertSize(20, 14, SpriteCache.loadTintedImage(386, 1));
        assertSize(200, 150, SpriteCache.loadTintedImage(2048, 1));
        SpriteCache.drawImage(2048, 5, 6, 0, 0, 8, 8, 0);
        assertEquals(List.of(image(SpriteCache.loadImage(2048), 0, 0, 8, 8, 5, 6)), drawn());
    }

    @Test
    public void tintedVariantsAreReusedByTheirOffsets() {
        SpriteCache.redOffset = 10;
        Bitmap2 first = SpriteCache.loadTintedImage(143, 1);
        // The same offsets give the same object.
        assertSame(first, SpriteCache.loadTintedImage(143, 1));
        SpriteCache.redOffset = 20;
        Bitmap2 second = SpriteCache.loadTintedImage(143, 1);
        assertNotSame(first, second);
        SpriteCache.redOffset = 10;
        // Returning to offset 10 finds the first variant instead of tinting anew.
        assertSame(first, SpriteCache.loadTintedImage(143, 1));
        // Three variants fit; a fourth tint replaces the third.
        SpriteCache.redOffset = 30;
        SpriteCache.loadTintedImage(143, 1);
        SpriteCache.redOffset = 40;
        Bitmap2 fourth = SpriteCache.loadTintedImage(143, 1);
        assertSame(fourth, SpriteCache.cacheSlots[143].images[2]);
        SpriteCache.redOffset = 10;
        // The first variant survives the replacement.
        assertSame(first, SpriteCache.loadTintedImage(143, 1));
    }

    @Test
    public void drawSpriteDrawsAFramesPartsAndFlip1MirrorsThem() {
        SpriteCache.drawSprite(5, 0, 100, 50, 0);
        Bitmap2 atlas = SpriteCache.characterSlots[5].atlas;
        Bitmap2 part = SpriteCache.loadImage(386);
        // Frame 0 draws an atlas rect offset by (5, 6) and image 386 offset by (-3, 2).
        assertEquals(List.of(image(atlas, 0, 0, 10, 12, 105, 56), image(part, 97, 52)), drawn());
        // Flip 1 mirrors each part about x 100. The 10 px rect at +5 moves to 100 - 5 - 10 = 85,
        // and the 20 px image 386 at -3 moves to 100 + 3 - 20 = 83.
        SpriteCache.drawSprite(5, 0, 100, 50, 1);
        assertEquals(List.of(image(atlas, 0, 0, 10, 12, 85, 56), image(part, 83, 52)), drawn().subList(2, 4));
        // Frame 1 draws atlas rect (10, 0, 6, 8) at the position itself.
        SpriteCache.drawSprite(5, 1, 0, 0, 0);
        assertEquals(image(atlas, 10, 0, 6, 8, 0, 0), drawn().get(4));
        // A character with no .chr file draws nothing.
        SpriteCache.drawSprite(6, 0, 0, 0, 0);
        assertEquals(5, drawn().size());
    }

    @Test
    public void tintedCharactersAreKeptPerOffsetsUntilCleared() {
        SpriteCache.redOffset = 30;
        SpriteCache.greenOffset = 0;
        SpriteCache.blueOffset = 0;
        SpriteCache.drawCharacter(5, 0, 0, 0, 0, 1);
        // Drawing twice with the same offsets builds only one variant.
        SpriteCache.drawCharacter(5, 0, 0, 0, 0, 1);
        assertEquals(1, SpriteCache.characterCounts[5]);
        // Grey of (100, 150, 200) is 22 + 88 + 29 = 139.
        assertEquals(0xFFA98B8B, pixel(SpriteCache.characterVariants[0][5].atlas));
        SpriteCache.redOffset = 60;
        SpriteCache.drawCharacter(5, 0, 0, 0, 0, 1);
        assertEquals(2, SpriteCache.characterCounts[5]);
        // Three draws of two parts each make 6 lines, so a tinted character draws like an untinted
        // one.
        assertEquals(6, drawn().size());
        // Three variants fit; a fourth tint replaces the third.
        SpriteCache.redOffset = 90;
        SpriteCache.drawCharacter(5, 0, 0, 0, 0, 1);
        SpriteCache.redOffset = 120;
        SpriteCache.drawCharacter(5, 0, 0, 0, 0, 1);
        assertEquals(3, SpriteCache.characterCounts[5]);
        // The variant for 120 holds the third slot, replacing the one for 90.
        assertEquals(120, SpriteCache.characterVariants[2][5].redOffset);
        // Five draws give ten lines.
        assertEquals(10, drawn().size());
        SpriteCache.clearCharacters();
        assertEquals(0, SpriteCache.characterCounts[5]);
        // The variant object remains, but its atlas is gone.
        assertNull(SpriteCache.characterVariants[0][5].atlas);
    }

    @Test
    public void drawImageDrawsARegionOfAnImage() {
        // The arguments are id, target x and y, then the source region; the draw keeps the
        // region's size.
        SpriteCache.drawImage(15, 5, 6, 80, 0, 24, 24, 0);
        assertEquals(List.of(image(SpriteCache.loadImage(15), 80, 0, 24, 24, 5, 6)), drawn());
    }
}
