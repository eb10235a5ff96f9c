package unnamed;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.StringTokenizer;

final class PathComponent extends UrlComponent {
    private final String path;

    PathComponent(UrlComponent parent, String path) {
        super(parent);
        this.path = path;
    }

    final String text() {
        return path == null ? "" : path;
    }

    @Override
    public final void collect(UrlParts parts) {
        if (parts.path == null) {
            parts.path = this;
        }
    }

    @Override
    protected final void write(Appendable ps) throws IOException {
        if (path != null) {
            // Forces a leading slash; an empty path writes "/".
            if (path.length() == 0 || path.charAt(0) != '/') {
                ps.append('/');
            }
            // Slashes come back as tokens and are kept as written; only the segments between them
            // are encoded, a space as "%20". For example, "a b/c" writes "/a%20b/c".
            StringTokenizer st = new StringTokenizer(path, "/", true);
            while (st.hasMoreElements()) {
                String part = st.nextToken();
                if ("/".equals(part)) {
                    ps.append(part);

                } else if (part.length() != 0) {
                    ps.append(URLEncoder.encode(part, "UTF-8").replace("+", "%20"));
                }
            }
        }
    }
}
