/*
 * Chrome client built for the prereader; neither constructor keeps a reference, and progress
 * updates change no state.
 */
package dolphin.webkit;

final class PrereadChromeClient extends WebChromeClient
{
    private PrereadChromeClient(Prereader prereader) {
    }

    PrereadChromeClient(Prereader prereader, byte param) {
        this(prereader);
    }

    @Override
    public final void onProgressChanged(WebView webView, int progress) {
        webView.getOriginalUrl();
    }
}
