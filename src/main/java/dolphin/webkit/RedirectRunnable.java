/*
 * Posted by PosterRedirectLoader after a 3xx response. It points the loader's existing request at
 * the new url with the saved status code, unless stop has already cleared the handle.
 */
package dolphin.webkit;

import java.util.HashMap;

final class RedirectRunnable implements Runnable {
	
    private PosterRedirectLoader loader;

    RedirectRunnable(PosterRedirectLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        if (loader.requestHandle != null) {
            loader.requestHandle.setupRedirect(loader.url.toString(),
                    loader.statusCode, new HashMap<String, String>());
        }
    }
	
}
