/*
 * Declares the order and gold calls: paying, order details, page views, cancelling, confirming
 * receipt, listing and exchanging. Each call returns a Deferred BaseResponse. OrderApiProvider
 * builds the one instance when the interface initializes, with OrderApiConfigurer adding a
 * SignInterceptor. Most order actions identify the order by a gold_id string.
 */
package com.teldatro.inspection.api;

import zenmerix.integrate.net.ApiClient;
import zenmerix.integrate.net.ApiEndpoint;

import com.teldatro.inspection.entity.BaseResponse;
import com.teldatro.inspection.entity.JcjDetailEntity;
import com.teldatro.inspection.entity.inspectIndex;
import com.teldatro.inspection.entity.inspectList;
import com.teldatro.inspection.entity.pageView;

import java.util.List;
import java.util.Map;

import kotlinx.coroutines.Deferred;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

@ApiEndpoint("https://api.carservice.example/")
public interface OrderApi {
  /**
   * Must precede instance, whose initializer calls Companion.create().
   */
  OrderApiProvider Companion = OrderApiProvider.INSTANCE;
  /** The one client of this interface. */
  OrderApi instance = Companion.create();
  
  /**
   * A multipart body: every entry of the parts map becomes a part, and gold_id is added as one
   * more named part.
   */
  @POST("fukuan")
  @Multipart
  Deferred<BaseResponse<Object>> payOrder(@PartMap Map<String, RequestBody> parts, @Part("gold_id") String goldId);
  
  @POST("jcjDetail")
  Deferred<BaseResponse<JcjDetailEntity>> getJcjDetail();
  
  @POST("pageView")
  @FormUrlEncoded
  Deferred<BaseResponse<pageView>> getPageView(@Field("gold_id") String goldId);
  
  @FormUrlEncoded
  @POST("cancel")
  Deferred<BaseResponse<Object>> cancelOrder(@Field("gold_id") String goldId);
  
  @FormUrlEncoded
  @POST("confirmRec")
  Deferred<BaseResponse<Object>> confirmReceipt(@Field("gold_id") String goldId);
  
  /**
   * bill_type is sent as a string, both here and in exchangeGold.
   */
  @POST("inspectList")
  @FormUrlEncoded
  Deferred<BaseResponse<List<inspectList>>> getInspectList(@Field("bill_type") String billType);
  
  @POST("inspectIndex")
  Deferred<BaseResponse<inspectIndex>> getInspectIndex();
  
  @POST("exchange")
  @FormUrlEncoded
  Deferred<BaseResponse<Object>> exchangeGold(@Field("bill_type") String billType, @Field("gold_num") String goldNum);
  
  public static final class OrderApiProvider {
    public final OrderApi create() {
      // A null converter keeps the default one, and the configurer adds the signing interceptor.
      return (OrderApi)ApiClient.instance.createService(OrderApi.class, null, OrderApiConfigurer.INSTANCE);
    }
    
    static final OrderApiProvider INSTANCE = new OrderApiProvider();
    
    private OrderApiProvider() {}
  }
}
