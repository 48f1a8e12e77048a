/*
 * Stands in for the platform's network-statistics binder service. install registers a dynamic
 * proxy for INetworkStatsService with ShadowServiceManager. Opening a session returns another
 * proxy backed by the same handler, so session calls also land in invoke. Summary calls filter the
 * recorded entries by network type and time range and return them as a framework NetworkStats.
 * Entries are read at call time, so traffic added after install still shows up in later queries.
 */
package com.daltedex.module_dataplan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStats;
import android.net.NetworkTemplate;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's traffic statistics service, which Robolectric does not publish: per-uid traffic
 * recorded at a time, summed by the framework's own NetworkStats over the range asked for.
 */
public class FakeNetStatsService implements InvocationHandler {
    /**
     * Each entry is {networkType, uid, time, rxBytes, txBytes}, stored as longs.
     */
    private final List<long[]> mEntries = new ArrayList<>();

    /**
     * Returns the fake so callers can add traffic after it is registered.
     */
    public static FakeNetStatsService install() {
        FakeNetStatsService fake = new FakeNetStatsService();
        ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService.class,
                (INetworkStatsService) fake.proxy(INetworkStatsService.class));
        return fake;
    }

    /** Traffic of one uid on a network type (ConnectivityManager.TYPE_*) at a time. */
    public void add(int networkType, int uid, long time, long rxBytes, long txBytes) {
        mEntries.add(new long[]{networkType, uid, time, rxBytes, txBytes});
    }

    private Object proxy(Class<?> type) {
        // Every proxy, whatever its interface, routes to this one handler and so shares mEntries.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Calls are matched by method name alone, so every overload of a name gets the same
        // answer.
        switch (method.getName()) {
            case "openSession":
            case "openSessionForUsageStats":
                // Both session-opening calls return a session proxy whose summary calls come back
                // here.
                return proxy(INetworkStatsSession.class);
            case "getSummaryForAllUid":
                return summary((NetworkTemplate) args[0], (Long) args[1], (Long) args[2]);
            case "getTaggedSummaryForAllUid":
                // Tagged summaries are always empty, so per-tag queries see no traffic.
                return new NetworkStats(SystemClock.elapsedRealtime(), 0);
            default:
                // Any other method gets null. Methods returning a primitive cannot use this, since
                // null cannot be unboxed.
                return null;
        }
    }

    private NetworkStats summary(NetworkTemplate template, long start, long end) {
        // Only MATCH_MOBILE maps to mobile, and every other template is treated as Wi-Fi.
        int type = template.getMatchRule() == NetworkTemplate.MATCH_MOBILE ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI;
        // The initial capacity is the entry count, enough for the case where every entry matches.
        NetworkStats stats = new NetworkStats(SystemClock.elapsedRealtime(), mEntries.size());
        for (long[] e : mEntries) {
            // The range includes its start and excludes its end, so an entry at todayStart + 1000
            // falls inside [todayStart, now).
            if (e[0] == type && e[2] >= start && e[2] < end) {
                // insertEntry returns the stats to keep using, so the result is reassigned. Each
                // entry becomes its own row with 1 rx packet, 1 tx packet and 0 operations, and
                // two entries for one uid stay two rows.
                stats = stats.insertEntry(null, (int) e[1], NetworkStats.SET_DEFAULT, NetworkStats.TAG_NONE,
                        e[3], 1, e[4], 1, 0);
            }
        }
        return stats;
    }
}
