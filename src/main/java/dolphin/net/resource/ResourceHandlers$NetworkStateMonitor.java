/*
 * Listens for connectivity broadcasts and refreshes the network type and level cached in
 * ResourceHandlers. One static receiver is shared: register creates and registers it once,
 * unregister releases it, and onReceive re-reads the active network.
 */
package dolphin.net.resource;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Monitor for network states.
 */
final class ResourceHandlers$NetworkStateMonitor extends BroadcastReceiver {

    /**
     * Non-null exactly while the receiver is registered, which lets register and unregister be
     * called repeatedly without effect.
     */
    private static ResourceHandlers$NetworkStateMonitor sInstance;

    private ResourceHandlers$NetworkStateMonitor() {
    }

    @Override
    public final void onReceive(Context pContext, Intent pIntent) {
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(pIntent.getAction())) {
            ConnectivityManager connectivityManager = (ConnectivityManager) pContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            ResourceHandlers.determineNetworkType(connectivityManager.getActiveNetworkInfo());
        }
    }

    static final void register(Context pContext) {
        if (null == sInstance) {
            sInstance = new ResourceHandlers$NetworkStateMonitor();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            pContext.registerReceiver(sInstance, intentFilter);
        }
    }

    static final void unregister(Context pContext) {
        if (null != sInstance) {
            pContext.unregisterReceiver(sInstance);
            sInstance = null;
        }
    }
}
