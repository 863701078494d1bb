/*
 * Drives the prereader from page-finished events on the preread view. Finishing about:blank moves
 * phase 2 to 3 and, when a preread URL is set, sends worker messages chosen through
 * PrereadActionMap. Finishing any other page steps the view back.
 */
package dolphin.webkit;

final class PrereadWebViewClient extends WebViewClient
{
    private Prereader prereader;
    /**
     * Original URL of the page finished before this one; it is compared before being replaced.
     */
    private String lastUrl;

    private PrereadWebViewClient(Prereader prereader) {
        super();
        this.lastUrl = null;
        this.prereader = prereader;
    }

    PrereadWebViewClient(Prereader prereader, byte param) {
        this(prereader);
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        String originalUrl = webView.getOriginalUrl();
        if (!(originalUrl == null || originalUrl.isEmpty())) {
            if ("about:blank".equals(originalUrl)) {
                if (prereader.phase == 2) {
                    prereader.setPhase(3);
                }
                if (prereader.ensurePrereadView() && prereader.prereadUrl != null) {
                    // Indexed by prereadState minus one, so prereadState must be at least 1.
                    switch (PrereadActionMap.modeMap[prereader.prereadState - 1]) {
                    default:
                        break;

                    case 1: 
                        prereader.sendToWorker(2, prereader.prereadUrl);
                        break;

                    case 2: 
                    case 3: 
                    case 4: 
                        // Code 5 is sent only when the page finished just before this about:blank
                        // was the preread URL itself.
                        if (prereader.prereadUrl.equals(lastUrl)) {
                            prereader.sendToWorker(5, prereader.prereadUrl);
                        }
                        break;
                    }
                }
            } 
            else {
                webView.goBack();
            }
            lastUrl = originalUrl;
        }
    }
}
