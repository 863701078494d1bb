/*
 * Receives back/forward list changes through empty handlers, so history events are accepted and
 * ignored.
 */
package dolphin.webkit;

final class HistoryListClient extends WebBackForwardListClient {
    private HistoryListClient(AdvertiseLoader loader) {}

    @Override
    public void onNewHistoryItem(final WebHistoryItem item) {
    }

    @Override
    public void onIndexChanged(WebHistoryItem item, int index) {
    }
}
