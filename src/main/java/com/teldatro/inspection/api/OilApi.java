/*
 * Declares the Retrofit service for the fuel-order calls, from planning an order by seller and
 * location through bonus checks and placing the order to invoices and pay types. Every call is a
 * POST returning a coroutine Deferred of BaseResponse, and all but getInvoice send form-encoded
 * fields. The shared instance is built the same way as the other services here, through
 * Factory.create with a SignInterceptor added to the client builder.
 */
package com.teldatro.inspection.api;

import com.teldatro.inspection.entity.BaseResponse;
import com.teldatro.inspection.entity.BeforOilOrderEntity;
import com.teldatro.inspection.entity.FuelCreateOrderEntity;
import com.teldatro.inspection.entity.GetInvoiceEntity;
import com.teldatro.inspection.entity.OilOrderEntity;
import com.teldatro.inspection.entity.OilUsableBonusEntity;
import com.teldatro.inspection.entity.PayTypesNewEntity;

import zenmerix.integrate.net.ApiClient;
import zenmerix.integrate.net.ApiEndpoint;

import kotlin.Unit;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import kotlinx.coroutines.Deferred;

@ApiEndpoint("https://api.backend.example/")
public interface OilApi {

    /**
     * Must stay above instance: interface fields initialize in order, and instance's initializer
     * calls create on FACTORY.
     */
    Factory FACTORY = Factory.INSTANCE;
    /** The one client of this interface. */
    OilApi instance = FACTORY.create();

    @FormUrlEncoded
    @POST("beforeOilOrder")
    Deferred<BaseResponse<BeforOilOrderEntity>> beforeOilOrder(
            @Field("order_id") int order_id
    );

    @FormUrlEncoded
    @POST("planOilOrder")
    Deferred<BaseResponse<FuelCreateOrderEntity>> planOilOrder(
            @Field("seller_id") int seller_id,
            @Field("longitude") double longitude,
            @Field("latitude") double latitude
    );

    @FormUrlEncoded
    @POST("oilUsable")
    Deferred<BaseResponse<OilUsableBonusEntity>> oilUsable(
            @Field("seller_id") int seller_id,
            @Field("item_id") int item_id,
            @Field("payable") String payable,
            @Field("on") String on
    );

    @FormUrlEncoded
    @POST("ruleOilOrder")
    Deferred<BaseResponse<OilOrderEntity>> ruleOilOrder(
            @Field("seller_id") int seller_id,
            @Field("vehicle_sn") String vehicle_sn,
            @Field("item_id") int item_id,
            @Field("oil_gun") int oil_gun,
            @Field("oil_litre") String oil_litre,
            @Field("payable") String payable,
            @Field("preferen") String preferen,
            @Field("longitude") double longitude,
            @Field("latitude") double latitude,
            @Field("is_inv") String is_inv,
            @Field("bonus_id") String bonus_id,
            @Field("on") String on
    );

    /**
     * The form keys, not the Java parameter names, are what the server receives: fapiao_number is
     * sent as tai, fapiao_type as shui, and so on down to fapiao_date sent as address.
     */
    @FormUrlEncoded
    @POST("invoice")
    Deferred<BaseResponse<OilOrderEntity>> invoice(
            @Field("type") int type,
            @Field("tai") String fapiao_number,
            @Field("shui") String fapiao_type,
            @Field("kai") String fapiao_fatop,
            @Field("acct") String fapiao_texi,
            @Field("phone") String fapiao_fees,
            @Field("address") String fapiao_date
    );

    /**
     * Boxed Integer parameters let callers pass null, and Retrofit leaves a null field out of the
     * form entirely instead of sending an empty value.
     */
    @FormUrlEncoded
    @POST("payTypesNew")
    Deferred<BaseResponse<PayTypesNewEntity>> payTypesNew(
            @Field("type") String type,
            @Field("order_id") Integer order_id,
            @Field("seller_id") Integer seller_id
    );

    /**
     * Takes the same fields as oilUsable except bonus_id in place of on, and parses into the same
     * entity type.
     */
    @FormUrlEncoded
    @POST("oilUsableBonus")
    Deferred<BaseResponse<OilUsableBonusEntity>> oilUsableBonus(
            @Field("seller_id") int seller_id,
            @Field("item_id") int item_id,
            @Field("payable") String payable,
            @Field("bonus_id") String bonus_id
    );

    /**
     * Has no form annotation and no fields, so the POST goes out with an empty body.
     */
    @POST("getInvoice")
    Deferred<BaseResponse<GetInvoiceEntity>> getInvoice();

    final class Factory {
        static final Factory INSTANCE = new Factory();

        private Factory() {}

        public final OilApi create() {
            //第二个参数使用默认值
            return (OilApi) ApiClient.instance.createService(OilApi.class, null, builder -> {
                builder.addInterceptor(new SignInterceptor());
                return Unit.INSTANCE;
            });
        }
    }

}
