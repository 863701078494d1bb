/*
 * Keeps a process-wide table from host name to at most ten resolved IP strings, together with a
 * count of how many cached hosts currently list each IP, plus a Bloom filter of host names that
 * have ever been cached. updateDNSCache keeps both maps consistent by decrementing counts for a
 * host's old list before incrementing them for its new list. getBestIp4HostName then uses those
 * counts to prefer the IP that the most hosts share. When either map grows past its limit, both
 * maps are wiped, but the Bloom filter is not cleared here.
 */
package dolphin.net.dns;

import com.skjegstad.utils.BloomFilter;

import dolphin.util.Log;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class DNSCache {

    private static int MAX_HOST_RECORD = 1000;
    private static int MAX_IP_RECORD = 10000;
    private static int MAX_KEPT_ITEM = 10;

    private static DNSCache sInstance = null;
    private static boolean ENABLE_SHARE_IP_CONNECTION = true;

    private BloomFilter<String> mCachedHosts;
    private ConcurrentHashMap<String, ArrayList<String>> mHost2Ip;
    private ConcurrentHashMap<String, Integer> mIp2HostCount;

    public static synchronized DNSCache getInstance() {
        if (sInstance == null) {
            sInstance = new DNSCache();
        }
        return sInstance;
    }

    private DNSCache() {
        // The arguments are a target false-positive rate of 0.01 and an expected 1000 entries, so
        // isHostNameCached can return true for a host that was never added.
        mCachedHosts = new BloomFilter<String>(0.01, 1000);
        mHost2Ip = new ConcurrentHashMap<String, ArrayList<String>>();
        mIp2HostCount = new ConcurrentHashMap<String, Integer>();
    }

    public synchronized void updateDNSCache(String hostName, ArrayList<String> ips) {
        if (ips.size() > 0) {
            // The test is strict, so the host map may hold 1001 entries; the next update then
            // clears both maps before adding its own entry.
            if (mHost2Ip.size() > MAX_HOST_RECORD || mIp2HostCount.size() > MAX_IP_RECORD) {
                mHost2Ip.clear();
                mIp2HostCount.clear();
            }

            // The host is marked before the length test below, so it counts as cached even when
            // its new list is ignored.
            setHostNameCached(hostName);

            ArrayList<String> oldIps = mHost2Ip.get(hostName);
            // The full incoming size is compared, not the truncated size: an old list of 3 is
            // replaced by a new list of 2 only if 2 ≥ 3, so here it is kept unchanged.
            if (oldIps == null || oldIps.size() <= ips.size()) {
                if (oldIps != null) {
                    // remove old ips
                    int i = 0;
                    Integer hostCount = null;
                    String ip;
                    for (; i < oldIps.size(); i++) {
                        ip = oldIps.get(i);
                        hostCount = mIp2HostCount.get(ip);
                        if (hostCount != null) {
                            // A count can drop to 0 without its entry being removed, so the IP
                            // still counts toward MAX_IP_RECORD.
                            mIp2HostCount.put(ip, hostCount - 1);
                        } else {
                            Log.d("DNSCache",
                                    "[updateDNSCache]Error:" + hostName + "|" + i + "|" + ip);
                        }
                    }
                    // This empties, in place, the same list object that getIPs hands out, so
                    // callers holding it see it become empty.
                    oldIps.clear();
                }

                ArrayList<String> newIps = new ArrayList<String>(
                        ips.size() > MAX_KEPT_ITEM ? MAX_KEPT_ITEM : ips.size());
                int i = 0;
                Integer hostCount = null;
                // Only the first MAX_KEPT_ITEM addresses are kept, in the order given, and each
                // adds one to its IP's sharing count.
                for (; i < ips.size() && i < MAX_KEPT_ITEM; i++) {
                    newIps.add(ips.get(i));
                    hostCount = mIp2HostCount.get(newIps.get(i));
                    if (hostCount == null) {
                        mIp2HostCount.put(newIps.get(i), 1);
                    } else {
                        mIp2HostCount.put(newIps.get(i), hostCount + 1);
                    }
                }

                mHost2Ip.put(hostName, newIps);
            }

        }
    }

    /**
     * Returns the cached IP of the host that is shared by the most hosts.
     */
    public synchronized String getBestIp4HostName(String hostName) {
        // An empty string is returned when sharing is off, the host has no list, or every IP has a
        // missing or zero count.
        String ipCandidate = "";
        int ipHostCount = 0;
        if (ENABLE_SHARE_IP_CONNECTION) {
            ArrayList<String> ips = mHost2Ip.get(hostName);

            if (ips != null) {
                String ip;
                Integer hostCount;
                for (int i = 0; i < ips.size(); i++) {
                    ip = ips.get(i);
                    hostCount = mIp2HostCount.get(ip);
                    if (hostCount != null) {
                        Log.d("DNSCache",
                                "[getBestIp4HostName]" + hostName + "|" + i + "|" + ip + "|"
                                        + hostCount);

                        // The comparison is strict, so ties go to the earlier IP; for example,
                        // with counts a=1, b=3, c=3, the result is b.
                        if (hostCount > ipHostCount) {
                            ipHostCount = hostCount;
                            ipCandidate = ip;
                        }
                    } else {
                        Log.d("DNSCache",
                                "[getBestIp4HostName]" + hostName + "|" + i + "|" + ip + "|" + 0);
                    }
                }
            }
        }
        return ipCandidate;
    }

    /**
     * Returns a reference to the cached ArrayList.
     */
    public synchronized ArrayList<String> getIPs(String hostName) {
        if (ENABLE_SHARE_IP_CONNECTION) {
            // This is the live list, so a later update for the same host can clear it under the
            // caller.
            return mHost2Ip.get(hostName);
        } else {
            return null;
        }
    }

    public void setHostNameCached(String hostName) {
        mCachedHosts.add(hostName);
    }

    public boolean isHostNameCached(String hostName) {
        return mCachedHosts.contains(hostName);
    }

}
