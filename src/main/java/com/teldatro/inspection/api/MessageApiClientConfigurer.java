package com.teldatro.inspection.api;

import okhttp3.OkHttpClient;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Adds the signing interceptor to the client builder of MessageApi.
final class MessageApiClientConfigurer extends Lambda implements Function1 {
    public static final MessageApiClientConfigurer INSTANCE = new MessageApiClientConfigurer();

    MessageApiClientConfigurer() {
        super(1);
    }

    public final void configure(OkHttpClient.Builder builder) {
        // A new SignInterceptor is created per configure call, as in the MainApi and OrderApi2
        // configurers.
        builder.addInterceptor(new SignInterceptor());
    }

    @Override
    public Object invoke(Object obj) {
        // Casting to OkHttpClient.Builder means any other argument throws ClassCastException.
        configure((OkHttpClient.Builder) obj);
        return Unit.INSTANCE;
    }
}
