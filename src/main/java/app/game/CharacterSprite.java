/*
 * Mutable record with public fields and no behaviour; the character cache fills it and the draw
 * code reads it. A tinted variant keeps its own redOffset, greenOffset and blueOffset, which is
 * how variants are told apart.
 */
package app.game;

import platform.Bitmap2;

/**
 * A character parsed from its .chr file: atlas rectangles (x, y, width, height), frames of parts
 * and the atlas image. A tinted copy keeps the offsets it was tinted with.
 */
public final class CharacterSprite {
    public int rectCount;
    public short[] rects;
    public int frameCount;
    public short[][] partIds;
    public short[][] partX;
    public short[][] partY;
    public Bitmap2 atlas;
    public int redOffset;
    public int greenOffset;
    public int blueOffset;
    public int variantKind;
}
