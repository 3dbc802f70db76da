/*
 * Two stateless static helpers. One is a stable in-place insertion sort over a key range that
 * carries a parallel index array; the other draws a number as text through the given Canvas.
 */
package engine;

import app.game.SpriteCache;
import platform.Canvas;

public final class AiRules {
    /**
     * Sorts keys[lo..hi] ascending, keeping equal keys in their order, and moves the entries of
     * index with their keys.
     */
    public static void sortByKey(int lo, int hi, int[] keys, int[] index) {
        for (int i = lo + 1; i <= hi; i++) {
            int key = keys[i];
            int item = index[i];
            int j = i - 1;
            // The strict > stops at equal keys, which keeps the sort stable; e.g. keys {3, 1, 3}
            // with index {0, 1, 2} become {1, 3, 3} with {1, 0, 2}.
            for (; j >= lo && keys[j] > key; j--) {
                keys[j + 1] = keys[j];
                index[j + 1] = index[j];
            }
            keys[j + 1] = key;
            index[j + 1] = item;
        }
    }

    /**
     * Draws value with its top left at (x, y), keeping its last digits; style 1 draws it in
     * yellow, any other style in white.
     */
    public static void drawNumber(int x, int y, int style, int value, int digits, Canvas canvas, SpriteCache imageBank) {
        String text = String.valueOf(value);
        // e.g. 12345 with digits 3 draws 345.
        if (text.length() > digits) {
            text = text.substring(text.length() - digits);
        }
        canvas.drawString(text, x, y, style == 1 ? 0xFFFF00 : 0xFFFFFF, 255);
    }
}
