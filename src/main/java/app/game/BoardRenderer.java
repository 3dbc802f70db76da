/*
 * Keeps the drawing context shared by the game's screens in static fields (canvas, sprite cache,
 * display settings) alongside per-instance board values. It supplies two helpers: loading a text
 * message from a packed asset file, and drawing a framed box out of 24-pixel sprite cells.
 * spriteCanvas must be set before either drawing method runs, and GameActivity.activity must exist
 * before loadMessage is called.
 */
package app.game;

import android.content.res.AssetManager;

import java.io.InputStream;

import platform.Bitmap2;
import platform.Canvas;
import platform.DisplaySettings;
import platform.TouchInput;

public final class BoardRenderer {
    public long elapsedTime;
    public long lastTickTime;
    public long nextTickTime;
    public static StringBuffer logBuffer = new StringBuffer();
    public static Canvas spriteCanvas;
    public static SpriteCache spriteLibrary;
    public static DisplaySettings displaySettings;
    public static TouchInput byteUtil;
    public short rowOffset;
    public short columnOffset;
    public int scoreValue;
    public int levelValue;
    public int lineCount;
    public int dropCount;
    public int pieceIndex;
    public String statusText;
    public short rotation;
    public short colorIndex;
    public int xPosition;
    public int yPosition;
    public int widthValue;
    public int heightValue;
    public int frameIndex;
    public int frameCount;
    public int animationStep;
    public int cellCount;
    public static int[] colorTable = new int[]{0xFFFFFF, 0, 0xF00000, 0xF0F0F0, 0xF0F0F0, 0, 0, 0, 0, 0};
    public static int[] maskTable = new int[]{0x1F0184, 0, 0, 0xC8500, 0x6F0, 0xCC0000, 0, 0, 0};
    public int alphaValue;
    public String fontName;
    public int leftMargin;
    public int topMargin;
    public int gridSize;

