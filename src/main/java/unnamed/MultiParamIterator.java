/*
 * Yields one new SingleParam per entry of the owner's values array, in array order. It reads
 * owner.values again on each call.
 */
package unnamed;

import java.util.Iterator;

final class MultiParamIterator implements Iterator<SingleParam> {
    final MultiParam owner;
    int index;

    MultiParamIterator(MultiParam owner) {
        this.owner = owner;
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.owner.values.length;
    }

    @Override
    public final SingleParam next() {
        return new SingleParam(null, this.owner.key,
                this.owner.values[this.index++]);
    }

    @Override
    public final void remove() {}
}
