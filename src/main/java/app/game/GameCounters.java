/*
 * reset restarts turnCount at 0 and phase at 1, leaving bonusCount unchanged.
 */
package app.game;

public final class GameCounters
{
    public int turnCount;
    public int bonusCount;
    public int phase;

    public final void reset() {
        this.turnCount = 0;
        this.phase = 1;
    }
}
