package com.teldatro.inspection.api;

import e.d0;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Adds the signing interceptor to the client builder of OrderApi2.
final class OrderApiClientConfigurer extends Lambda implements Function1 {
    public static final OrderApiClientConfigurer INSTANCE = new OrderApiClientConfigurer();

    OrderApiClientConfigurer() {
        super(1);
    }

    public final void configure(d0.b_2 builder) {
        // A fresh SignInterceptor is created on each configure call rather than shared.
        builder.a(new SignInterceptor());
    }

    @Override
    public Object invoke(Object obj) {
        // A non-d0.b_2 argument throws ClassCastException, and the return is always Unit.
        configure((d0.b_2) obj);
        return Unit.INSTANCE;
    }
}
