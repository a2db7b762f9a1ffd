/*
 * Adds a SignInterceptor to the OkHttp builder for OrderApi, casting the generic invoke argument
 * to an OkHttpClient.Builder.
 */
package com.teldatro.inspection.api;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import okhttp3.OkHttpClient;

// Configures the HTTP client that OrderApi is created with.
final class OrderApiConfigurer extends Lambda implements Function1 {
  public static final OrderApiConfigurer INSTANCE = new OrderApiConfigurer();
  
  OrderApiConfigurer() {
    // Arity 1 matches the single builder argument.
    super(1);
  }
  
  public final void configure(OkHttpClient.Builder builder) {
    builder.addInterceptor(new SignInterceptor());
  }
  
  @Override
  public Object invoke(Object builder) {
    configure((OkHttpClient.Builder)builder);
    return Unit.INSTANCE;
  }
}
