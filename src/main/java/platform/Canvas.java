/*
 * Wraps an ARGB bitmap with an Android Canvas, and every image call funnels into the private draw.
 * That method maps a source region to a scaled target rect and mirrors it about the target's
 * centre for transform 1. paint and alpha are static, so all instances share them. The last
 * setAlpha applies to every later fill, line and image until changed; drawString takes its own
 * alpha instead.
 */
package platform;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The game's drawing surface: everything is drawn into the screen bitmap that GameRenderer shows.
 * Colours are 0xRRGGBB; what is drawn takes the alpha that setAlpha set last.
 */
public final class Canvas {
    public static int screenWidth;
    public static int screenHeight;
    public static final int FONT_HEIGHT = 16;
    public static Paint paint = new Paint();
    /**
     * The current alpha in the top byte, ready to be OR'ed into a 0xRRGGBB colour.
     */
    public static int alpha = 0xFF000000;

    public final Bitmap bitmap;
    public final android.graphics.Canvas graphics;
    private final Rect source = new Rect();
    private final Rect target = new Rect();

    static {
        paint.setTextSize(FONT_HEIGHT);
    }

    public Canvas(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        graphics = new android.graphics.Canvas(bitmap);
    }

    public static int stringWidth(String text) {
        return (int) paint.measureText(text);
    }

    public static int rgb(int r, int g, int b) {
        // Channels are not masked, so each must be 0 to 255; e.g. rgb(255, 128, 0) gives 0xFF8000.
        return r << 16 | g << 8 | b;
    }

    public int textWidth(String text) {
        return stringWidth(text);
    }

    public void setAlpha(int value) {
        // value is 0 to 255; e.g. 128 becomes 0x80000000, which draw turns back into 128 with >>>
        // 24.
        alpha = value << 24;
    }

    public void drawImage(Bitmap2 img, int x, int y) {
        drawScaled(img, x, y, 1f, 1f);
    }

    public void drawScaled(Bitmap2 img, int x, int y, float scaleX, float scaleY) {
        if (img != null) {
            draw(img, 0, 0, img.getWidth(), img.getHeight(), x, y, scaleX, scaleY, 0);
        }
    }

    public void drawImage(Bitmap2 img, int srcX, int srcY, int w, int h, int x, int y) {
        draw(img, srcX, srcY, w, h, x, y, 1f, 1f, 0);
    }

    public void drawImageScaled(Bitmap2 img, int srcX, int srcY, int w, int h, int x, int y, float scaleX, float scaleY) {
        draw(img, srcX, srcY, w, h, x, y, scaleX, scaleY, 0);
    }

    public void drawRegion(Bitmap2 img, int srcX, int srcY, int w, int h, int x, int y) {
        draw(img, srcX, srcY, w, h, x, y, 1f, 1f, 0);
    }

    /**
     * Transform 1 mirrors the region left to right in place.
     */
    public void drawRegion(Bitmap2 img, int srcX, int srcY, int w, int h, int x, int y, int transform) {
        draw(img, srcX, srcY, w, h, x, y, 1f, 1f, transform);
    }

    public void drawClipped(Bitmap2 img, int x, int y, int srcX, int srcY, int w, int h) {
        draw(img, srcX, srcY, w, h, x, y, 1f, 1f, 0);
    }

    /**
     * Draws tile index of a sheet of w by h tiles, numbered row by row.
     */
    public void drawTile(Bitmap2 img, int index, int w, int h, int x, int y) {
        if (img != null) {
            int columns = img.getWidth() / w;
            // e.g. a 96 px wide sheet of 32 px tiles has 3 columns, so index 4 is taken from (32,
            // 32).
            draw(img, index % columns * w, index / columns * h, w, h, x, y, 1f, 1f, 0);
        }
    }

    /**
     * Draws cell 0 to 7 of the ring of a 3 by 3 sheet, row by row with the centre left out: 0 1 2
     * on top, 3 and 4 at the sides, 5 6 7 below.
     */
    public void drawCell(Bitmap2 img, int cell, int w, int h, int x, int y, int transform) {
        // Skipping position 4 leaves out the centre; e.g. cell 5 maps to position 6, column 0 of
        // row 2, so the source is (0, 2h).
        int position = cell < 4 ? cell : cell + 1;
        draw(img, position % 3 * w, position / 3 * h, w, h, x, y, 1f, 1f, transform);
    }

    public void drawCellRegion(Bitmap2 img, int srcX, int srcY, int w, int h, int x, int y, int transform) {
        draw(img, srcX, srcY, w, h, x, y, 1f, 1f, transform);
    }

    public void fillRect(int x, int y, int w, int h, int rgb) {
        // Width and height become the far corner, e.g. (10, 20, 5, 5) fills from (10, 20) to (15,
        // 25).
        fillArea(x, y, x + w, y + h, rgb);
    }

    public void fillArea(int x1, int y1, int x2, int y2, int rgb) {
        // The colour's own top byte is dropped and replaced by the shared alpha.
        paint.setColor(rgb & 0xFFFFFF | alpha);
        graphics.drawRect(x1, y1, x2, y2, paint);
    }

    public void drawLine(int x1, int y1, int x2, int y2, int rgb) {
        paint.setColor(rgb & 0xFFFFFF | alpha);
        graphics.drawLine(x1, y1, x2, y2, paint);
    }

    /**
     * y is the top of the line. An alpha of 0 is taken as unset and draws the text opaque.
     */
    public void drawString(String text, int x, int y, int rgb, int alpha) {
        // The parameter shadows the static alpha, so setAlpha has no effect on text; negative
        // values also draw opaque.
        paint.setColor(rgb & 0xFFFFFF | (alpha > 0 ? alpha : 255) << 24);
        // ascent is negative, so subtracting it puts the baseline below y, making y the top of the
        // line.
        graphics.drawText(text, x, y - paint.ascent(), paint);
    }

    private void draw(Bitmap2 img, int srcX, int srcY, int w, int h, int x, int y, float scaleX, float scaleY, int transform) {
        if (img == null) {
            // A null image draws nothing, so callers may pass an image that failed to load.
            return;
        }
        source.set(srcX, srcY, srcX + w, srcY + h);
        // The target size is rounded from the scaled region, e.g. 24 px at scale 1.5 gives 36 px.
        target.set(x, y, x + Math.round(w * scaleX), y + Math.round(h * scaleY));
        // save and restore bracket the mirror scale, so it never carries into later draws.
        graphics.save();
        if (transform == 1) {
            // Scaling x by -1 about the target's centre flips the picture inside the same rect
            // instead of moving it left of x.
            graphics.scale(-1f, 1f, target.exactCenterX(), 0f);
        }
        // For drawBitmap only the paint's alpha counts; the unsigned shift brings it back down to
        // 0 to 255.
        paint.setAlpha(alpha >>> 24);
        graphics.drawBitmap(img.bitmap, source, target, paint);
        graphics.restore();
    }
}
