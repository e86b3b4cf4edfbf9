/*
 * Growable object array that add fills in order, growing it by about half plus one when it is full
 * and copying it whenever forceCopy is set.
 */
package unnamed;

import java.util.Arrays;

public abstract class ArrayBasedBuilder {
    public Object[] contents;
    public int size;
    public boolean forceCopy;

    public ArrayBasedBuilder(int initialCapacity) {
        CollectPreconditions.checkNonnegative(initialCapacity, "initialCapacity");
        this.contents = new Object[initialCapacity];
        this.size = 0;
    }

    /**
     * A negative minCapacity means size + 1 overflowed. Otherwise capacity grows by half plus one,
     * e.g. 10 to 16; if that is still short it jumps to the power of two above minCapacity - 1,
     * e.g. old 2 and min 10 gives 4, too small, so 16; an overflowing result becomes
     * Integer.MAX_VALUE.
     */
    public static int expandCapacity(int oldCapacity, int minCapacity) {
        if (minCapacity < 0) {
            Errors.fail("cannot store more than Integer.MAX_VALUE elements");
            return 0;
        }
        if (minCapacity <= oldCapacity) {
            return oldCapacity;
        }
        int newCapacity = oldCapacity + (oldCapacity >> 1) + 1;
        if (newCapacity < minCapacity) {
            newCapacity = Integer.highestOneBit(minCapacity - 1) << 1;
        }
        if (newCapacity < 0) {
            newCapacity = Integer.MAX_VALUE;
        }
        return newCapacity;
    }

    public final void add(Object value) {
        // Rejects null with a NullPointerException before anything is stored.
        value.getClass();
        Object[] contents = this.contents;
        int currentCapacity = contents.length;
        int currentSize = this.size;
        int newSize = currentSize + 1;
        int newCapacity = expandCapacity(currentCapacity, newSize);
        // A set forceCopy makes a fresh array even when there is room, so the previous array
        // object is not written to; the flag is then cleared.
        if (newCapacity > currentCapacity || this.forceCopy) {
            Object[] copiedContents = Arrays.copyOf(this.contents, newCapacity);
            this.contents = copiedContents;
            this.forceCopy = false;
        }
        this.contents[this.size++] = value;
    }

}
