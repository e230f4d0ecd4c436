// Stand-in for the Getui push SDK's packet (obfuscated as com.igexin.b.a.b.a.a.k): one message
// received on the connection.
package com.igexin.b.a.b.a.a;

public class k {
    /** The message's payload. */
    final byte[] payload;

    k(byte[] payload) {
        this.payload = payload;
    }
}
