/*
 * Watches the preread view's history. Each new history item goes to the prereader's worker with
 * code 3, and index changes are ignored; the byte argument is unused.
 */
package dolphin.webkit;

final class PrereadBackForwardListClient extends WebBackForwardListClient
{
    private Prereader prereader;

    private PrereadBackForwardListClient(Prereader prereader) {
        super();
        this.prereader = prereader;
    }

    PrereadBackForwardListClient(Prereader prereader, byte param) {
        this(prereader);
    }

    @Override
    public final void onIndexChanged(WebHistoryItem webHistoryItem, int activeHistoryIndex) {
    }

    @Override
    public final void onNewHistoryItem(WebHistoryItem webHistoryItem) {
        prereader.sendToWorker(3, webHistoryItem);
    }
}
