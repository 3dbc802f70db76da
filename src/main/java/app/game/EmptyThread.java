/*
 * A thread whose run does nothing, so starting it has no effect.
 */
package app.game;

public final class EmptyThread extends Thread {
    @Override
    public final void run() {
    }
}
