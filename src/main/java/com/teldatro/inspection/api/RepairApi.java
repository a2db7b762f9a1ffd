/*
 * Declares the Retrofit service for repair orders: creating one for a vehicle and package, buying
 * one with an amount and bill type, and settling one by order and seller. Each is a form-encoded
 * POST returning a coroutine Deferred of BaseResponse. The shared instance comes from
 * Factory.create, which adds a SignInterceptor to the client builder.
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
public interface RepairApi {

    Factory FACTORY = Factory.INSTANCE;
    /** The one client of this interface. */
    RepairApi instance = FACTORY.create();

    //维修流程
    @FormUrlEncoded
    @POST("repairOrder")
    Deferred<BaseResponse<OilOrderEntity>> repairOrder(
           @Field("seller_id") int seller_id,
            @Field("vehicle_sn") String vehicle_sn,
            @Field("pack_id") int pack_id,
            @Field("order_type") int order_type,
            @Field("payable") String payable,
            @Field("preferen") String preferen
    );

    @FormUrlEncoded
    @POST("buyRepaireOrder")
    Deferred<BaseResponse<OilOrderEntity>> buyRepairOrder(
    @Field("seller_id") int seller_id,
            @Field("amount") String amount,
            @Field("bill_type") int bill_type
    );

    @FormUrlEncoded
    @POST("dealRepair")
    Deferred<BaseResponse<OilOrderEntity>> dealRepair(
            @Field("order_id") int order_id,
            @Field("seller_id") int seller_id
    );

    final class Factory {
        static final Factory INSTANCE = new Factory();

        private Factory() {}

        public final RepairApi create() {
            //第二个参数使用默认值
            return (RepairApi) ApiClient.instance.createService(RepairApi.class, null, builder -> {
                builder.addInterceptor(new SignInterceptor());
                return Unit.INSTANCE;
            });
        }
    }

}
