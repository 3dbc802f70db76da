/*
 * Holds only public mutable fields and no methods, so the code that fills or reads a frame's
 * origin, size, crop, palette, blend and data range defines every rule for them.
 */
package app.game;

public final class SpriteFrame
{
	public int originX;
	public int originY;
	public int width;
	public int height;
	public int flags;
	public byte colorMode;
	public short anchorX;
	public byte pageIndex;
	public short cropLeft;
	public short cropTop;
	public short cropRight;
	public short cropBottom;
	public short stride;
	public short paletteSize;
	public byte alphaMode;
	public byte blendMode;
	public int dataOffset;
	public int dataLength;
	public short spriteId;
	public short frameIndex;
}
