/*
 * A query parameter with one value, written as an encoded key=value pair. A null value is stored
 * as "", so matches and valueHash can use value directly, and param("q", null) writes "q=".
 */
package unnamed;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

public final class SingleParam extends QueryParam {

    final String value;

    SingleParam(UrlComponent parent, String key, String value) {
        super(parent, key);
        this.value = value == null ? "" : value;
    }

    @Override
    public final void collect(UrlParts parts) {
        // The result of add is ignored, so if the key is already present this param is dropped.
        parts.add(this);
    }

    @Override
    protected final void write(Appendable ps) throws IOException {
        // URLEncoder form-encodes, so a space becomes "+" here, unlike the "%20" used in paths.
        ps.append(URLEncoder.encode(key, "UTF-8"));
        ps.append('=');
        ps.append(URLEncoder.encode(value, "UTF-8"));
    }

    @Override
    final void addParams(ArrayList<SingleParam> params) {
        params.add(this);
    }

    @Override
    final boolean matches(QueryParam other) {
        boolean matches = true;
        final String thisValue = value;
        if (other instanceof SingleParam) {
            matches = thisValue.equals(((SingleParam) other).value);
        } else {
            final String[] otherValues = ((MultiParam) other).values;
            matches = otherValues.length == 1
                    && thisValue.equals(otherValues[0]);
        }
        return matches;
    }

    @Override
    final int valueHash() {
        return 31 + value.hashCode();
    }

    public final String getValue() {
        return value;
    }
}
