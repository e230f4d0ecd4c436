/*
 * Callback that passes each of its three notifications to the owning d given at construction:
 * packets go to d.access$000, events send empty message 3 through the owner's n field, and
 * exceptions are logged before the owner's b() runs.
 */
package com.igexin.b.a.b.a.a;

import com.igexin.b.a.c.a;

class g implements com.igexin.b.a.b.a.a.a.c {
    final d a_4;

    g(d owner) {
        this.a_4 = owner;
    }

    @Override
    public void a(k packet) {
        d.access$000(this.a_4, packet);
    }

    @Override
    public void a(com.igexin.b.a.b.e event) {
        this.a_4.n.sendEmptyMessage(3);
    }

    @Override
    public void a(Exception e) {
        a.b("S-SM|w ex = " + e.toString());
        this.a_4.b();
    }
}
