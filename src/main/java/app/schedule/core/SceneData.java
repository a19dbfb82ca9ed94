/*
 * Hands out a scene's starting values by scene number from a fixed table of five rows.
 */
package app.schedule.core;

/**
 * A scene's starting values (GameState.values), by scene number.
 */
public final class SceneData {
    // values[2]: the number the title shows (fixed point), three hearts to hit
    private static final int[][] VALUES = {
        { 0, 0, 0 },
        { 0, 0, 0 },
        { 0, 0, 0 },
        { 0, 0, 0 },
        { 0, 0, 3 * 2880 },
    };
    /**
     * load passes the table row itself, so writing to values changes what later loads of the same
     * scene return.
     */
    public final int[] values;

    private SceneData(int[] values) {
        this.values = values;
    }

    public static SceneData load(int scene) {
        // A scene number outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        return new SceneData(VALUES[scene]);
    }
}
