/*
 * Base class for query parameters, with identity, hash and ordering taken from the key alone. A
 * set of these therefore keeps one entry per key, and values are compared separately through
 * matches and valueHash. A null key is rejected.
 */
package unnamed;

import java.util.ArrayList;

abstract class QueryParam extends UrlComponent implements Comparable {
    protected final String key;

    protected QueryParam(UrlComponent parent, String key) {
        super(parent);
        if (key == null) {
            throw new NullPointerException("Key can not be null");
        }
        this.key = key;
    }

    abstract void addParams(ArrayList<SingleParam> target);

    abstract boolean matches(QueryParam other);

    abstract int valueHash();

    public int compareKey(QueryParam o) {
        return key.compareTo(o.key);
    }

    public String getKey() {
        return key;
    }

    public int compareTo(Object other) {
        return compareKey((QueryParam) other);
    }

    /**
     * Params with the same key are equal whatever their values or subclass. UrlParts.lookup relies
     * on this to find another set's param by key.
     */
    public boolean equals(Object o) {
        return o == this
                || (o instanceof QueryParam && key.equals(((QueryParam) o).key));
    }

    public int hashCode() {
        return key.hashCode();
    }
}
