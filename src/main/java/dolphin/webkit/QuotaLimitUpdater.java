/*
 * Passes each quota value to the core's nativeSetNewStorageLimit along with mNativeClass, just as
 * StorageLimitUpdater does.
 */
package dolphin.webkit;

final class QuotaLimitUpdater
implements WebStorage.QuotaUpdater {
    private WebViewCore core;

    QuotaLimitUpdater(WebViewCore webViewCore) {
        this.core = webViewCore;
    }

    @Override
    public final void updateQuota(long l) {
        this.core.nativeSetNewStorageLimit(this.core.mNativeClass,l);
    }
}
