/*
 * Builds URLs as a linked chain: each builder call returns a new component whose parent is the
 * receiver, usually starting from the shared http or https scheme root. parts() walks from the
 * newest component back to the root and lets each one record itself in a UrlParts; toString
 * renders that result. Because the walk goes newest first and a slot is taken only while it is
 * empty, the last host, port or path added wins, and so does the last param for each key.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Pattern;

public class UrlComponent {

    private static final UrlComponent EMPTY =
            new UrlComponent(null);

    private static final UrlComponent HTTP = new SchemeComponent(
            "http");

    private static final UrlComponent HTTPS = new SchemeComponent(
            "https");

    private final UrlComponent parent;

    protected UrlComponent(UrlComponent parent) {
        this.parent = parent;
    }

    public static UrlComponent parseQuery(UrlComponent uc, String query)
            throws UnsupportedEncodingException {
        Pattern pat = Pattern.compile("=");
        // Splits on "&", then on the first "=" only, and decodes both halves. For example, "a=1&b"
        // adds a=1 and then b with a null value, which SingleParam stores as "", while "a=b=c"
        // gives key a with value "b=c".
        final String[] eqpairs = query.split("&");

        for (final String pair : eqpairs) {
            final String[] nvPair = pat.split(pair, 2);
            uc = uc.param(
                    URLDecoder.decode(nvPair[0], "UTF-8"),
                    nvPair.length == 2 ? URLDecoder.decode(nvPair[1],
                            "UTF-8")
                            : null);
        }
        return uc;
    }

    public static UrlComponent http() {
        return HTTP;
    }

    public static UrlComponent https() {
        return HTTPS;
    }

    String text() {
        return "";
    }

    public final UrlComponent host(String hostString) {
        return new HostComponent(this, hostString);
    }

    public final UrlComponent paramLong(String key, long value) {
        return new SingleParam(this, key,
                Long.toString(value));
    }

    public final UrlComponent param(String key, String value) {
        return new SingleParam(this, key, value);
    }

    public final UrlComponent paramBoolean(String key,
            boolean value) {
        return new SingleParam(this, key,
                Boolean.toString(value));
    }

    /**
     * The base collect and write do nothing, so a plain component only links the chain.
     */
    protected void collect(UrlParts parts) {}

    protected void write(Appendable sb)
            throws IOException {}

    int effectivePort() {
        return 0;
    }

    public final UrlComponent path(String path) {
        return new PathComponent(this, path);
    }

    public final UrlComponent paramInt(String key, int value) {
        return new SingleParam(this, key,
                Integer.toString(value));
    }

    public final UrlComponent port() {
        return new PortComponent(this);
    }

    public final UrlParts parts() {
        final UrlParts result = new UrlParts();
        for (UrlComponent comp = this; comp != null; comp = comp.parent) {
            comp.collect(result);
        }
        return result;
    }

    public String toString() {
        return parts().toString();
    }
}
