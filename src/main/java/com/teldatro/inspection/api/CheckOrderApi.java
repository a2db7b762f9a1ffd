/*
 * Declares the Retrofit service for the vehicle-inspection order calls. Creating an order is a
 * multipart request, and the other calls are form-encoded or empty POSTs that read prices, settle
 * an order and change its appointment date and time. Each call returns a coroutine Deferred
 * holding a BaseResponse. One shared instance is built when the interface is first initialized:
 * Factory.create asks ApiClient.instance.createService for the implementation and, through a
 * callback, adds a SignInterceptor to the builder it is given.
 */
package com.teldatro.inspection.api;

import com.teldatro.inspection.entity.BaseResponse;
import com.teldatro.inspection.entity.CheckOrderEnity;
import com.teldatro.inspection.entity.OilOrderEntity;

import zenmerix.integrate.net.ApiClient;
import zenmerix.integrate.net.ApiEndpoint;

import kotlin.Unit;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

import java.util.Map;

import kotlinx.coroutines.Deferred;

@ApiEndpoint("https://api.backend.example/")
public interface CheckOrderApi {

    /**
     * FACTORY must be declared above instance, because interface fields are initialized in textual
     * order and instance is built by calling create on it; swapping them would call create on
     * null.
     */
    Factory FACTORY = Factory.INSTANCE;
    /** The one client of this interface. */
    CheckOrderApi instance = FACTORY.create();

    //下面是验车流程
    //用户创建验车订单
    @Multipart
    @POST("ruleCheckOrder")
    Deferred<BaseResponse<OilOrderEntity>> ruleCheckOrder(
            @Part("seller_id") RequestBody seller_id,
            @Part("vehicle_sn") RequestBody vehicle_sn,
            @Part("class_id") RequestBody class_id,
            @Part("class_name") RequestBody class_name,
            @Part("elding") RequestBody elding,
            @Part("weight") RequestBody weight,
            @Part("real_name") RequestBody real_name,
            @Part("vin_code") RequestBody vin_code,
            @Part("phone") RequestBody phone,
            @Part("yuyue_date") RequestBody yuyue_date,
            @Part("yuyue_time") RequestBody yuyue_time,
            @Part("payable") RequestBody payable,
            @Part("preferen") RequestBody preferen,
            @Part("year_id") RequestBody year_id,
            @Part("belong") RequestBody belong,
            @PartMap Map<String, RequestBody> parts
    );

    @POST("goldPrice")
    Deferred<BaseResponse<CheckOrderEnity>> getGoldPrice();

    /**
     * Retrofit turns the int arguments into decimal strings in the form body, so order 42 and
     * seller 7 go out as order_id=42&seller_id=7.
     */
    @FormUrlEncoded
    @POST("dealCheck")
    Deferred<BaseResponse<OilOrderEntity>> dealCheck(
            @Field("order_id") int order_id,
            @Field("seller_id") int seller_id
    );

    @FormUrlEncoded
    @POST("checkChange")
    Deferred<BaseResponse<OilOrderEntity>> checkChange(
            @Field("order_id") int order_id,
            @Field("seller_id") int seller_id,
            @Field("yuyue_date") String yuyue_date,
            @Field("yuyue_time") String yuyue_time
    );

    final class Factory {
        static final Factory INSTANCE = new Factory();

        private Factory() {}

        public final CheckOrderApi create() {
            //第二个参数使用默认值
            return (CheckOrderApi) ApiClient.instance.createService(CheckOrderApi.class, null, builder -> {
                builder.addInterceptor(new SignInterceptor());
                return Unit.INSTANCE;
            });
        }
    }

}
