/*
 * Creates one Random instance when the class is initialized and keeps no reference to it.
 */
package app.game;

import java.util.Random;

public final class RandomInit
{
    static
    {
        new Random();
    }
}
