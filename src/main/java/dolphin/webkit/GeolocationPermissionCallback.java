/*
 * Packs a geolocation permission answer (origin, allow, retain) into a GeolocationResponse and
 * posts it to the core as message 180, so the core gets the whole decision as one message.
 */
package dolphin.webkit;

final class GeolocationPermissionCallback
        implements GeolocationPermissions.Callback {
    private WebViewCore core;

    GeolocationPermissionCallback(WebViewCore webViewCore) {
        this.core = webViewCore;
    }

    @Override
    public final void invoke(String origin, boolean allow, boolean retain) {
        GeolocationResponse response = new GeolocationResponse();
        response.origin = origin;
        response.allow = allow;
        response.retain = retain;
        this.core.sendMessage(180, response);
    }
}
