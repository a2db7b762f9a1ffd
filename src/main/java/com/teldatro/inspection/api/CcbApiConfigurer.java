/*
 * Adds CookieSaveInterceptor and then CookieAttachInterceptor to the OkHttp builder when ApiClient
 * invokes it as a one-argument function.
 */
package com.teldatro.inspection.api;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import okhttp3.OkHttpClient;

// Configures the HTTP client that CcbApi is created with.
final class CcbApiConfigurer extends Lambda implements Function1 {
  public static final CcbApiConfigurer INSTANCE = new CcbApiConfigurer();
  
  CcbApiConfigurer() {
    super(1);
  }
  
  public final void configure(OkHttpClient.Builder builder) {
    // OkHttp runs application interceptors in the order added, so the save interceptor sees each
    // request first and each response last.
    builder.addInterceptor(new CookieSaveInterceptor());
    builder.addInterceptor(new CookieAttachInterceptor());
  }
  
  @Override
  public Object invoke(Object builder) {
    configure((OkHttpClient.Builder)builder);
    return Unit.INSTANCE;
  }
}
