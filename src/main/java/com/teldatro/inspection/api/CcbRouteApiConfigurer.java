/*
 * Adds the cookie-saving interceptor and then the cookie-attaching one to the OkHttp builder that
 * ApiClient passes in for CcbRouteApi.
 */
package com.teldatro.inspection.api;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import okhttp3.OkHttpClient;

// Configures the HTTP client that CcbRouteApi is created with.
final class CcbRouteApiConfigurer extends Lambda implements Function1 {
  public static final CcbRouteApiConfigurer INSTANCE = new CcbRouteApiConfigurer();
  
  CcbRouteApiConfigurer() {
    super(1);
  }
  
  public final void configure(OkHttpClient.Builder builder) {
    // This is the same pair in the same order as in CcbApiConfigurer: the save interceptor is the
    // outer one of the two.
    builder.addInterceptor(new CookieSaveInterceptor());
    builder.addInterceptor(new CookieAttachInterceptor());
  }
  
  @Override
  public Object invoke(Object builder) {
    configure((OkHttpClient.Builder)builder);
    return Unit.INSTANCE;
  }
}
