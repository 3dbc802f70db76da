/*
 * A static slot set first by the launcher's onCreate; TouchInput.loadResource opens assets through
 * it.
 */
package app.game;

import android.app.Activity;

/**
 * Holds the running activity for the parts that read the game's assets.
 */
public final class GameActivity {
    public static Activity activity;
}
