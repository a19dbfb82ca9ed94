/*
 * Maps int keys to objects by boxing each key into an Integer over a java.util.Hashtable, so equal
 * ints always reach the same entry. Keys come back through IntEnumeration.
 */
package app.schedule.core;

import java.util.Hashtable;

/**
 * A table from int keys to objects. get answers null for a key that was never put.
 */
public final class IntHashtable {
    private final Hashtable table;

    public IntHashtable() {
        this.table = new Hashtable();
    }

    /** capacity: the starting size; growth is left to Hashtable, which grows on its own. */
    public IntHashtable(int capacity, int growth) {
        // The growth argument is not used; only the capacity reaches the Hashtable.
        this.table = new Hashtable(capacity);
    }

    public Object get(int key) {
        return this.table.get(Integer.valueOf(key));
    }

    public void put(int key, Object value) {
        this.table.put(Integer.valueOf(key), value);
    }

    /**
     * Removing a key that was never put has no effect.
     */
    public void remove(int key) {
        this.table.remove(Integer.valueOf(key));
    }

    public void clear() {
        this.table.clear();
    }

    /** The keys as Integers, read with nextElement or nextKey. */
    public IntEnumeration keys() {
        // Each call starts a fresh enumeration over the keys present at that moment.
        return new IntEnumeration(this.table.keys());
    }
}
