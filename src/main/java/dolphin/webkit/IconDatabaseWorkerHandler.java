/*
 * Executes icon database operations chosen by message code: 0 opens with the path in obj, 1
 * closes, 2 removes all icons, 4 and 5 retain or release the icon for the URL in obj, and 3 and 6
 * look up icons and hand them to IconDatabaseHandler.queueIcon for delivery.
 */
package dolphin.webkit;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.provider.Browser;

import dolphin.util.Log;
import dolphin.util.PriorityHandler;

import java.util.HashMap;

/**
 * Worker handler that runs the icon database operations.
 */
final class IconDatabaseWorkerHandler extends PriorityHandler {
  private IconDatabaseHandler owner;

  IconDatabaseWorkerHandler(final IconDatabaseHandler owner) {
    super();

    this.owner = owner;
  }

  @Override
  public final void handleMessage(final Message msg) {
    switch (msg.what) {
    case 0:
      WebIconDatabaseClassic.nativeOpen((String) msg.obj);
      break;
    case 1:
      WebIconDatabaseClassic.nativeClose();
      break;

    case 2:
      WebIconDatabaseClassic.nativeRemoveAllIcons();
      break;

    case 3: {
      final WebIconDatabase.IconListener listener = (WebIconDatabase.IconListener) msg.obj;
      // Code 3 expects the listener in obj and the page URL under the key url in the message data.
      final Bundle b = msg.getData();
      final String url = b.getString("url");
      owner.queueIcon(url, listener);
      break;
    }

    case 4:
      WebIconDatabaseClassic.nativeRetainIconForPageUrl((String) msg.obj);
      break;

    case 5:
      WebIconDatabaseClassic.nativeReleaseIconForPageUrl((String) msg.obj);
      break;

    case 6:
      // Code 6 expects a HashMap with listener, contentResolver and where entries; every bookmark
      // URL matching where is queued.
      final HashMap<?, ?> map = (HashMap<?, ?>) msg.obj;
      final WebIconDatabase.IconListener listener = (WebIconDatabase.IconListener) map.get("listener");
      final ContentResolver cr = (ContentResolver) map.get("contentResolver");
      final String where = (String) map.get("where");
      Cursor c = null;
      try {
        c = cr.query(Browser.BOOKMARKS_URI, new String[] { "url" }, where, null, null);
        if (c.moveToFirst()) {
          do {
            owner.queueIcon(c.getString(0), listener);
          } while (c.moveToNext());
        }
      } catch (final IllegalStateException e) {
        Log.e("WebIconDatabase", "BulkRequestIcons", e);
      } finally {
        // The cursor is closed whether the loop ends normally or with an IllegalStateException.
        if (c != null) {
          c.close();
        }
      }
    }
  }
}
