package com.teldatro.inspection.api;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import okhttp3.OkHttpClient;

// Adds the request interceptor to the client builder.
final class LoginClientConfigurator extends Lambda implements Function1 {
    public static final LoginClientConfigurator INSTANCE = new LoginClientConfigurator();

    public final void addInterceptor(OkHttpClient.Builder receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        receiver.addInterceptor(new SignInterceptor());
    }

    @Override
    public Object invoke(Object var1) {
        // The cast means any argument other than an OkHttpClient.Builder throws ClassCastException.
        this.addInterceptor((OkHttpClient.Builder)var1);
        return Unit.INSTANCE;
    }

    LoginClientConfigurator() {
        super(1);
    }
}
