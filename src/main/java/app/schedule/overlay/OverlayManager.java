/*
 * Keeps one static manager whose Vector of overlays is advanced every frame by update. init must
 * run before getInstance returns anything, and reset clears the overlays between levels.
 */
package app.schedule.overlay;

import app.schedule.MainScreen;
import app.schedule.Tables;
import app.schedule.core.Updatable;

import java.util.Vector;

/**
 * Holds the overlays of the running level and updates them each frame.
 */
public final class OverlayManager implements Updatable {
    private static OverlayManager instance;
    public final Vector overlays = new Vector();

    /** The manager for the world and screen the overlays lie over. */
    public static void init(Tables world, MainScreen screen) {
        // Each call replaces the manager, so overlays added to the previous one are dropped.
        instance = new OverlayManager();
    }

    /**
     * Returns null until init has run.
     */
    public static OverlayManager getInstance() {
        return instance;
    }

    public void add(Overlay overlay) {
        this.overlays.addElement(overlay);
    }

    /** Drops every overlay. */
    public void reset() {
        this.overlays.removeAllElements();
    }

    @Override
    public void update(long delta) {
        // The size is read on every turn, so an overlay added while updating is updated in the
        // same frame.
        for (int i = 0; i < this.overlays.size(); ++i) {
            ((Overlay)this.overlays.elementAt(i)).update(delta);
        }
    }
}
