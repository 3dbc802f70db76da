package app.game;

import platform.Bitmap2;

/**
 * Parallel arrays of three entries: index i of redOffsets, greenOffsets, blueOffsets, variantKinds
 * and images describes the same tinted variant, and variantCount tells how many are filled.
 */
public final class SpriteBuffer {
    public byte variantCount;
    public int redOffsets[];
    public int greenOffsets[];
    public int blueOffsets[];
    public int variantKinds[];
    public Bitmap2 images[];

    public SpriteBuffer() {
        redOffsets = new int[3];
        greenOffsets = new int[3];
        blueOffsets = new int[3];
        variantKinds = new int[3];
        images = new Bitmap2[3];
    }
}
