package com.daltedex.smartdialer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started after each relayed broadcast; it has nothing left to do and stops.
 */
public class RService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stopping by startId keeps the service running if a later start has already arrived.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
