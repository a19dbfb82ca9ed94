package app.schedule.core;

/**
 * A part of the game that moves on each frame.
 */
public interface Updatable {
    /** delta: the time since the last frame, in ms. */
    void update(long delta);
}
