/*
 * Declares one multipart POST to the CCB base URL, with the relative path given on each call
 * through {url} and the parts taken from a name-to-body map. The scalars converter returns the raw
 * response body as a String instead of a BaseResponse. CcbApiProvider builds the shared instance
 * once with CcbApiConfigurer, which adds the two cookie interceptors.
 */
package com.teldatro.inspection.api;

import zenmerix.integrate.net.ApiClient;
import zenmerix.integrate.net.ApiEndpoint;

import java.util.Map;

import kotlinx.coroutines.Deferred;

import okhttp3.RequestBody;

import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

@ApiEndpoint("https://ibsbjstar.ccb.com.cn/CCBIS/")
public interface CcbApi {
  CcbApiProvider Companion = CcbApiProvider.INSTANCE;
  /** The one client of this interface. */
  CcbApi instance = Companion.create();
  
  @POST("{url}")
  @Multipart
  Deferred<String> fetchUrl(@Path("url") String url, @PartMap Map<String, RequestBody> parts);
  
  public static final class CcbApiProvider {
    public final CcbApi create() {
      return ApiClient.instance.createService(CcbApi.class, ScalarsConverterFactory.create(), CcbApiConfigurer.INSTANCE);
    }
    
    static final CcbApiProvider INSTANCE = new CcbApiProvider();
    
    private CcbApiProvider() {}
  }
}
