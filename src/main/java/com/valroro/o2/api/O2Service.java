/*
 * A bound Android service whose binder holds a reference back to the service object. A client that
 * binds receives that binder and calls `getService` to reach the instance directly.
 */
package com.valroro.o2.api;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class O2Service extends Service {

    public static final String TAG = "O2Service";
    public static final boolean DEBUG = true;

    public static class O2ServiceBinder extends Binder {
        final O2Service service;

        public O2ServiceBinder(O2Service service) {
            this.service = service;
        }

        public O2Service getService() {
            return service;
        }
    }

    /**
     * Created together with the service, so every onBind call on this instance returns the same
     * binder.
     */
    private O2ServiceBinder binder = new O2ServiceBinder(this) ;

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }
}
