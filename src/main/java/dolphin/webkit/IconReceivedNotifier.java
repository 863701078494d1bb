/*
 * Carries one page URL, its icon and the listener, so deliver can call onReceivedIcon later on the
 * thread of whichever handler processes message 10.
 */
package dolphin.webkit;

import android.graphics.Bitmap;

/**
 * This class manages the callback for receiving an icon.
 */
final class IconReceivedNotifier {
  private final String pageUrl;
  private final Bitmap icon;
  private final WebIconDatabase.IconListener listener;

  IconReceivedNotifier(final IconDatabaseHandler owner, final String pageUrl, final Bitmap icon,
      final WebIconDatabase.IconListener listener) {
    this.pageUrl = pageUrl;
    this.icon = icon;
    this.listener = listener;
  }

  final void deliver() {
    listener.onReceivedIcon(pageUrl, icon);
  }
}
