// Stand-in for the Getui push SDK's PushManager: starts the service that hosts the push connection,
// names the app's intent service for messages, and keeps the client id and tags in the SDK's own
// SharedPreferences ("igexin").
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.igexin.b.a.b.a.a.d;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts service, which opens the connection (GTServiceManager.onCreate). */
    public void initialize(Context context, Class<? extends Service> service) {
        context.startService(new Intent(context, service));
    }

    /** Names the service each message is handed to. */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        prefs(context).edit().putString("service", service.getName()).commit();
    }

    /** This install's client id, made once; null until the connection is up. */
    public synchronized String getClientid(Context context) {
        if (!d.isUp()) {
            return null;
        }
        String id = prefs(context).getString("cid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("cid", id).commit();
        }
        return id;
    }

    /** Tags this client with the tags' names (kept joined by ","): 0 on success, 1 for a missing name. */
    public int setTag(Context context, Tag[] tags, String sn) {
        if (tags == null) {
            return 1;
        }
        StringBuilder names = new StringBuilder();
        for (Tag tag : tags) {
            if (tag == null || tag.name == null || tag.name.isEmpty()) {
                return 1;
            }
            names.append(names.length() > 0 ? "," : "").append(tag.name);
        }
        prefs(context).edit().putString("tags", names.toString()).commit();
        return 0;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("igexin", Context.MODE_PRIVATE);
    }
}
