/*
 * A broadcast receiver bound to one NetworkLoader. On each connectivity-change broadcast that
 * carries network info, it copies that network's roaming state into the loader's roaming flag,
 * which startRequest checks before refusing prefetch requests. Broadcasts with another action or
 * without network info leave the flag unchanged.
 */
package dolphin.webkit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class ConnectivityReceiver extends BroadcastReceiver {
    private NetworkLoader owner;

    private ConnectivityReceiver(final NetworkLoader loaderToNotify) {
        owner = loaderToNotify;
    }

    /**
     * Package-visible constructor used by NetworkLoader; it delegates to the private one, and the
     * byte value has no effect.
     */
    ConnectivityReceiver(final NetworkLoader loaderToNotify, final byte unused) {
        this(loaderToNotify);
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            final NetworkInfo info = intent
                    .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (info != null) {
                // Overwrites the flag on every qualifying broadcast, so it always reflects the
                // most recently reported network.
                owner.roaming = info.isRoaming();
            }
        }
    }
}
