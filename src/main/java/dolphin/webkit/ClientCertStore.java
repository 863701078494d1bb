/*
 * Keeps, per host, a private key and a certificate chain in two maps, plus a set of hosts that
 * have been cleared. getInstance lazily creates one shared instance under the class lock, and the
 * lookups return null or false for a host with no entry.
 */
package dolphin.webkit;

import java.security.PrivateKey;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * In-memory store of host-specific client certificates and of the hosts whose certificates were cleared.
 */

final class ClientCertStore {
  private static ClientCertStore instance;

  private final Map<String, PrivateKey> privateKeys;
  private final Map<String, byte[][]> certificateChains;
  private final Set<String> clearedHosts;

  private ClientCertStore() {
    super();

    privateKeys = new HashMap<String, PrivateKey>();
    certificateChains = new HashMap<String, byte[][]>();
    clearedHosts = new HashSet<String>();
  }

  public static synchronized ClientCertStore getInstance() {
    if (instance == null) {
      instance = new ClientCertStore();
    }
    return instance;
  }

  /**
   * Drops both entries for the host and marks it cleared; nothing in this class removes a host
   * from the cleared set, so it stays marked for the life of the instance.
   */
  public final void clearHost(final String host) {
    privateKeys.remove(host);
    certificateChains.remove(host);
    clearedHosts.add(host);
  }

  public final boolean hasPrivateKey(final String host) {
    return privateKeys.containsKey(host);
  }

  public final boolean isHostCleared(final String host) {
    return clearedHosts.contains(host);
  }

  public final PrivateKey getPrivateKey(final String host) {
    return privateKeys.get(host);
  }

  public final byte[][] getCertificateChain(final String host) {
    return certificateChains.get(host);
  }
}
