package com.teldatro.inspection.api;

import e.d0;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Adds the signing interceptor to the client builder of MessageApi.
final class MessageApiClientConfigurer extends Lambda implements Function1 {
    public static final MessageApiClientConfigurer INSTANCE = new MessageApiClientConfigurer();

    MessageApiClientConfigurer() {
        super(1);
    }

    public final void configure(d0.b_2 builder) {
        // A new SignInterceptor is created per configure call, as in the MainApi and OrderApi2
        // configurers.
        builder.a(new SignInterceptor());
    }

    @Override
    public Object invoke(Object obj) {
        // Casting to d0.b_2 means any other argument throws ClassCastException.
        configure((d0.b_2) obj);
        return Unit.INSTANCE;
    }
}
