/*
 * Declares a service that allows no binding: onBind only logs the call and returns null.
 */
package dolphin.video.players.wallpaper;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import dolphin.util.Log;

public class LiveWallpaperService extends Service {
    private static final String TAG = "WallpaperService";

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG,"onBind");
        return null;
    }

}
