/*
 * Static holder for the player's game between screens: the objects in hand, stat and progress
 * counters, and fixed sound and level tables that are read by index. resetAll clears everything
 * for a new game, while resetLevel clears only what one level owns; both clear progress through
 * resetProgress.
 */
package app.schedule.core;

/**
 * The player's game: the objects in hand, the stats and progress, and the game's sound and level
 * tables.
 */
public final class GameData {
    public static int current;
    public static int selected;
    public static Command target;
    /** stats[3]: MainScreen.handleCommand restarts the level while it is not negative; stats[4]: the level's own count. */
    public static final int[] stats = new int[5];
    public static final int[] progress = new int[3];
    /** Leaving the game level keeps progress for a Continue (else the level is reset). */
    public static boolean keepProgress = true;
    /** [6] to [10]: intro sound lists; [14]: the levels without a menu. */
    public static final int[][] tables = {
        null, null, null, null, null, null,
        { 1, 2 },
        { 3 },
        { 4, 5 },
        { 6 },
        { 7, 8 },
        null, null, null,
        { 1 },
    };
    /** [27]: the sound list between the two halves of the second intro. */
    public static final int[][] extraTables = new int[28][];

    static {
        // Set in a static block because the array initializer covers only tables; every other
        // entry of extraTables stays null.
        extraTables[27] = new int[] { 9 };
    }

    /** Everything back to the start of a new game. */
    public static void resetAll() {
        current = 0;
        selected = 0;
        target = null;
        // Every stat goes back to 0, stats[3] included, so it is no longer negative after a new
        // game.
        for (int i = 0; i < stats.length; ++i) {
            stats[i] = 0;
        }
        resetProgress();
    }

    /** The level starts again: its progress and its own count. */
    public static void resetLevel() {
        resetProgress();
        // Only the level's own count is zeroed; stats 0 to 3 carry over the restart.
        stats[4] = 0;
    }

    public static void resetProgress() {
        for (int i = 0; i < progress.length; ++i) {
            progress[i] = 0;
        }
    }
}
