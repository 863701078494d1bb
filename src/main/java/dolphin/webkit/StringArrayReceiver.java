/*
 * Casts the received value to a String array and posts it to the core as message 181; any other
 * type fails the cast.
 */
package dolphin.webkit;

final class StringArrayReceiver
implements ValueCallback<String[]> {
    private WebViewCore core;

    StringArrayReceiver(WebViewCore webViewCore) {
        this.core = webViewCore;
    }

    @Override
    public final void onReceiveValue(Object object) {
        String[] stringArray = (String[])object;
        this.core.sendMessage(181,stringArray);
    }
}
