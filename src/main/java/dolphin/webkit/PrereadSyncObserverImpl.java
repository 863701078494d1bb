/*
 * Copies settings from another web view into the prereader's preread view, if that view exists.
 * The byte constructor argument is ignored.
 */
package dolphin.webkit;

final class PrereadSyncObserverImpl implements PrereadSyncObserver {

    private Prereader prereader;

    private PrereadSyncObserverImpl(Prereader prereader) {
        this.prereader = prereader;
    }

    PrereadSyncObserverImpl(Prereader prereader, byte param) {
        this(prereader);
    }

    @Override
    public final void syncSettings(WebSettingsClassic webSettings) {
        if (prereader.prereadView != null)
            prereader.prereadView.getSettingsClassic().syncFromOther(webSettings);
    }
}
