package com.teldatro.inspection.api;

import zenmerix.integrate.net.ApiClient;
import zenmerix.integrate.net.ApiEndpoint;

import com.teldatro.inspection.entity.BaseResponse;

import kotlinx.coroutines.Deferred;

import retrofit2.http.POST;

@ApiEndpoint("https://api.carservice.example/")
public interface CcbServletApi {
  CcbServletApiProvider Companion = CcbServletApiProvider.INSTANCE;
  /** The one client of this interface. */
  CcbServletApi instance = Companion.create();
  
  /**
   * This sends an empty POST. The payload is typed Object, so callers get no typed data beyond the
   * BaseResponse envelope.
   */
  @POST("ccbServlet")
  Deferred<BaseResponse<Object>> callServlet();
  
  public static final class CcbServletApiProvider {
    public final CcbServletApi create() {
      // Mask 2 keeps the default converter, and the configurer adds the signing interceptor.
      return (CcbServletApi)ApiClient.createService$default(ApiClient.instance, CcbServletApi.class, null, CcbServletApiConfigurer.INSTANCE, 2, null);
    }
    
    static final CcbServletApiProvider INSTANCE = new CcbServletApiProvider();
    
    private CcbServletApiProvider() {}
  }
}
