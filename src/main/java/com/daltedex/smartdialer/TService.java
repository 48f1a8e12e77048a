package com.daltedex.smartdialer;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The app's own long-running service, which keeps the app's process alive for its receivers.
 */
public class TService extends Service {
    private final IBinder mBinder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY: the system restarts the service after killing it, with a null intent.
        return START_STICKY;
    }
}
