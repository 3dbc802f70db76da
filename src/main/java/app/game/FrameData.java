/*
 * Groups per-frame values as public fields: two bytes, four ints, three shorts and one SpriteFrame
 * reference.
 */
package app.game;

public final class FrameData
{
    public byte kind;

    public byte layer;

    public int extra;

    public int timer;

    public int spriteId;

    public int frameX;

    public int frameY;

    public short frameWidth;

    public short frameHeight;

    public short frameDelay;

    public SpriteFrame tileRef;
}
