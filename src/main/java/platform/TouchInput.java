/*
 * The static readers work on any byte array at an offset and need no instance. loadResource needs
 * GameActivity.activity set first, because it opens files through that activity's assets.
 */
package platform;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.game.GameActivity;

/**
 * Reads the game's packed data: little-endian numbers, message text and asset files.
 */
public final class TouchInput {
    public static short readShort(int offset, byte[] bytes) {
        // Low byte first, each masked so it is not sign-extended; e.g. bytes 0x34, 0x12 give
        // 0x1234.
        return (short) ((bytes[offset] & 0xFF) | (bytes[offset + 1] & 0xFF) << 8);
    }

    public static int readInt(int offset, byte[] bytes) {
        // The low half is masked to 16 bits, while the high half's sign becomes the int's sign.
        return (readShort(offset, bytes) & 0xFFFF) | readShort(offset + 2, bytes) << 16;
    }

    public static String decodeString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Returns the whole asset at path, a leading slash dropped, or null when there is none.
     */
    public byte[] loadResource(String path) {
        // Any failure, a missing file included, returns null; try-with-resources closes the stream
        // either way.
        try (InputStream stream = GameActivity.activity.getAssets().open(path.startsWith("/") ? path.substring(1) : path)) {
            return stream.readAllBytes();
        } catch (Exception e) {
            return null;
        }
    }
}
