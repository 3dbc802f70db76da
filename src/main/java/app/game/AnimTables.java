/*
 * Holds static lookup tables and scratch buffers shared across the program, plus one instance
 * field for a ConfigStore. The non-final arrays and strings are null until assigned from outside
 * this class. The three 14-int buffers are allocated when the class initializes. The final tables
 * are fixed references, but their elements can still be written.
 */
package app.game;

import settings.ConfigStore;

public final class AnimTables
{
    /**
     * frameIndex starts at 0, and no code in this class changes it.
     */
    public static int frameIndex;
    public static String[][][] labelTable;
    public static byte[][] maskBytesAlt;
    public static byte[][] maskBytes;
    public static int[][] gridA;
    public static int[][] gridB;
    public static int[] stepsTable;
    public static int[] widths;
    public static int[] heights;
    public static int[] xOffsets;
    public static int[] yOffsets;
    public static String keyA;
    public static String keyB;
    public static String keyC;
    /**
     * Each buffer holds 14 zeros after class initialization, and every user of the class shares
     * the same three arrays.
     */
    public static int[] bufferA = new int[14];
    public static int[] bufferB = new int[14];
    public static int[] bufferC = new int[14];
    /**
     * Row lengths differ here: jumpTable, slideTable and landTable have rows of five or six
     * entries, so an index must be checked against its own row.
     */
    public static final byte[][] jumpTable = {{0, 0, 0, 0, 1}, {0, 0, 0, 0, 1}, {0, 0, 0, 0, 1, 2}, {0, 0, 0, 0, 1, 2}, {0, 0, 0, 0, 1, 2}, {0, 0, 0, 1, 2}, {1, 1, 1, 1, 1, 1}};
    public static final byte[][] slideTable = {{0, 1, -3, 3, 0}, {2, 0, -1, 1, 0}, {-4, 0, 0, -2, 0, -2}, {0, -1, 0, -3, 0, -2}, {0, -2, 0, -3, 2, 0}, {0, 7, -8, 0, 0}, {-6, 2, -2, -6, 4, -1}};
    public static final byte[][] landTable = {{91, 83, 77, 72, 68}, {81, 74, 67, 63, 58}, {72, 64, 54, 49, 44, 39}, {45, 40, 35, 27, 22, 15}, {41, 34, 26, 21, 15, 8}, {9, 0, 3, 3, 1}, {1, 1, 5, 6, 7, 9}};
    /**
     * rotateTable, scaleTable and moveTable each have two rows of 28 entries.
     */
    public static final byte[][] rotateTable = {{0, 0, 1, 2, 0, 0, 1, 2, 0, 0, 1, 2, 0, 0, 1, 2, 0, 0, 1, 2, 0, 0, 1, 2, 0, 0, 1, 2}, {0, 0, 1, 2, 0, 0, 1, 2, 0, 0, 1, 2, 0, 0, 1, 2, 0, 0, 1, 2, 0, 0, 1, 2, 0, 0, 1, 2}};
    public static final byte[][] scaleTable = {{11, 13, 16, 19, 14, 21, 27, 32, 3, 0, -3, -7, -18, 23, -28, -35, -3, -6, -10, -16, 0, -2, -5, -9, 11, 15, 19, 23}, {9, 12, 14, 17, -32, -34, -37, -39, -52, -58, -64, -68, -30, -34, -37, -40, -64, -69, -74, -79, 20, 25, 30, 35, 25, 30, 35, 42}};
    public static final byte[][] moveTable = {{-11, -16, -20, -26, -2, -4, -4, -6, -10, -14, -18, -24, -6, -9, -12, -13, 4, 6, 9, 13, 24, 29, 34, 41, 10, 14, 18, 22}, {-25, -30, -35, -40, -22, -29, -34, -38, 19, 22, 26, 28, 48, 54, 58, 63, 1, -4, -9, -14, 37, 39, 43, 46, 3, 0, -5, -6}};
    public static final byte[] fadeTable = {1, 0, 0, 0, 0, 0, 0, 0};
    public static final short[] shakeTable = {138, 61, 97, 119, 149, 95, 138, 103};
    public static final byte[] delayTable = {61, 37, 13, 19, 10, -20, -13, -58};
    public static final int[] spanTable = {8, 1, 0, 2, 5, 4, 1, 3, 4, 5, 3, 5, 6, 5, 2, 5, 7, 5};
    public ConfigStore config;
}
