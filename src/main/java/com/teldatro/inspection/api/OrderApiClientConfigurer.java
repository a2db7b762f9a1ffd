package com.teldatro.inspection.api;

import okhttp3.OkHttpClient;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Adds the signing interceptor to the client builder of OrderApi2.
final class OrderApiClientConfigurer extends Lambda implements Function1 {
    public static final OrderApiClientConfigurer INSTANCE = new OrderApiClientConfigurer();

    OrderApiClientConfigurer() {
        super(1);
    }

    public final void configure(OkHttpClient.Builder builder) {
        // A fresh SignInterceptor is created on each configure call rather than shared.
        builder.addInterceptor(new SignInterceptor());
    }

    @Override
    public Object invoke(Object obj) {
        // A non-OkHttpClient.Builder argument throws ClassCastException, and the return is always Unit.
        configure((OkHttpClient.Builder) obj);
        return Unit.INSTANCE;
    }
}
