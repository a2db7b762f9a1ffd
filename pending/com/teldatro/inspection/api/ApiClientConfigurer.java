package com.teldatro.inspection.api;

import e.d0;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Adds the signing interceptor to the client builder of MainApi.
final class ApiClientConfigurer extends Lambda implements Function1 {
    public static final ApiClientConfigurer INSTANCE = new ApiClientConfigurer();

    ApiClientConfigurer() {
        super(1);
    }

    /**
     * A new SignInterceptor is created on every configure call.
     */
    public final void configure(d0.b_2 builder) {
        builder.a(new SignInterceptor());
    }

    @Override
    public Object invoke(Object obj) {
        // This casts to d0.b_2, so any other argument throws ClassCastException. It always returns
        // Unit.
        configure((d0.b_2) obj);
        return Unit.INSTANCE;
    }
}
