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
      // A null converter keeps the default one, and the configurer adds the signing interceptor.
      return (CcbServletApi)ApiClient.instance.createService(CcbServletApi.class, null, CcbServletApiConfigurer.INSTANCE);
    }
    
    static final CcbServletApiProvider INSTANCE = new CcbServletApiProvider();
    
    private CcbServletApiProvider() {}
  }
}
