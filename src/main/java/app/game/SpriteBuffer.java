package app.game;

import platform.Bitmap2;

/**
 * Parallel arrays of three entries: index i of xs, ys, widths, heights and images describes the
 * same item.
 */
public final class SpriteBuffer {
    public byte kind;
    public int xs[];
    public int ys[];
    public int widths[];
    public int heights[];
    public Bitmap2 images[];

    public SpriteBuffer() {
        xs = new int[3];
        ys = new int[3];
        widths = new int[3];
        heights = new int[3];
        images = new Bitmap2[3];
    }
}
