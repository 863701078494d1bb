/*
 * Delivers geolocation query results to the caller's callback. Each message carries a map holding
 * the callback and a result. The handler passes the origins set for what 0 and the allowed Boolean
 * for what 1, and ignores other codes.
 */
package dolphin.webkit;

import android.os.Handler;
import android.os.Message;

import java.util.Map;
import java.util.Set;

final class GeolocationCallbackHandler extends Handler
{

    @Override
    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            break;

        case 0: 
        {
            Map map = (Map)message.obj;
            Set set = (Set)map.get("origins");
            ValueCallback valuecallback = (ValueCallback)map.get("callback");
            valuecallback.onReceiveValue(set);
            break;
        }

        case 1: 
        {
            Map map = (Map)message.obj;
            Boolean boolean1 = (Boolean)map.get("allowed");
            ValueCallback valuecallback = (ValueCallback)map.get("callback");
            valuecallback.onReceiveValue(boolean1);
            break;
        }
        }
    }

    GeolocationCallbackHandler(GeolocationPermissionsClassic geolocationpermissionsclassic)
    {
    }
}
