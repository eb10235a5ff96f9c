/*
 * Holds the collected pieces of a URL: one component per URL part, plus a set of query params
 * keyed by name. writeTo outputs scheme, host, port, path, query and fragment in that order.
 * Equality and hashing compare each part's text, with a missing part read as "" and a missing port
 * as 80. Params are compared by key and then by value through matches, so their order does not
 * matter.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public final class UrlParts extends OpenHashSet<QueryParam> {

    boolean hasQuery;
    UrlComponent scheme;
    UrlComponent host;
    UrlComponent port;
    UrlComponent path;
    UrlComponent fragment;

    UrlParts() {
    }

    private void writeTo(Appendable ps) throws IOException {
        if (scheme != null) {
            scheme.write(ps);
        }
        if (host != null) {
            host.write(ps);
        }
        if (port != null) {
            port.write(ps);
        }
        if (path != null) {
            path.write(ps);
        }
        // The query follows the set's slot order, not insertion order, with "?" before the first
        // param and "&" between the others. isEmpty guarantees the first next() has an element.
        if (!isEmpty()) {
            ps.append('?');
            final Iterator<QueryParam> it = iterator();
            it.next().write(ps);
            while (it.hasNext()) {
                ps.append('&');
                it.next().write(ps);
            }
        }
        if (fragment != null) {
            fragment.write(ps);
        }
    }

    private String schemeText() {
        return scheme == null ? "" : scheme.text();
    }

    private String hostText() {
        return host == null ? "" : host.text();
    }

    private int portNumber() {
        // A missing port counts as 80, the same fallback effectivePort uses for a non-positive
        // port.
        return port == null ? 80 : port.effectivePort();
    }

    private String pathText() {
        return path == null ? "" : path.text();
    }

    private String fragmentText() {
        return fragment == null ? "" : fragment.text();
    }

    public final ArrayList<SingleParam> toList() {
        // Each param adds itself, or one SingleParam per value in the case of MultiParam.
        ArrayList<SingleParam> result = new ArrayList(size());
        for (QueryParam param : this)
            param.addParams(result);

        return result;
    }

    public final boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;

        } else if (o instanceof UrlParts) {
            UrlParts other = (UrlParts) o;
            if (portNumber() == other.portNumber()
                    && schemeText().equals(other.schemeText())
                    && hostText().equals(other.hostText())
                    && pathText().equals(other.pathText())
                    && fragmentText().equals(other.fragmentText())) {
                boolean paramsMatch = false;
                // With equal sizes, and every param here finding a same-key counterpart in other
                // whose values match, the two key sets are equal.
                if (this.size() == other.size()) {
                    paramsMatch = true;
                    for (final QueryParam p : this) {
                        final QueryParam op = other.lookup(p);
                        if (op == null || !p.matches(op)) {
                            paramsMatch = false;
                            break;
                        }
                    }
                }
                if (paramsMatch) {
                    result = true;
                }
            }
        }
        return result;
    }

    public final int hashCode() {
        int hash = portNumber() + schemeText().hashCode()
                + hostText().hashCode() + pathText().hashCode()
                + fragmentText().hashCode();

        for (QueryParam p : this) {
            // Each param adds its key hash plus valueHash. Addition makes the total independent of
            // the set's slot order.
            hash += p.getKey().hashCode();
            hash += p.valueHash();
        }
        return hash;
    }

    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        try {
            // writeTo declares IOException, but appending to a StringBuilder does not throw it.
            writeTo(sb);
        } catch (IOException ioe) {
        }
        return sb.toString();
    }
}