    /**
     * Messages are stored 128 per file: the file starts with a 2-byte entry count, then that many
     * 2-byte offsets, then the text bytes, and message k spans offsets[k] to offsets[k+1]. Any
     * failure, including a missing file or an out-of-range offset index, is caught and yields
     * null.
     */
    public static String loadMessage(int messageId) {
        String result = null;
        try {
            AssetManager assets = GameActivity.activity.getAssets();
            // Example: messageId 300 gives block (300 >> 7) + 1 = 3, so msg3.bin is read, and
            // localId becomes 300 & 0x7F = 44.
            int block = (messageId >> 7) + 1;
            try {
                InputStream stream = assets.open("msg" + block + ".bin");
                byte[] buffer = new byte[2];
                int filled = 0;
                try {
                    while (true) {
                        int remaining = buffer.length - filled;
                        int read = stream.read(buffer, filled, remaining);
                        filled += read;
                        if (read != -1 && filled < 2) continue;
                        break;
                    }
                } catch (Exception ignored) {
                }
                int count = TouchInput.readShort(0, buffer);
                byte[] indexBytes = new byte[count * 2];
                short[] offsets = new short[count];
                filled = 0;
                try {
                    while (true) {
                        int remaining = indexBytes.length - filled;
                        int read = stream.read(indexBytes, filled, remaining);
                        filled += read;
                        if (read != -1 && filled < indexBytes.length) continue;
                        break;
                    }
                } catch (Exception ignored) {
                }
                for (int i = 0; i < offsets.length; ++i) {
                    offsets[i] = TouchInput.readShort(i * 2, indexBytes);
                }
                stream.close();
                // Reopened because the first stream has already consumed the header, and the skip
                // below is measured from byte 0 of the file.
                stream = GameActivity.activity.getAssets().open("msg" + block + ".bin");
                int localId = messageId & 0x7F;
                // Example: with 129 offsets the header is 2 + 258 = 260 bytes, so if offsets[44]
                // is 1000 the text starts at byte 1260.
                long skip = (short) (buffer.length + indexBytes.length) + offsets[localId];
                try {
                    long remaining = skip;
                    do {
                        // skip may move fewer bytes than asked, so the remainder is retried until
                        // it reaches zero.
                        long skipped = stream.skip(remaining);
                        if (skipped >= remaining) {
                            break;
                        }
                        remaining -= skipped;
                    } while (remaining > 0L);
                } catch (Exception ignored) {
                }
                // Needs offsets[localId + 1], so a file with n messages must carry n + 1 offsets.
                int length = offsets[localId + 1] - offsets[localId];
                byte[] messageBytes = new byte[length];
                filled = 0;
                try {
                    while (true) {
                        int remaining = messageBytes.length - filled;
                        int read = stream.read(messageBytes, filled, remaining);
                        filled += read;
                        if (read != -1 && filled < messageBytes.length) continue;
                        break;
                    }
                } catch (Exception ignored) {
                }
                stream.close();
                result = TouchInput.decodeString(messageBytes);
            } catch (Exception ignored) {
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    public BoardRenderer() {
    }

    /**
     * Draws a framed box using sprite frame 15; width and height are counted in 24-pixel cells,
     * not pixels.
     */
    public static void drawTile(int x, int y, int width, int height, int flags) {
        BoardRenderer.drawTileGrid(x, y, width, height, flags, 15);
    }

    /**
     * Draws a nine-slice box. Cells 0, 2, 5 and 7 are the corners, 1 and 6 the top and bottom
     * edges, and 3 and 4 the sides. The interior comes from the region at x 0x50. Flag bit 8 hides
     * the whole box; bit 1 adds a marker.
     */
    public static void drawTileGrid(int x, int y, int width, int height, int flags, int frameIndex) {
        int i;
        if ((flags & 8) != 0) {
            return;
        }
        Bitmap2 background = SpriteCache.loadImage(frameIndex);
        if (background == null) {
            return;
        }
        // col and row are the index of the last cell, so the corners sit at cell 0 and cell
        // width-1. Example: width 4, height 3 at (10, 20) puts rightX at 10 + 3*24 = 82 and
        // bottomY at 20 + 2*24 = 68.
        int col = width - 1;
        int row = height - 1;
        int rightX = x + col * 24;
        int bottomY = y + row * 24;
        spriteCanvas.drawCell(background, 0, 24, 24, x, y, 0);
        spriteCanvas.drawCell(background, 2, 24, 24, rightX, y, 0);
        spriteCanvas.drawCell(background, 5, 24, 24, x, bottomY, 0);
        spriteCanvas.drawCell(background, 7, 24, 24, rightX, bottomY, 0);
        int cursorX = x + 24;
        // Edge loops run from 1 to col-1, so a width of 2 draws only corners on that axis, and a
        // width of 1 draws both corners into the same cell.
        for (i = 1; i < col; ++i) {
            spriteCanvas.drawCell(background, 1, 24, 24, cursorX, y, 0);
            spriteCanvas.drawCell(background, 6, 24, 24, cursorX, bottomY, 0);
            cursorX += 24;
        }
        int cursorY = y + 24;
        for (i = 1; i < row; ++i) {
            spriteCanvas.drawCell(background, 3, 24, 24, x, cursorY, 0);
            spriteCanvas.drawCell(background, 4, 24, 24, rightX, cursorY, 0);
            cursorY += 24;
        }
        cursorY = y + 24;
        for (i = 1; i < row; ++i) {
            cursorX = x + 24;
            for (int j = 1; j < col; ++j) {
                spriteCanvas.drawCellRegion(background, 0x50, 0, 24, 24, cursorX, cursorY, 0);
                cursorX += 24;
            }
            cursorY += 24;
        }
        if ((flags & 1) != 0) {
            Bitmap2 marker = SpriteCache.loadImage(46);
            // (frameCounter & 3) >> 1 yields 0, 0, 1, 1, so the marker at the bottom-right corner
            // bobs one pixel down, alternating every two counter steps.
            spriteCanvas.drawRegion(marker, 17, 0, 17, 17, rightX - 17, bottomY + ((DisplaySettings.frameCounter & 3) >> 1));
        }
    }
}
