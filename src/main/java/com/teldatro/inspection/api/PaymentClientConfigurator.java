package com.teldatro.inspection.api;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import okhttp3.OkHttpClient;

// Adds the request interceptor to the client builder.
final class PaymentClientConfigurator extends Lambda implements Function1 {
    public static final PaymentClientConfigurator INSTANCE = new PaymentClientConfigurator();

    public final void addInterceptor(OkHttpClient.Builder receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        receiver.addInterceptor(new SignInterceptor());
    }

    @Override
    public Object invoke(Object o) {
        // The cast means any argument other than an OkHttpClient.Builder throws ClassCastException.
        addInterceptor((OkHttpClient.Builder) o);
        return Unit.INSTANCE;
    }

    PaymentClientConfigurator() {
        super(1);
    }
}
