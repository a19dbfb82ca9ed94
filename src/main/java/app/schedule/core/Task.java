package app.schedule.core;

/**
 * A piece of work the game keeps pending. It has no members: MainScreen only holds one.
 */
public interface Task {
}
