/*
 * A query parameter that holds several values under one key. It writes itself as repeated
 * key=value pairs, expands into one SingleParam per value for lists and iteration, and compares
 * its values with another param without regard to order when UrlParts tests equality.
 */
package unnamed;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

final class MultiParam extends QueryParam implements Iterable<SingleParam> {

    String[] values;

    @Override
    public final void collect(UrlParts parts) {
        // parts.add keys only on the param key, through QueryParam equals and hashCode. It returns
        // false when that key is already present, so this param is dropped and hasQuery is set
        // only on a real insertion.
        if (parts.add(this)) {
            parts.hasQuery = true;
        }
    }

    @Override
    protected final void write(Appendable ps) throws IOException {
        ps.append(URLEncoder.encode(key, "UTF-8"));
        ps.append('=');

        // With key "k" and values {"a", null} this writes k=a&k=. A null value becomes empty, and
        // an empty array writes just k=.
        final String[] thisValues = values;
        if (thisValues.length > 0) {
            String value = thisValues[0];
            ps.append(value != null ? URLEncoder.encode(value, "UTF-8") : "");
            for (int i = 1; i < thisValues.length; i++) {
                value = thisValues[i];
                ps.append('&');
                ps.append(URLEncoder.encode(key, "UTF-8"));
                ps.append('=');
                ps.append(value != null ? URLEncoder.encode(value, "UTF-8") : "");
            }
        }
    }

    @Override
    final void addParams(ArrayList<SingleParam> target) {
        final String theKey = key;
        for (String value : values) {
            target.add(new SingleParam(null, theKey, value));
        }

    }

    @Override
    final boolean matches(QueryParam other) {
        boolean matches = true;
        final String[] thisValues = values;
        if (other instanceof SingleParam) {
            // A single param matches only a one-element array holding an equal value.
            // SingleParam.value is never null, because its constructor maps null to "".
            matches = thisValues.length == 1
                    && ((SingleParam) other).value.equals(thisValues[0]);
        } else {
            final String[] otherValues = ((MultiParam) other).values;
            if (thisValues.length == otherValues.length) {
                // Every value here must appear somewhere in the other array of the same length, so
                // order is ignored but duplicates are not counted: {"a","a"} matches {"a","b"}.
                for (final String v : thisValues) {
                    boolean found = false;
                    if (v == null) {
                        for (final String v1 : otherValues) {
                            if (v1 == null) {
                                found = true;
                                break;
                            }
                        }
                    } else {
                        for (final String v1 : otherValues) {
                            if (v.equals(v1)) {
                                found = true;
                                break;
                            }
                        }
                    }
                    if (!found) {
                        matches = false;
                        break;
                    }
                }
            } else {
                matches = false;
            }
        }
        return matches;
    }

    @Override
    final int valueHash() {
        int h = 0;
        for (final String v : values) {
            // Each value adds 31 plus its hash, so the sum ignores order. A one-value array
            // therefore hashes like a SingleParam with that value (31 + value.hashCode()), and
            // matches treats the two as equal.
            h += 31 + (v == null ? "".hashCode() : v.hashCode());
        }
        return h;
    }

    @Override
    public final Iterator<SingleParam> iterator() {
        return new MultiParamIterator(this);
    }

    protected MultiParam() {
        super(null, null);
    }
}
