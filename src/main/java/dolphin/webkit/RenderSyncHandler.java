/*
 * Handles three codes from RenderThreadManager: 0 syncs settings to the native frame and notifies
 * post-sync observers, 1 reapplies the render priority, and 2 stores the double-tap toast count.
 */
package dolphin.webkit;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import dolphin.util.PriorityHandler;

import java.util.Iterator;

/**
 * A Handler for settings sync, render priority and double-tap toast count messages.
 */

final class RenderSyncHandler extends PriorityHandler {
  private RenderThreadManager manager;

  RenderSyncHandler(final RenderThreadManager manager) {
    super();

    this.manager = manager;
  }

  @Override
  public final void handleMessage(final Message message) {
    switch (message.what) {
    case 0:
      synchronized (manager.settings) {
        // A native frame of 0 skips the native sync, but mSyncPending is still cleared.
        if (manager.settings.mBrowserFrame.mNativeFrame != 0) {
          manager.settings.nativeSync(manager.settings.mBrowserFrame.mNativeFrame);
        }

        manager.settings.mSyncPending = false;
      }

      // Observers are notified after the lock is released.
      final Iterator<WebSettingsListener> iter = manager.settings.mPostSyncObservers.iterator();
      while (iter.hasNext()) {
        final WebSettingsListener listener = iter.next();
        listener.onPostSync(manager.settings);
      }

      break;

    case 1:
      // updatePriority sets the priority of the calling thread, so this changes the thread running
      // this handler.
      manager.updatePriority();

      break;

    case 2:
      final Context context = manager.settings.mContext;
      final SharedPreferences.Editor editor = context.getSharedPreferences("WebViewSettings", Context.MODE_PRIVATE).edit();
      editor.putInt("double_tap_toast_count", WebSettingsClassic.mDoubleTapToastCount);
      editor.commit();
    }
  }
}
