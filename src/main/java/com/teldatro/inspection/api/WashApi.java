/*
 * Declares the Retrofit service with a single wash-order call, a form-encoded POST of item,
 * seller, two prices and vehicle that returns a coroutine Deferred of BaseResponse; the shared
 * instance is built by Factory.create with a SignInterceptor added.
 */
package com.teldatro.inspection.api;

import com.teldatro.inspection.entity.BaseResponse;
import com.teldatro.inspection.entity.OilOrderEntity;

import zenmerix.integrate.net.ApiClient;
import zenmerix.integrate.net.ApiEndpoint;

import kotlin.Unit;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import kotlinx.coroutines.Deferred;

@ApiEndpoint("https://api.backend.example/")
public interface WashApi {

    /**
     * Kept above instance, whose initializer calls create on it.
     */
    Factory FACTORY = Factory.INSTANCE;
    /** The one client of this interface. */
    WashApi instance = FACTORY.create();

    //洗车流程
    @FormUrlEncoded
    @POST("washOrder")
    Deferred<BaseResponse<OilOrderEntity>> washOrder(
            @Field("item_id") int item_id,
            @Field("seller_id") int seller_id,
            @Field("member_price") String member_price,
            @Field("shop_price") String shop_price,
            @Field("vehicle_sn") String vehicle_sn
    );

    final class Factory {
        static final Factory INSTANCE = new Factory();

        private Factory() {}

        public final WashApi create() {
            //第二个参数使用默认值
            return (WashApi) ApiClient.instance.createService(WashApi.class, null, builder -> {
                builder.addInterceptor(new SignInterceptor());
                // createService takes a callback typed to return Kotlin's Unit, so the Java lambda
                // returns Unit.INSTANCE explicitly.
                return Unit.INSTANCE;
            });
        }
    }

}
