/*
 * Passes each new quota value to the core's nativeSetNewStorageLimit, together with the core's
 * mNativeClass.
 */
package dolphin.webkit;

final class StorageLimitUpdater
implements WebStorage.QuotaUpdater {
    private WebViewCore core;

    StorageLimitUpdater(WebViewCore webViewCore) {
        this.core = webViewCore;
    }

    @Override
    public final void updateQuota(long l) {
        this.core.nativeSetNewStorageLimit(this.core.mNativeClass,l);
    }
}
