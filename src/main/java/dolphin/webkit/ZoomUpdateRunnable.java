/*
 * Deferred task that re-applies the owner's zoom, switching to the minimum scale when the web view
 * uses a wide view port and both fitWidth and wideAllowed are set, then refreshes the zoom state.
 */
package dolphin.webkit;

final class ZoomUpdateRunnable implements Runnable {
    private ZoomController owner;
    private boolean animated;
    private boolean fitWidth;
    private boolean wideAllowed;

    /**
     * Construct a ZoomUpdateRunnable that re-applies the current zoom when run
     * @param zoomController The ZoomController
     * @param animated Passed on when the zoom is applied
     * @param fitWidth Together with wideAllowed, use the minimum scale on a wide view port
     * @param wideAllowed If false, don't allow the zoom to shift to wide view port
     */
    public ZoomUpdateRunnable(ZoomController zoomController, boolean animated,
                        boolean fitWidth, boolean wideAllowed) {
        owner = zoomController;
        this.animated = animated;
        this.fitWidth = fitWidth;
        this.wideAllowed = wideAllowed;
    }

    @Override
    public final void run() {
        // Does nothing once the web view has no core, so neither zoom call runs.
        if (owner.webView.getWebViewCore() == null) {
            return;
        }
        float scale = owner.scale;
        // All three conditions must hold; otherwise the owner's current scale is applied
        // unchanged.
        if (owner.webView.getSettings().getUseWideViewPort() && wideAllowed && fitWidth) {
            scale = owner.getMinScale();
        }
        owner.applyZoom(scale, animated, true);
        owner.updateZoomState();
    }
}
