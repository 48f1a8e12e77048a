/*
 * Wraps the system NetworkStatsManager to total the bytes used over a time range and to give the
 * bytes of a single app uid. queryBytesUsed sums received and sent bytes over every summary
 * bucket. As it goes, it builds a per-uid map and stores it in a cache keyed by network type,
 * subscriber and start time. queryBytesUsedByUid reads from that cache, and on a miss it first
 * runs queryBytesUsed up to now. The cache key leaves out the end time, so a later query with the
 * same type, subscriber and start replaces the stored map, and lookups reuse whatever map was
 * stored last.
 */
package com.daltedex.module_dataplan.engine;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装了系统NetworkStatsManager的接口
 */
public class DPNetworkStatsManager {
    private static final String TAG = "DPNetworkStatsManager";

    /**
     * 查询结果详情,key 查询特征值 value uid对应的流量
     * 主要用于应用的流量查询，可根据多次查询对应同一天的情况做缓存。
     */
    private Map<String, Map<Integer, Long>> mDetailCache;

    private NetworkStatsManager mNetworkStatsManager;

    /**
     * Package-private, so only classes in this package can create an instance. The cache starts
     * empty.
     */
    DPNetworkStatsManager(Context ctx) {
        mDetailCache = new HashMap<>();
        mNetworkStatsManager = (NetworkStatsManager) ctx.getSystemService(Context.NETWORK_STATS_SERVICE);
    }


    /**
     *
     * @param networkType 0=移动网络 1=WiFi
     * @param subscriberId
     * @param start
     * @param end
     * @return 当前时间范围内的总流量
     * 查询同时保存查询数据中每个应用的流量数据
     */
    public long queryBytesUsed(int networkType, String subscriberId, long start, long end) {
        // Stays 0 when the summary has no buckets or the system call throws RemoteException.
        long used = 0;

        try {
            NetworkStats stats = mNetworkStatsManager.querySummary(networkType, subscriberId, start, end);

            // The cache is written only when at least one bucket came back, so an empty result
            // leaves any earlier map for this key in place.
            if (stats != null && stats.hasNextBucket()) {
                Map<Integer, Long> map = new HashMap<>();
                long rxBytes = 0;
                long txBytes = 0;
                while (stats.hasNextBucket()) {
                    // Each bucket gets a fresh object that getNextBucket fills.
                    NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                    stats.getNextBucket(bucket);
                    rxBytes += bucket.getRxBytes();
                    txBytes += bucket.getTxBytes();

                    // A uid's bytes are summed over all its buckets, such as its foreground and
                    // background ones.
                    Long uidBytes = map.get(bucket.getUid());
                    // Two buckets for uid 10050, one with rx 100 and tx 50 and another with rx 20
                    // and tx 10, give the map entry 10050 → 180.
                    map.put(bucket.getUid(), (uidBytes == null ? 0 : uidBytes) + bucket.getRxBytes() + bucket.getTxBytes());
                }
                used = rxBytes + txBytes;

                // 保存本次查询结果
                String key = generateQueryKey(networkType, subscriberId, start);
                // This replaces any map stored under the same key, even one from a query with a
                // different end time.
                mDetailCache.put(key, map);
            }
            // The stats object is closed after the loop, and also when it held no buckets.
            if (stats != null) {
                stats.close();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "refresh cache error : " + e.getMessage());
        }

        return used;
    }


    /**
     *
     * @param uid
     * @param networkType 0=移动网络 1=WiFi
     * @param subscriberId
     * @param start
     * @return 该应用当前时间范围内使用的流量
     * 计算指定uid应用当前时间范围内核对应网络类型的流量
     */
    public long queryBytesUsedByUid(int uid, int networkType, String subscriberId, long start) {
        long used = 0;
        // The key must be built the same way as in queryBytesUsed, or cached results would never
        // be found.
        String key = generateQueryKey(networkType, subscriberId, start);

        // 查询过，使用之前的查询结果
        if (mDetailCache.containsKey(key)) {
            // Uses the cached map as is, however long ago it was filled. A uid that is absent
            // gives 0.
            Map<Integer, Long> map = mDetailCache.get(key);
            if (map.containsKey(uid)) {
                Long bytes = map.get(uid);
                if (bytes != null) {
                    used = bytes;
                }
            }
        } else {
            // 未查询过，则查询更新缓存
            queryBytesUsed(networkType, subscriberId, start, System.currentTimeMillis());

            // The key is still missing if the fresh query found no buckets or failed, and then the
            // result is 0.
            if (mDetailCache.containsKey(key)) {
                Map<Integer, Long> map = mDetailCache.get(key);
                if (map.containsKey(uid)) {
                    Long bytes = map.get(uid);
                    if (bytes != null) {
                        used = bytes;
                    }
                }
            }
        }
        return used;
    }


    /**
     * Joins the three parts with trailing underscores. Type 0, subscriber "sub" and start 1000
     * give "0_sub_1000_", and a null subscriber becomes the text "null".
     */
    private String generateQueryKey(int networkType, String subscriberId, long start) {
        String key = "";
        key += (networkType + "_");
        key += (subscriberId + "_");
        key += (start + "_");
        return key;
    }
}
