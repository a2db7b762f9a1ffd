package com.teldatro.inspection.api;

import e.d0;

// Adds the request interceptor to the client builder.
final class RescueClientConfigurator extends d.b0.d.k implements d.b0.c.l {
    public static final RescueClientConfigurator INSTANCE = new RescueClientConfigurator();

    public final void addInterceptor(d0.b_2 receiver) {
        d.b0.d.j.b(receiver, "$receiver");
        receiver.a(new SignInterceptor());
    }

    @Override
    public Object b(Object var1) {
        // The cast means any argument other than a d0.b_2 throws ClassCastException.
        this.addInterceptor((d0.b_2)var1);
        return d.u.a;
    }

    RescueClientConfigurator() {
        super(1);
    }
}
