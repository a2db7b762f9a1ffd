package com.teldatro.inspection.api;

import e.d0;

// Adds the request interceptor to the client builder.
final class PaymentClientConfigurator extends d.b0.d.k implements d.b0.c.l {
    public static final PaymentClientConfigurator INSTANCE = new PaymentClientConfigurator();

    public final void addInterceptor(d0.b_2 receiver) {
        d.b0.d.j.b(receiver, "$receiver");
        receiver.a(new SignInterceptor());
    }

    @Override
    public Object b(Object o) {
        // The cast means any argument other than a d0.b_2 throws ClassCastException.
        addInterceptor((d0.b_2) o);
        return d.u.a;
    }

    PaymentClientConfigurator() {
        super(1);
    }
}
