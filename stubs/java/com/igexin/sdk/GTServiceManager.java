// Stand-in for the Getui push SDK's GTServiceManager: opens the push connection in the Service that
// PushManager.initialize started, and closes it when that Service ends.
package com.igexin.sdk;

import android.app.Service;

import com.igexin.b.a.b.a.a.d;

public class GTServiceManager {
    private static final GTServiceManager INSTANCE = new GTServiceManager();
    private d connection;

    public static GTServiceManager getInstance() {
        return INSTANCE;
    }

    /** Opens the connection in service. */
    public synchronized void onCreate(Service service) {
        connection = new d(service);
    }

    /** Closes the connection. */
    public synchronized void onDestroy() {
        if (connection != null) {
            connection.b();
            connection = null;
        }
    }
}
