package dolphin.net.dns;

import org.apache.http.HttpHost;

/**
 * Hands the hosts waiting for a DNS lookup to the prefetch threads and tracks the ones in work.
 */
public interface DNSPrefetchFeeder {
    HttpHost getPendingHost();

    void addRunningHost(HttpHost host);

    void removeRunningHost(HttpHost host);

    boolean haveHost(HttpHost host);

    void requeueHost(HttpHost host);
}
