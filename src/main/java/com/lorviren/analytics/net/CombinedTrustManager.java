/*
 * Combines two X509 trust managers so that a certificate chain passes if either one accepts it:
 * one built from TrustStoreManager's key store, and the platform default. The constructor builds
 * both through TrustManagerFactory with the default algorithm. It then precomputes the union of
 * their accepted issuers. The check methods try the custom manager first and use the default only
 * when the custom one throws CertificateException. TrustStoreManager needs its context and
 * password set before construction; otherwise the custom manager is built from a null key store.
 */
package com.lorviren.analytics.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import com.lorviren.util.BelugaLog;

public final class CombinedTrustManager implements X509TrustManager {
  /**
   * Any GeneralSecurityException from either factory is rethrown unchecked. Construction therefore
   * either yields both managers and the issuer array or fails outright; TlsSocketFactory turns
   * that failure into an IOException.
   */
  public CombinedTrustManager(KeyStore store) {
	  defaultTrustManager = null;
	  customTrustManager = null;
	  acceptedIssuers = null;
	  try {
		  // A null key store makes TrustManagerFactory use the platform's default trust anchors.
		  defaultTrustManager = createTrustManager(null);
		  if (defaultTrustManager == null) {
			  throw new IllegalStateException("Could't find X509TrustManager");
		  }
		  customTrustManager = CombinedTrustManager.createCustomTrustManager();
		  if (defaultTrustManager == null) {
			  throw new IllegalStateException("Could't find X509TrustManager");
		  }

		  // Default issuers come first, then custom ones. Certificates present in both are kept
		  // twice, so the length is the sum of both arrays.
		  List<X509Certificate> list = new ArrayList();
		  X509Certificate[] arrx509Certificate = defaultTrustManager.getAcceptedIssuers();
		  int n = arrx509Certificate.length;
		  for (int i = 0; i < n; ++i) {
			  list.add(arrx509Certificate[i]);
		  }
		  X509Certificate[] arrx509Certificate2 = customTrustManager.getAcceptedIssuers();
		  int n2 = arrx509Certificate2.length;
		  for (int j = 0; j < n2; ++j) {
			  list.add(arrx509Certificate2[j]);
		  }
		  acceptedIssuers = list.toArray(new X509Certificate[list.size()]);
		  return;
	  } catch (GeneralSecurityException gse) {
		  throw new RuntimeException(gse);
	  }
  }

  private X509TrustManager defaultTrustManager;
  private X509TrustManager customTrustManager;
  private X509Certificate[] acceptedIssuers;

  
  private static X509TrustManager extractX509TrustManager(TrustManagerFactory trustManagerFactory) {
    X509TrustManager x509TrustManager = null;
    TrustManager[] arr = trustManagerFactory.getTrustManagers();
    // Takes the first X509TrustManager in the factory's order, or null if there is none.
    for (int i = 0; i < arr.length; ++i) {
      if (arr[i] instanceof X509TrustManager) {
        x509TrustManager = (X509TrustManager)arr[i];
        break;
      }
    }
    return x509TrustManager;
  }
  
  private static X509TrustManager createCustomTrustManager() throws GeneralSecurityException {
    // getTrustStore yields null when no password or context is set or the asset fails to load.
    // init(null) then gives a manager equivalent to the default one.
    KeyStore keyStore = TrustStoreManager.getInstance().getTrustStore();
    String defaultAlgo = TrustManagerFactory.getDefaultAlgorithm();
    TrustManagerFactory trustManagerFactory = 
        TrustManagerFactory.getInstance(defaultAlgo);
    trustManagerFactory.init(keyStore);
    X509TrustManager x509TrustManager = extractX509TrustManager(trustManagerFactory);
    if (x509TrustManager == null) {
      throw new IllegalStateException("Could't find X509TrustManager");
    }
      return x509TrustManager;
  }
  
  private static X509TrustManager createTrustManager(KeyStore keyStore) throws GeneralSecurityException {
	  String defaultAlgo = TrustManagerFactory.getDefaultAlgorithm();
	  TrustManagerFactory trustManagerFactory = 
			  TrustManagerFactory.getInstance(defaultAlgo);
	  trustManagerFactory.init(keyStore);
	  X509TrustManager x509TrustManager = extractX509TrustManager(trustManagerFactory);
	  if (x509TrustManager == null) {
		  throw new IllegalStateException("Could't find X509TrustManager");
	  }
	  return x509TrustManager;
  }
  public final void checkClientTrusted(X509Certificate[] chain, String authType)
      throws CertificateException {
    // try first with ours
    try {
            // A chain accepted by the custom store returns here without consulting the default
            // manager.
            customTrustManager.checkClientTrusted(chain, authType);
      } catch (CertificateException ex) {
        // if not we try with the default
        defaultTrustManager.checkClientTrusted(chain, authType);
      }
  }

  public final void checkServerTrusted(X509Certificate[] chain,
      String authType) throws CertificateException {
    try {
        customTrustManager.checkServerTrusted(chain, authType);
      } catch (CertificateException ex) {
        // If the default also rejects, its CertificateException propagates and nothing is logged.
        // The error line runs only when the default accepted a chain that the custom store
        // rejected.
        defaultTrustManager.checkServerTrusted(chain, authType);
        BelugaLog.error("ssl:", "self sign failed");
      }
  }

  public final X509Certificate[] getAcceptedIssuers() {
    // Returns the array built once in the constructor rather than asking the two managers again.
    return this.acceptedIssuers;
  }
}
