/*
 * Declares the home-screen calls: the opening advert, seller reviews, the index pop-up, the home
 * page and home adverts. HomeApiProvider builds the single instance when the interface
 * initializes, using HomeApiConfigurer, which adds a SignInterceptor. getHomePage is the only GET
 * and sends query parameters with a cache header; the others are POSTs. HomeApiDefaults fills
 * omitted Kotlin arguments from the stored longitude, latitude, region and agent-type preferences
 * before calling the interface.
 */
package com.teldatro.inspection.api;

import zenmerix.integrate.net.ApiClient;
import zenmerix.integrate.net.ApiEndpoint;

import com.teldatro.inspection.entity.AgentTypePref;
import com.teldatro.inspection.entity.BaseResponse;
import com.teldatro.inspection.entity.HomeEntity;
import com.teldatro.inspection.entity.Indextanchuang;
import com.teldatro.inspection.entity.LatitudePref;
import com.teldatro.inspection.entity.LongitudePref;
import com.teldatro.inspection.entity.OpenAdvert;
import com.teldatro.inspection.entity.RegionIdPref;
import com.teldatro.inspection.entity.SellerDiscussEntity;

import java.util.List;

import kotlinx.coroutines.Deferred;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

@ApiEndpoint("https://api.carservice.example/")
public interface HomeApi {
  /**
   * Must stay declared before instance, which dereferences it during interface initialization.
   */
  HomeApiProvider Companion = HomeApiProvider.INSTANCE;
  /** The one client of this interface. */
  HomeApi instance = Companion.create();
  
  @POST("openAdvert")
  Deferred<BaseResponse<OpenAdvert>> getOpenAdvert();
  
  /**
   * Reviews are paged by page and list_rows for one seller_id.
   */
  @POST("sellerDiscuss")
  @FormUrlEncoded
  Deferred<BaseResponse<List<SellerDiscussEntity>>> getSellerDiscuss(@Field("seller_id") int sellerId, @Field("page") int page, @Field("list_rows") int listRows);
  
  @POST("indextanchuang")
  Deferred<BaseResponse<Indextanchuang>> getIndexTanchuang();
  
  /**
   * The request's max-age of 360000 seconds accepts a cached response up to 100 hours old.
   * Retrofit drops any null query value, so a missing coordinate or region is left out of the URL.
   */
  @Headers({"Cache-Control:public ,max-age=360000"})
  @GET("homePage")
  Deferred<BaseResponse<HomeEntity>> getHomePage(@Query("c_longitude") Double longitude, @Query("f_latitude") Double latitude, @Query("region_id") Integer regionId);
  
  /**
   * A null agentType leaves agent_type out of the form body.
   */
  @FormUrlEncoded
  @POST("homeAdverts")
  Deferred<BaseResponse<List<OpenAdvert>>> getHomeAdverts(@Field("agent_type") Integer agentType);
  
  public static final class HomeApiProvider {
    public final HomeApi create() {
      // A null converter keeps the default one, and the configurer adds the signing interceptor.
      return (HomeApi)ApiClient.instance.createService(HomeApi.class, null, HomeApiConfigurer.INSTANCE);
    }
    
    static final HomeApiProvider INSTANCE = new HomeApiProvider();
    
    private HomeApiProvider() {}
  }
  
  // Kotlin default-argument helpers: omitted arguments are read from the stored preferences.
  public static final class HomeApiDefaults {
    /**
     * Mask bits: 1 is longitude, 2 is latitude and 4 is regionId. For example, mask 5 reads
     * longitude and region from the preferences but keeps the latitude that was passed in.
     * Coordinates pass 0.0 to getValue.
     */
    public static Deferred getHomePage(HomeApi api, Double longitude, Double latitude, Integer regionId, int mask, Object superCall) {
      if (superCall != null)
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: homePage"); 
      if ((mask & 0x1) != 0)
        longitude = LongitudePref.INSTANCE.getValue(Double.valueOf(0.0)); 
      if ((mask & 0x2) != 0)
        latitude = LatitudePref.INSTANCE.getValue(Double.valueOf(0.0)); 
      if ((mask & 0x4) != 0)
        regionId = RegionIdPref.INSTANCE.getValue(); 
      return api.getHomePage(longitude, latitude, regionId);
    }
    
    /**
     * Bit 0 of mask replaces agentType with the stored AgentTypePref value.
     */
    public static Deferred getHomeAdverts(HomeApi api, Integer agentType, int mask, Object superCall) {
      if (superCall != null)
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: homeAdverts"); 
      if ((mask & 0x1) != 0)
        agentType = AgentTypePref.INSTANCE.getValue(); 
      return api.getHomeAdverts(agentType);
    }
  }
}
