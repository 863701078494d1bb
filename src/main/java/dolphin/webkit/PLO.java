/*
 * Single eager instance whose only action, updatePloData, logs the call and hands off to
 * JniUtil.updatePloData.
 */
package dolphin.webkit;

import dolphin.util.Log;
import dolphin.webkit.annotation.CalledByJNI;
import dolphin.webkit.annotation.KeepAll;

@CalledByJNI
@KeepAll
public final class PLO
{

    private static final String LOG_TAG = PLO.class.getSimpleName();

    /**
     * Created when the class initializes, so getInstance never returns null.
     */
    private static PLO sInstance = new PLO();

    public static PLO getInstance()
    {
        return sInstance;
    }

    private PLO()
    {

    }

    public final void updatePloData()
    {
        Log.i(LOG_TAG, "[PLO::updatePloData]");
        JniUtil.updatePloData();
    }

}
