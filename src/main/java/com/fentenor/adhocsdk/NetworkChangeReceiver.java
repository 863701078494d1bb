/*
 * Broadcast receiver that replays cached requests when Wi-Fi reports a connected state.
 */
package com.fentenor.adhocsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.fentenor.utils.Logger;

class NetworkChangeReceiver extends BroadcastReceiver {
	final RequestSender sender;
	NetworkChangeReceiver(RequestSender sender){
		this.sender = sender;
	}
	@Override
    public void onReceive(Context context, Intent intent) {
    Logger.i("网络状态改变");
        // Other actions, and intents without network info, are ignored. Only the CONNECTED state
        // starts a replay; any other state is just logged.
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())){
            Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (null != parcelableExtra){
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                NetworkInfo.State state = networkInfo.getState();
                boolean isConnected = state == NetworkInfo.State.CONNECTED;
                if (isConnected) {
                    // Uses RequestSender.getInstance() rather than the sender passed to the
                    // constructor, which this method never reads.
                    RequestSender.getInstance().sendCacheReqeust(context);
                }
                Logger.i("isConnected : " + isConnected);
            }
        }
    }
}
