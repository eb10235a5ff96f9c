package unnamed;

import java.io.IOException;

final class SchemeComponent extends UrlComponent {
    private final String scheme;

    /**
     * Has no parent, so it always ends a chain and is the last component parts() visits.
     */
    SchemeComponent(String scheme) {
        super(null);
        this.scheme = scheme;
    }

    final String text() {
        return scheme == null ? "" : scheme;
    }

    @Override
    protected final void collect(UrlParts parts) {
        if (parts.scheme == null) {
            parts.scheme = this;
        }
    }

    @Override
    protected final void write(Appendable ps) throws IOException {
        if (scheme != null && scheme.length() != 0) {
            ps.append(scheme);
            ps.append("://");
        }
    }
}
