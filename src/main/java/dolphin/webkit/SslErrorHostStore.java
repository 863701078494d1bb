/*
 * Remembers one SSL primary error id per host in a Bundle so later errors for that host can be
 * compared with it. The host comes from the error's URL; a URL that does not parse makes putError
 * do nothing and isRecorded return false.
 */
package dolphin.webkit;

import android.os.Bundle;

import android.net.http.SslError;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Keeps track of the user's SSL error decisions when they have bypassed SSL errors for a given host.
 */

final class SslErrorHostStore {
  private static SslErrorHostStore instance;

  private final Bundle hostErrors;

  private SslErrorHostStore() {
    super();

    this.hostErrors = new Bundle();
  }

  public static SslErrorHostStore getInstance() {
    if (instance == null) {
      instance = new SslErrorHostStore();
    }
    return instance;
  }

  public final void putError(final SslError error) {
    String host;
    try {
      final URL url = new URL(error.getUrl());
      host = url.getHost();
    } catch (MalformedURLException e) {
      return;
    }

    final int id = error.getPrimaryError();
    // Overwrites any earlier value, so putting 4 then 2 leaves 2 stored.
    hostErrors.putInt(host, id);
  }

  public final boolean isRecorded(final SslError error) {
    boolean recorded = false;
    String host;

    try {
      final URL url = new URL(error.getUrl());
      host = url.getHost();
    } catch (MalformedURLException e) {
      return recorded;
    }

    // With 3 stored, id 2 counts as recorded and id 4 does not.
    if (hostErrors.containsKey(host) && error.getPrimaryError() <= hostErrors.getInt(host)) {
      recorded = true;
    }

    return recorded;
  }

  public final void clear() {
    hostErrors.clear();
  }
}
