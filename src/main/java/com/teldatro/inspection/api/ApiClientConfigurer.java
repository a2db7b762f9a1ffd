package com.teldatro.inspection.api;

import okhttp3.OkHttpClient;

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
    public final void configure(OkHttpClient.Builder builder) {
        builder.addInterceptor(new SignInterceptor());
    }

    @Override
    public Object invoke(Object obj) {
        // This casts to OkHttpClient.Builder, so any other argument throws ClassCastException. It always returns
        // Unit.
        configure((OkHttpClient.Builder) obj);
        return Unit.INSTANCE;
    }
}
