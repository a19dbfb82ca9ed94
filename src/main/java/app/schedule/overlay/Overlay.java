/*
 * A level overlay whose only state is the time in ms it has been shown, summed from frame deltas.
 */
package app.schedule.overlay;

import app.schedule.core.Updatable;

/**
 * Something laid over the running level for a while: it keeps how long it has been there.
 */
public class Overlay implements Updatable {
    /** ms since it was added. */
    public long shown;

    @Override
    public void update(long delta) {
        // The total is a long, so it does not overflow in any realistic session.
        this.shown += delta;
    }
}
