// Stand-in for the Getui push SDK's connection (obfuscated as com.igexin.b.a.b.a.a.d): the app's
// one connection to the push service, opened in the Service that hosts it. There is no server:
// push(String) plays a message arriving. The listener g reports the opening event (message 3 on
// handler n: the connection is up) and each packet, whose payload goes to the intent service that
// PushManager registered, as the byte[] extra "payload".
package com.igexin.b.a.b.a.a;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.igexin.b.a.b.e;
import com.igexin.b.a.c.a;

import java.nio.charset.StandardCharsets;

public class d {
    /** The open connection, or null. */
    private static volatile d open;

    final Handler n = new Handler(Looper.getMainLooper(), this::handle);
    private final Service host;
    private final com.igexin.b.a.b.a.a.a.c listener = new g(this);
    private volatile boolean up;

    /** Opens a connection in host, closing the one open before. */
    public d(Service host) {
        this.host = host;
        d before = open;
        if (before != null) {
            before.b();
        }
        open = this;
        listener.a(new e());
    }

    /** Whether a connection is open and up. */
    public static boolean isUp() {
        d connection = open;
        return connection != null && connection.up;
    }

    /**
     * Plays a message pushed to this install: its payload reaches the listener as a packet on the
     * open connection's handler. False when no connection is open.
     */
    public static boolean push(String payload) {
        final d connection = open;
        if (connection == null) {
            return false;
        }
        final k packet = new k(payload.getBytes(StandardCharsets.UTF_8));
        return connection.n.post(() -> connection.receive(packet));
    }

    /** Closes this connection; it takes no more packets. */
    public void b() {
        synchronized (d.class) {
            if (open == this) {
                open = null;
            }
        }
        up = false;
        n.removeCallbacksAndMessages(null);
    }

    /** Hands the packet's payload to the intent service registered with PushManager. */
    static void access$000(d connection, k packet) {
        // PushManager keeps the class name in the SDK's SharedPreferences.
        String service = connection.host.getSharedPreferences("igexin", Context.MODE_PRIVATE)
                .getString("service", null);
        if (service == null) {
            a.b("no intent service for a packet");
            return;
        }
        connection.host.startService(new Intent().setClassName(connection.host, service)
                .putExtra("payload", packet.payload));
    }

    private boolean handle(Message message) {
        if (message.what == 3 && open == this) {
            up = true;
        }
        return true;
    }

    private void receive(k packet) {
        if (open != this) {
            return;
        }
        try {
            listener.a(packet);
        } catch (RuntimeException e) {
            listener.a(e);
        }
    }
}
