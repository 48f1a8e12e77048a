/*
 * Turns connectivity changes into one connection-type number for a single listener. register
 * subscribes to the system connectivity broadcast, then calls onReceive itself so the listener
 * hears the current state at once. Each later broadcast repeats the same check against the active
 * network. unregister takes the context that register was given.
 */
package com.daltedex.module_dataplan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态监听：连接变化时把当前的连接类型告诉监听者
 */
public class NetStateChangeReceiver extends BroadcastReceiver {
    /**
     * Reported when there is no active network, or it is not connected yet. The
     * ConnectivityManager types are never negative, so -1 cannot clash with them.
     */
    public static final int NET_CONNECT_TYPE_NONE = -1;
    public static final int NET_CONNECT_TYPE_PHONE = ConnectivityManager.TYPE_MOBILE;
    public static final int NET_CONNECT_TYPE_WIFI = ConnectivityManager.TYPE_WIFI;

    private INetChangeListener mListener;

    public NetStateChangeReceiver(INetChangeListener listener) {
        mListener = listener;
    }

    /**
     * Registers for connectivity changes and reports the current state at once, as the sticky
     * connectivity broadcast did.
     */
    public void register(Context ctx) {
        ctx.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Passing a null intent works because onReceive never reads it.
        onReceive(ctx, null);
    }

    public void unregister(Context ctx) {
        ctx.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        int type = NET_CONNECT_TYPE_NONE;
        // A network that exists but is still connecting counts as none. Any connected type, such
        // as ethernet, is passed on as its raw ConnectivityManager value, not only phone or wifi.
        if (info != null && info.isConnected()) {
            type = info.getType();
        }
        if (mListener != null) {
            mListener.netConnetChange(type);
        }
    }

    public interface INetChangeListener {
        void netConnetChange(int netType);
    }
}
