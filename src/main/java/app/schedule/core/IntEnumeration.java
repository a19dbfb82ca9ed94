/*
 * Wraps a Hashtable key enumeration so IntHashtable callers can read keys either as Integer
 * objects or directly as ints.
 */
package app.schedule.core;

import java.util.Enumeration;

/**
 * The keys of an IntHashtable: an Enumeration of Integer that also hands them out as ints.
 */
public final class IntEnumeration implements Enumeration {
    private final Enumeration keys;

    IntEnumeration(Enumeration keys) {
        this.keys = keys;
    }

    public boolean hasMoreElements() {
        return this.keys.hasMoreElements();
    }

    public Object nextElement() {
        return this.keys.nextElement();
    }

    /**
     * nextKey and nextElement advance the same cursor, so mixing them skips keys; the cast holds
     * because IntHashtable only ever stores Integer keys.
     */
    public int nextKey() {
        return ((Integer) this.keys.nextElement()).intValue();
    }
}
