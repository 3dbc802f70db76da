/*
 * Static state only; tests set frameCounter directly to pin animation frames.
 */
package platform;

public final class DisplaySettings {
    /**
     * Advanced once a frame by the game's frame loop while playing.
     */
    public static int frameCounter;
}
