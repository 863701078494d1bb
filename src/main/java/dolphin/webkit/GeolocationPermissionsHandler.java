/*
 * Runs geolocation permission work on this handler by calling the native store. Codes 0 and 1 read
 * either all origins or one origin's allowed flag, and pass the result to
 * GeolocationPermissionsClassic.access$4200 in a map together with the caller's callback. Codes 2
 * to 4 clear one origin, allow one origin or clear all, and send no reply. The reply messages use
 * the same what codes and the same origins, allowed and callback keys that
 * GeolocationCallbackHandler reads, so the two must change together.
 */
package dolphin.webkit;

import android.os.Message;

import dolphin.util.PriorityHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class GeolocationPermissionsHandler extends PriorityHandler
{

    private GeolocationPermissionsClassic permissions;

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
	    case 0: 
	    {
	        Set set = GeolocationPermissionsClassic.nativeGetOrigins();
	        Map map = new HashMap();
	        ValueCallback valuecallback = (ValueCallback)message.obj;
	        map.put("callback", valuecallback);
	        map.put("origins", set);
	        GeolocationPermissionsClassic.access$4200(permissions, Message.obtain(null, 0, map));
	    }
            break;

        case 1:
        {
            // obj must be a map holding origin and callback entries, not the bare callback that
            // code 0 takes.
            Map obj = (Map)message.obj;
            String s = (String)obj.get("origin");
            ValueCallback valuecallback = (ValueCallback)obj.get("callback");
            boolean flag = GeolocationPermissionsClassic.nativeGetAllowed(s);
            Map map = new HashMap();
            map.put("callback", valuecallback);
            map.put("allowed", Boolean.valueOf(flag));
            GeolocationPermissionsClassic.access$4200(permissions, Message.obtain(null, 1, map));
        }
            break;

        case 2:
            // obj must be the origin string; any other type fails the cast.
            GeolocationPermissionsClassic.nativeClear((String)message.obj);
            break;

        case 3:
            GeolocationPermissionsClassic.nativeAllow((String)message.obj);
            break;

        case 4:
            GeolocationPermissionsClassic.nativeClearAll();
            break;
        }
    }

    GeolocationPermissionsHandler(GeolocationPermissionsClassic geolocationpermissionsclassic)
    {
        super();
        permissions = geolocationpermissionsclassic;
    }
}
