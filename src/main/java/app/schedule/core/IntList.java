/*
 * An append-only int array that doubles when full; removal writes -1 over the entry in place, so
 * indexes of the other entries never shift and the array never shrinks.
 */
package app.schedule.core;

/**
 * A growable list of ints. A removed entry becomes -1 in place, so loops over items up to length
 * skip it; count is the number of live entries.
 */
public final class IntList {
    public int[] items = new int[8];
    /** Slots used, removed ones included. */
    public int length;
    /** Live entries. */
    public int count;

    public void add(int value) {
        // The array grows only when every slot is used, including removed ones, e.g. the 9th add
        // turns 8 slots into 16 and copies the first 8.
        if (this.length == this.items.length) {
            int[] grown = new int[this.items.length * 2];
            System.arraycopy(this.items, 0, grown, 0, this.length);
            this.items = grown;
        }
        this.items[this.length++] = value;
        ++this.count;
    }

    /** Marks the first entry equal to value as removed (-1). */
    public void remove(int value) {
        // Only the first match is marked; a later duplicate stays live.
        for (int i = 0; i < this.length; ++i) {
            if (this.items[i] == value) {
                this.items[i] = -1;
                --this.count;
                return;
            }
        }
    }

    public boolean contains(int value) {
        // The scan runs over removed slots too, which now hold -1.
        for (int i = 0; i < this.length; ++i) {
            if (this.items[i] == value) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        // The array and its old values stay; the next add overwrites slot 0.
        this.length = 0;
        this.count = 0;
    }
}
