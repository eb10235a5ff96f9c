/*
 * A URL chain link that carries a host. It claims the host slot only if that slot is still empty,
 * and it writes the host text unencoded.
 */
package unnamed;

import java.io.IOException;

final class HostComponent extends UrlComponent {

    private final String host;

    HostComponent(UrlComponent parent, String host) {
        super(parent);
        this.host = host;
    }

    final String text() {
        return host == null ? "" : host;
    }

    @Override
    public final void collect(UrlParts parts) {
        if (parts.host == null) {
            parts.host = this;
        }
    }

    @Override
    protected final void write(Appendable ps) throws IOException {
        if (host != null) {
            ps.append(host);
        }
    }
}
