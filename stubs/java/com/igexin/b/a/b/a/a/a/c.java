// Stand-in for the Getui push SDK's connection listener (obfuscated as com.igexin.b.a.b.a.a.a.c):
// told of each packet, event and error on a connection.
package com.igexin.b.a.b.a.a.a;

import com.igexin.b.a.b.a.a.k;
import com.igexin.b.a.b.e;

public interface c {
    /** A packet arrived. */
    void a(k packet);

    /** The connection's state changed. */
    void a(e event);

    /** Handling the connection failed. */
    void a(Exception e);
}
