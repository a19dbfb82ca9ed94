/*
 * One world object. None of its fields change after creation except destroyed, which
 * Channels.commit sets. Each object takes the next serial from a static counter, so a new object
 * that lands at a reused index still has a different id, and EffectPlayer compares that id to drop
 * stale effects.
 */
package app.schedule.core;

import platforms.Android.ImageBuffer;

/**
 * A world object: its type chain (own type first, then the types it also is), its depth and its
 * sprite. Controllers have no sprite (bounds null).
 */
public final class Command {
    private static int serials;
    /** A serial, new for each object created. */
    public final int id;
    public final short[] types;
    public final int depth;
    public final ItemTable bounds;
    public boolean destroyed;

    private Command(short[] types, int depth, ItemTable bounds) {
        // Pre-increment, so the first serial is 1.
        this.id = ++serials;
        this.types = types;
        this.depth = depth;
        this.bounds = bounds;
    }

    public boolean hasType(short type) {
        for (int i = 0; i < this.types.length; ++i) {
            // A linear search of the chain.
            if (this.types[i] == type) {
                return true;
            }
        }
        return false;
    }

    /** A controller: a type chain with no sprite. */
    public static Command create(short[] def) {
        // A controller always has depth 0.
        return new Command(def, 0, null);
    }

    /** A sprite of width x height pixels at (x, y), depth z (world units), shown when enabled. */
    public static Command create(short[] def, int width, int height, int x, int y, int z, ImageBuffer texture, boolean enabled) {
        ItemTable bounds = new ItemTable();
        // The size is scaled to world units: a sprite 10 pixels wide is 28800 wide.
        bounds.init(texture, width * 2880, height * 2880, null, enabled);
        // x and y go to setPosition as given, without scaling.
        bounds.setPosition(x, y);
        return new Command(def, z, bounds);
    }

    /**
     * As above. The chain def starts with the type already, and the art has one image a sprite, so
     * there is no animation state to keep.
     */
    public static Command create(short[] def, int type, int animationState, int width, int height, int x, int y, int z, ImageBuffer texture, boolean enabled) {
        return create(def, width, height, x, y, z, texture, enabled);
    }
}
