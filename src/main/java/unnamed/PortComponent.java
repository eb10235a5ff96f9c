/*
 * A chain link whose port is always 9001 and is written as ":9001". effectivePort falls back to 80
 * only for a non-positive port.
 */
package unnamed;

import java.io.IOException;

final class PortComponent extends UrlComponent {

    private final int port;

    PortComponent(UrlComponent parent) {
        super(parent);
        port = 9001;
    }

    @Override
    protected final void collect(UrlParts parts) {
        if (parts.port == null) {
            parts.port = this;
        }
    }

    @Override
    protected final void write(Appendable ps) throws IOException {
        if (port > 0) {
            ps.append(':');
            ps.append(Integer.toString(port));
        }
    }

    @Override
    final int effectivePort() {
        return port > 0 ? port : 80;
    }
}
