/*
 * Declares configuration and lookup calls for app updates, inspection years and pricing, adverts,
 * questions, vehicle brands and models, oil numbers, car classes and sites, as Retrofit requests
 * returning Deferred BaseResponse values. ConfigApiProvider builds the single instance when the
 * interface initializes and passes ConfigApiConfigurer, so the client carries a SignInterceptor.
 * Methods marked @FormUrlEncoded send their @Field arguments as a form body, and the rest post
 * with no parameters. ConfigApiDefaults supplies type 1 when a Kotlin caller omits checkUpdate's
 * argument.
 */
package com.teldatro.inspection.api;

import zenmerix.integrate.net.ApiClient;
import zenmerix.integrate.net.ApiEndpoint;

import com.teldatro.inspection.entity.AdvertsEnity;
import com.teldatro.inspection.entity.BaseResponse;
import com.teldatro.inspection.entity.CarBrandEntity;
import com.teldatro.inspection.entity.CarClassEntity;
import com.teldatro.inspection.entity.CarModelEntity;
import com.teldatro.inspection.entity.CarSimpleEntity;
import com.teldatro.inspection.entity.CheckYearEntity;
import com.teldatro.inspection.entity.CheckoDataEntnity;
import com.teldatro.inspection.entity.LodgeTypeEnity;
import com.teldatro.inspection.entity.MeServiceEntity;
import com.teldatro.inspection.entity.SiteEntity;
import com.teldatro.inspection.entity.UpdateVersionEntity;
import com.teldatro.inspection.entity.CustomerServiceEntity;
import com.teldatro.inspection.entity.QuesDetailEntity;
import com.teldatro.inspection.entity.QuesListEntity;

import java.util.List;
import java.util.Map;

import kotlinx.coroutines.Deferred;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@ApiEndpoint("https://api.carservice.example/")
public interface ConfigApi {
  /**
   * Must stay above instance, because interface fields initialize in order and instance calls
   * Companion.create().
   */
  ConfigApiProvider Companion = ConfigApiProvider.INSTANCE;
  /** The one client of this interface. */
  ConfigApi instance = Companion.create();
  
  /**
   * type falls back to 1 when omitted through ConfigApiDefaults.
   */
  @FormUrlEncoded
  @POST("updateVersion")
  Deferred<BaseResponse<UpdateVersionEntity>> checkUpdate(@Field("type") int type);
  
  /**
   * The seller and class ids are both required ints, sent as form fields.
   */
  @FormUrlEncoded
  @POST("checkYear")
  Deferred<BaseResponse<List<CheckYearEntity>>> getCheckYears(@Field("seller_id") int sellerId, @Field("class_id") int classId);
  
  /**
   * Paged like the other list calls, narrowed to one advert position by position_id.
   */
  @FormUrlEncoded
  @POST("adverts")
  Deferred<BaseResponse<List<AdvertsEnity>>> getAdverts(@Field("page") int page, @Field("list_rows") int listRows, @Field("position_id") int positionId);
  
  /**
   * yearId is boxed, so it can be null, and Retrofit then leaves year_id out of the form. payable
   * is sent as a string.
   */
  @FormUrlEncoded
  @POST("checkoData")
  Deferred<BaseResponse<CheckoDataEntnity>> getCheckoData(@Field("seller_id") int sellerId, @Field("year_id") Integer yearId, @Field("class_id") int classId, @Field("payable") String payable);
  
  /**
   * The data is a Long value from the server.
   */
  @POST("hostTime")
  Deferred<BaseResponse<Long>> hostTime();
  
  @FormUrlEncoded
  @POST("questionList")
  Deferred<BaseResponse<List<QuesListEntity>>> getQuestions(@Field("ques_type") int quesType);
  
  @POST("lodgeType")
  Deferred<BaseResponse<List<LodgeTypeEnity>>> getLodgeTypes();
  
  /**
   * Brands come grouped under String keys, each mapping to a list.
   */
  @POST("vehicleBrand")
  Deferred<BaseResponse<Map<String, List<CarBrandEntity>>>> getVehicleBrands();
  
  @POST("centerNav")
  Deferred<BaseResponse<List<MeServiceEntity>>> getCenterNav();
  
  @POST("cartips")
  Deferred<BaseResponse<List<String>>> getCarTips();
  
  @POST("getAdvert")
  Deferred<BaseResponse<AdvertsEnity>> getAdvert();
  
  @FormUrlEncoded
  @POST("questionDetail")
  Deferred<BaseResponse<QuesDetailEntity>> getQuestionDetail(@Field("ques_id") int quesId);
  
  /**
   * Models are nested two levels: an outer String key, then an inner String key, then a list of
   * models.
   */
  @FormUrlEncoded
  @POST("vehicleModel")
  Deferred<BaseResponse<Map<String, Map<String, List<CarModelEntity>>>>> getVehicleModels(@Field("brand_id") int brandId);
  
  @POST("oilNum")
  Deferred<BaseResponse<List<Integer>>> getOilNums();
  
  @POST("questionType")
  Deferred<BaseResponse<List<CustomerServiceEntity>>> getQuestionTypes();
  
  @POST("carSimple")
  Deferred<BaseResponse<CarSimpleEntity>> getCarSimple();
  
  @POST("carClass")
  Deferred<BaseResponse<List<CarClassEntity>>> getCarClasses();
  
  @POST("siteList")
  Deferred<BaseResponse<List<SiteEntity>>> getSites();
  
  // Kotlin default-argument helpers: a set bit in mask means the argument was omitted.
  public static final class ConfigApiDefaults {
    /**
     * Bit 0 of mask marks type as omitted, which sets it to 1. For example, mask 1 with type 7
     * still sends 1, while mask 0 sends 7. A non-null superCall throws.
     */
    public static Deferred checkUpdate(ConfigApi api, int type, int mask, Object superCall) {
      if (superCall != null)
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateVersion"); 
      if ((mask & 0x1) != 0)
        type = 1; 
      return api.checkUpdate(type);
    }
  }
  
  public static final class ConfigApiProvider {
    /**
     * Only the configurer is supplied; the null converter means ApiClient's default.
     */
    public final ConfigApi create() {
      // A null converter leaves it at its default, and only the configurer is supplied.
      return (ConfigApi)ApiClient.instance.createService(ConfigApi.class, null, ConfigApiConfigurer.INSTANCE);
    }
    
    static final ConfigApiProvider INSTANCE = new ConfigApiProvider();
    
    private ConfigApiProvider() {}
  }
}
