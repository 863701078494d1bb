/*
 * Opens the content URI read-only through the content resolver and stores the file descriptor in
 * JniUtil.sContentPfd. It then wakes a thread waiting on sContentWaitObject.
 */
package dolphin.webkit;

import android.net.Uri;

import dolphin.util.Log;

import java.io.FileNotFoundException;

final class ContentUriOpenThread extends Thread {
    
    private Uri uri;

    ContentUriOpenThread(Uri uri) {
        this.uri = uri;
    }

    @Override
    public void run() {
        try {
            JniUtil.sContentPfd = JniUtil.sContext.getContentResolver()
                    .openFileDescriptor(uri, "r");
        } catch (FileNotFoundException e) {
            Log.e("dolphinwebkit", "Cannot find content uri: "
                    + uri.toString());
            Log.e("dolphinwebkit", Log.getStackTraceString(e));
        }
        // The notify also runs after a not-found failure, which leaves sContentPfd unchanged, so a
        // waiter is still woken.
        synchronized (JniUtil.sContentWaitObject) {
            JniUtil.sContentWaitObject.notify();
        }
    }

}
