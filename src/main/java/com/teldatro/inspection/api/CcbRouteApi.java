/*
 * Declares a single form-encoded POST to CCBCommonTXRoute on a second CCB host, sending each map
 * entry as a form field. The scalars converter yields the body as a plain String.
 * CcbRouteApiProvider builds the instance with the same pair of cookie interceptors that CcbApi
 * uses.
 */
package com.teldatro.inspection.api;

import zenmerix.integrate.net.ApiClient;
import zenmerix.integrate.net.ApiEndpoint;

import java.util.Map;

import kotlinx.coroutines.Deferred;

import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@ApiEndpoint("https://ea.ccb.com:442/NCCB/")
public interface CcbRouteApi {
  CcbRouteApiProvider Companion = CcbRouteApiProvider.INSTANCE;
  /** The one client of this interface. */
  CcbRouteApi instance = Companion.create();
  
  @POST("CCBCommonTXRoute")
  @FormUrlEncoded
  Deferred<String> postRoute(@FieldMap Map<String, String> params);
  
  public static final class CcbRouteApiProvider {
    public final CcbRouteApi create() {
      return ApiClient.instance.createService(CcbRouteApi.class, ScalarsConverterFactory.create(), CcbRouteApiConfigurer.INSTANCE);
    }
    
    static final CcbRouteApiProvider INSTANCE = new CcbRouteApiProvider();
    
    private CcbRouteApiProvider() {}
  }
}
