/*
 * Singleton one-argument Kotlin function that takes an OkHttp client builder, adds a new
 * SignInterceptor to it and returns Unit, so it can be handed wherever a builder-configuring
 * function is expected.
 */
package com.teldatro.inspection.api;

import okhttp3.OkHttpClient;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Adds the request interceptor to the HTTP client builder.
final class ClientConfigurer extends Lambda implements Function1 {
    public static final ClientConfigurer INSTANCE = new ClientConfigurer();

    public final void configure(OkHttpClient.Builder builder) {
        builder.addInterceptor(new SignInterceptor());
    }

    @Override
    public Object invoke(Object o) {
        configure((OkHttpClient.Builder) o);
        return Unit.INSTANCE;
    }

    ClientConfigurer() {
        // The 1 passed to Lambda is the arity, matching invoke's single builder argument.
        super(1);
    }
}
