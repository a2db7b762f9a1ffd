/*
 * Declares the rescue calls as a Retrofit interface: one lists the services on offer and one posts
 * a new rescue order, both yielding a Deferred BaseResponse. RescueApiProvider.create builds the
 * single shared instance through ApiClient with RescueClientConfigurator, which adds a
 * SignInterceptor to the OkHttp client builder.
 */
package com.teldatro.inspection.api;

import retrofit2.http.POST;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Field;

import zenmerix.integrate.net.ApiClient;
import zenmerix.integrate.net.ApiEndpoint;

import com.teldatro.inspection.entity.BaseResponse;
import com.teldatro.inspection.entity.RescueCreateOrderEntity;
import com.teldatro.inspection.entity.RescueServiceEntity;

import java.util.List;

import kotlinx.coroutines.Deferred;

@ApiEndpoint("https://api.service.example/")
public interface RescueApi {

    /**
     * provider must stay above instance, because interface fields initialize in order and create
     * is called on provider.
     */
    RescueApi.RescueApiProvider provider = RescueApi.RescueApiProvider.INSTANCE;
    /** The one client of this interface. */
    RescueApi instance = provider.create();

    @POST("rescue/service")
    Deferred<BaseResponse<List<RescueServiceEntity>>> fetchRescueServices();

    /**
     * Most order fields are Strings and are left out when null. youhui_money is a primitive
     * double, so it is always sent, for example 0 as youhui_money=0.0. id_accident is a boxed
     * Integer and is dropped from the form when null.
     */
    @FormUrlEncoded
    @POST("rescue/createOrder")
    Deferred<BaseResponse<RescueCreateOrderEntity>> createRescueOrder(
            @Field("id") String id,
            @Field("order_type") String orderType,
            @Field("user_point") String userPoint,
            @Field("user_address") String userAddress,
            @Field("money") String money,
            @Field("youhui_money") double youhuiMoney,
            @Field("pay_money") String payMoney,
            @Field("destProvince") String destProvince,
            @Field("destCity") String destCity,
            @Field("destDistrict") String destDistrict,
            @Field("destAddress") String destAddress,
            @Field("id_accident") Integer idAccident,
            @Field("destLng") String destLng,
            @Field("destLat") String destLat
    );

    final class RescueApiProvider {
        static final RescueApiProvider INSTANCE = new RescueApiProvider();

        private RescueApiProvider() {}

        public final RescueApi create() {
            // The cast returns the built service as RescueApi, and the second argument is passed
            // as null.
            return (RescueApi) ApiClient.instance.createService(RescueApi.class, null, RescueClientConfigurator.INSTANCE);
        }
    }
}
