/*
 * Forwards message 101 to AdvertiseLoader.initialize and message 103 to
 * AdvertiseLoader.sendStateMessage for the held loader; other codes are ignored.
 */
package dolphin.webkit;

import android.os.Message;

import dolphin.util.Log;
import dolphin.util.PriorityHandler;

/**
 * Handler that drives the initialization and the state changes of an AdvertiseLoader.
 */

final class AdvertiseLoaderHandler2 extends PriorityHandler {
  private AdvertiseLoader loader;

  AdvertiseLoaderHandler2(final AdvertiseLoader loader) {
    super();

    this.loader = loader;
  }

  @Override
  public final void handleMessage(final Message msg) {
    switch (msg.what) {
    case 101:
      Log.d("AdvertiseLoader", "initialize()");
      AdvertiseLoader.initialize(loader);

      break;
    case 103:
      Log.d("AdvertiseLoader", "moveToState:");
      // arg1 must be a LoadState ordinal, so 0 selects the first constant; a value outside the
      // range throws ArrayIndexOutOfBoundsException.
      AdvertiseLoader.sendStateMessage(loader, LoadState.values()[msg.arg1], msg.obj);
      break;
    }
  }
}
