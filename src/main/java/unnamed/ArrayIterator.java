/*
 * Walks a hash table array in index order and yields each occupied slot, turning the stored null
 * marker back into null.
 */
package unnamed;

import java.util.Iterator;

final class ArrayIterator<E> implements Iterator<E> {

    private int index;
    private final Object[] table;

    public ArrayIterator(Object[] table) {
        this.table = table;
        skipEmpty();
    }

    /**
     * Moves index past empty slots, so after construction and after each next it rests on an
     * occupied slot or at table.length, which is what hasNext tests.
     */
    private void skipEmpty() {
        while (this.index < this.table.length && this.table[this.index] == null) {
            this.index++;
        }
    }

    public final boolean hasNext() {
        return this.index < this.table.length;
    }

    public final E next() {
        E result = (E) OpenHashSet.unmask(this.table[this.index++]);
        skipEmpty();
        return result;
    }

    public final void remove() {}
}
