package com.lorviren.analytics.net;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;

import com.lorviren.util.BelugaLog;

/**
 * Holder for the bundled BKS trust store; context and password must be set before the first TLS
 * connection.
 */
public final class TrustStoreManager {
  private static TrustStoreManager instance = null;

  // single shared instance, created on first use
  public static TrustStoreManager getInstance() {
    if (instance == null) {
      instance = new TrustStoreManager();
    }
    return instance;
  }
  // programmer must put the context before loading the trust store
  private Context context = null;
  // trust store password
  private char[] password = null;
  
  public final void setContext(Context context) {
    this.context = context;
  }
  
  public final void setPassword(char[] password) {
    this.password = password;
  }
  
  /**
   * Returns null when no context is set or when opening or loading the asset fails; the failure is
   * only logged, and the input stream is closed after loading.
   */
  private KeyStore loadTrustStore(char[] password) {
    KeyStore localTrustStore = null;
    BelugaLog.debugTagged("MyTrustStoreManager", "getTrustStore");
    if (this.context != null) {
      // load the BKS trust store from the assets
      try {
    	  localTrustStore = KeyStore.getInstance("BKS");
          try (InputStream in = context.getAssets().open("belugatruststore.bks")) {
            localTrustStore.load(in, password);
          }
      } catch (Exception e) {
        BelugaLog.debugTagged("MyTrustStoreManager", "failed to load truststore!"); 
        localTrustStore = null;
      }
      
    }
    return localTrustStore;
  }
  
  /**
   * A null password skips loading entirely, so the caller gets null and falls back to platform
   * trust.
   */
  public final KeyStore getTrustStore() {
    KeyStore localTrustStore = null;
    if (this.password != null) {
      localTrustStore = loadTrustStore(this.password);
    }
    return localTrustStore;
  }

}
