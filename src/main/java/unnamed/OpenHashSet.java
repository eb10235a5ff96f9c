/*
 * A hash set that uses open addressing with linear probing over a power-of-two array. A null
 * element is stored as NULL_KEY, so a null slot always means empty, and unmask turns the marker
 * back on every read. Lookups and inserts probe from slotFor's home slot until they reach a match
 * or an empty slot. That works only because remove closes gaps in probe chains instead of leaving
 * holes. Serialization writes the count and then the elements, and reading rebuilds the table by
 * re-adding them.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;

class OpenHashSet<E> extends AbstractSet<E> implements Serializable {

    private transient int size;
    /**
     * The length starts at 4 and only doubles, so it stays a power of two, which the mask in
     * slotFor needs. ensureCapacity keeps load at or below three quarters, so an empty slot always
     * remains and the probe loops end.
     */
    private transient Object[] table = new Object[4];
    public static final Object NULL_KEY = new NullKey();

    public OpenHashSet() {}

    private void ensureCapacity(int capacity) {
        // Grows when capacity is more than three quarters of the length. With length 4 the third
        // add asks for 3 (12 < 12 is false, so no growth), while the fourth asks for 4 (12 < 16),
        // and the table doubles to 8.
        if (this.table.length * 3 < capacity * 4) {
            int newCapacity = this.table.length << 1;
            while (newCapacity * 3 < capacity * 4)
                newCapacity <<= 1;
            final Object[] oldTable = this.table;
            this.table = new Object[newCapacity];
            for (final Object e : oldTable) {
                if (e != null) {
                    // Each entry is placed again from its rehashed home slot, because a new mask
                    // gives new home slots. The masked object is copied as stored.
                    int index = this.slotFor(unmask(e));
                    while (this.table[index] != null) {
                        index++;
                        if (index == this.table.length) {
                            index = 0;
                        }
                    }
                    this.table[index] = e;
                }
            }
        }
    }

    private static boolean equalKeys(Object o1, Object o2) {
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    static Object unmask(Object e) {
        return e == NULL_KEY ? null : e;
    }

    private int findIndex(Object o) {
        int index = this.slotFor(o);
        while (true) {
            final Object e = this.table[index];
            if (e == null) {
                break;
            } else if (equalKeys(o, unmask(e))) {
                return index;
            }
            index++;
            if (index == this.table.length) {
                index = 0;
            }
        }
        return -1;
    }

    private int slotFor(Object o) {
        int h = o == null ? 0 : o.hashCode();
        // Mixes the bits of hashCode so that masking with length - 1 depends on more than the low
        // bits. A null element hashes as 0.
        h += ~(h << 9);
        h = h ^ h >>> 14;
        h += h << 4;
        h = h ^ h >>> 10;
        return h & this.table.length - 1;
    }

    final E lookup(E value) {
        int index = findIndex(value);
        return index < 0 ? null : (E) unmask(this.table[index]);
    }

    @Override
    public boolean add(E e) {
        boolean result = false;
        // Grows before probing, even when e turns out to be present already.
        ensureCapacity(size + 1);
        int index = this.slotFor(e);
        while (true) {
            final Object element = this.table[index];
            // Steps past slots that hold other elements. It stops either at an equal element,
            // returning false, or at the first empty slot, where e is stored (as NULL_KEY if
            // null).
            if (element != null && !equalKeys(e, unmask(element))) {
                index++;
                if (index == this.table.length) {
                    index = 0;
                }
            } else {
                if (this.table[index] == null) {
                    size++;
                    this.table[index] = e == null ? NULL_KEY : e;
                    result = true;
                }
                return result;
            }
        }
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        // Sizes once for the case where every element is new, then super.addAll calls add for each
        // element.
        ensureCapacity(size + collection.size());
        return super.addAll(collection);
    }

    @Override
    public void clear() {
        // Replaces the table with a fresh four-slot array instead of emptying the current one.
        this.table = new Object[4];
        size = 0;
    }

    @Override
    public boolean contains(Object o) {
        return findIndex(o) >= 0;
    }

    @Override
    public Iterator<E> iterator() {
        // The iterator holds the array current at this call, so a later resize is not reflected in
        // it.
        return new ArrayIterator(this.table);
    }

    @Override
    public boolean remove(Object o) {
        boolean result = false;
        int index = findIndex(o);
        if (index >= 0) {
            this.table[index] = null;
            size--;
            int next = index + 1;
            if (next == this.table.length) {
                next = 0;
            }
            // Shift later entries of the probe chain into the freed slot
            // when their home slot does not lie between the gap and them.
            while (this.table[next] != null) {
                final int expected = this
                        .slotFor(unmask(this.table[next]));
                // No wrap: the entry stays when its home lies in (index, next]. For example, with
                // the gap at 2, an entry at 3 whose home is 2 moves into slot 2, but one whose
                // home is 3 stays.
                if (index < next) {
                    if (index < expected && expected <= next) {
                        next++;
                        if (next == this.table.length) {
                            next = 0;
                        }
                        continue;
                    }
                } else if (next >= expected || expected > index) {
                    // Wrapped case: the home at or before next, or after index, lies cyclically
                    // between gap and entry, so the entry stays. For example, with length 8, gap 6
                    // and an entry at 1 whose home is 7, the entry is left in place.
                    next++;
                    if (next == this.table.length) {
                        next = 0;
                    }
                    continue;
                }
                // The slot just emptied becomes the new gap, and the scan goes on until an empty
                // slot ends the chain.
                this.table[index] = this.table[next];
                this.table[next] = null;
                index = next;
                next++;
                if (next == this.table.length) {
                    next = 0;
                }
            }
            result = true;
        }
        return result;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // size and table are transient, so the count and the unmasked elements are written by hand
        // after the default fields.
        out.writeInt(size);
        for (final Object e : this.table) {
            if (e != null) {
                out.writeObject(unmask(e));
            }
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Deserialization does not run the field initializers here, so table is null until clear()
        // allocates it. Each element is then re-added to find its slot in the new table.
        clear();
        for (int count = in.readInt(); count > 0; count--) {
            add((E) in.readObject());
        }
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public Object[] toArray() {
        return toArray(new Object[size]);
    }

    @Override
    public <T> T[] toArray(T[] array) {
        Object[] outputTable = array;
        // If the given array is too short, a new array of the same component type and exactly size
        // long is made. Otherwise the positions after the last element are set to null.
        if (outputTable.length < size) {
            outputTable = (Object[]) Array.newInstance(
                    array.getClass().getComponentType(), size);
        }
        int index = 0;
        for (final Object o : this.table) {
            if (o != null) {
                outputTable[index++] = unmask(o);
            }
        }
        while (index < outputTable.length) {
            outputTable[index++] = null;
        }
        return (T[]) outputTable;
    }
}
