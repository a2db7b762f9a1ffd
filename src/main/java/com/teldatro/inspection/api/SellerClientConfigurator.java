package com.teldatro.inspection.api;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import okhttp3.OkHttpClient;

// Adds the request interceptor to the client builder.
final class SellerClientConfigurator extends Lambda implements Function1 {
    public static final SellerClientConfigurator INSTANCE = new SellerClientConfigurator();

    public final void addInterceptor(OkHttpClient.Builder receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        receiver.addInterceptor(new SignInterceptor());
    }


    @Override
    public Object invoke(final Object var1) {
        // The cast means any argument other than an OkHttpClient.Builder throws ClassCastException.
        addInterceptor((OkHttpClient.Builder) var1);
        return Unit.INSTANCE;
    }

    SellerClientConfigurator() {
        super(1);
    }
}
