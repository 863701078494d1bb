/*
 * Passes each header reported by the header parser to the listener's native setter, tagged with
 * the request id given at construction.
 */
package dolphin.webkit;

import dolphin.net.http.Headers;

final class HeaderForwarder implements Headers.HeaderCallback {
    private LoadListener listener;
    private int requestId;

    HeaderForwarder(final LoadListener loadListener, final int id) {
        listener = loadListener;
        requestId = id;
    }

    @Override
    public final void header(final String name, final String value) {
        listener.nativeSetResponseHeader(requestId, name, value);
    }
}
