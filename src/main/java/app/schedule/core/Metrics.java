/*
 * Keeps one static layout cursor for the whole game. prepare puts it at an object's top left,
 * apply moves it past the object's right edge, and new objects read nextX and nextY to be placed
 * there, so the calls must run in that order for each object.
 */
package app.schedule.core;

import app.schedule.Tables;

/**
 * A layout cursor in world units: prepare puts it at an object's place, apply moves it past the
 * object, and new objects are placed where it stands.
 */
public final class Metrics {
    /**
     * Static and shared: every caller moves the same cursor.
     */
    private static int x;
    private static int y;

    /** The cursor goes to the object's top left (objects with no sprite leave it). */
    public static void prepare(Tables tables, int id) {
        // An id with no sprite leaves the cursor where the last call put it.
        ItemTable sprite = tables.getSprite(id);
        if (sprite != null) {
            x = sprite.getLeft();
            y = sprite.getTop();
        }
    }

    /** The cursor moves past the object, to its right. */
    public static void apply(Tables tables, int id) {
        ItemTable sprite = tables.getSprite(id);
        if (sprite != null) {
            // Only x moves, so the next object lands on the same row: a sprite at left 100 and 40
            // wide puts the cursor at x 140.
            x = sprite.getLeft() + sprite.getWidth();
        }
    }

    public static int nextX() {
        return x;
    }

    public static int nextY() {
        return y;
    }

    /** The live objects of the object's own type. */
    public static int countItems(Tables tables, int id) {
        // types[0] is the object's own type, and the group for it counts its live objects.
        return Tables.groups[tables.objectFor(id).types[0]].count;
    }
}
