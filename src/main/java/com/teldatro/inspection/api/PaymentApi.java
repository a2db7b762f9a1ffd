/*
 * Declares the wallet and payment calls as a Retrofit interface and builds one shared
 * implementation through PaymentApiProvider, whose configurator adds a SignInterceptor to the
 * OkHttp client builder. Recharge, coupon lookup, order pricing, order creation and payment each
 * post a form and yield a Deferred BaseResponse. DefaultImpls fills defaults for five of the
 * methods. In each, a mask with one bit per parameter position, counted from zero, picks which
 * arguments are replaced before the interface method is called. A value replaced by null drops its
 * field from the form, while an empty string or a zero still sends it.
 */
package com.teldatro.inspection.api;

import retrofit2.http.POST;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Field;

import zenmerix.integrate.net.ApiClient;
import zenmerix.integrate.net.ApiEndpoint;

import com.teldatro.inspection.entity.BaseResponse;
import com.teldatro.inspection.entity.CreateRechargeEntity;
import com.teldatro.inspection.entity.OrderComputeEnity;
import com.teldatro.inspection.entity.PayResultEnity;
import com.teldatro.inspection.entity.PayTypesEnity;
import com.teldatro.inspection.entity.UsableBonusEnity;
import com.teldatro.inspection.entity.WalletRechargeEntity;

import java.util.List;

import kotlinx.coroutines.Deferred;

@ApiEndpoint("https://api.service.example/")
public interface PaymentApi {
    /**
     * This is declared ahead of instance, since interface fields initialize top to bottom and
     * create needs provider to be set.
     */
    PaymentApiProvider provider = PaymentApiProvider.INSTANCE;
    /** The one client of this interface. */
    PaymentApi instance = provider.create();

    @POST("recharge")
    Deferred<BaseResponse<WalletRechargeEntity>> fetchRecharge();

    /**
     * page, list_rows, type, seller_id and order_id are ints and are always sent as decimal text.
     * canyin_apply and pay_id are Strings and are left out when null.
     */
    @FormUrlEncoded
    @POST("usableBonus")
    Deferred<BaseResponse<List<UsableBonusEnity>>> fetchUsableBonus(
            @Field("page") int page,
            @Field("list_rows") int pageSize,
            @Field("type") int type,
            @Field("seller_id") int idSeller,
            @Field("order_id") int idOrder,
            @Field("canyin_apply") String isCanyin,
            @Field("pay_id") String payWay
    );

    /**
     * It sends the same seller and order ids as fetchUsableBonus plus bonus_id; the isCanyin value
     * goes out under the field name on here, not canyin_apply.
     */
    @FormUrlEncoded
    @POST("orderCompute")
    Deferred<BaseResponse<OrderComputeEnity>> orderCompute(
            @Field("seller_id") int idSeller,
            @Field("order_id") int idOrder,
            @Field("bonus_id") String idBonus,
            @Field("type") int type,
            @Field("pay_id") String payWay,
            @Field("on") String isCanyin
    );

    @FormUrlEncoded
    @POST("createOrder")
    Deferred<BaseResponse<CreateRechargeEntity>> createOrder(@Field("id") int id,
                                                    @Field("pay_canal") String payWay
    );

    @FormUrlEncoded
    @POST("passCheck")
    Deferred<BaseResponse<Object>> checkPass(@Field("pass") String pass);

    /**
     * idSeller is a boxed Integer, so a null value omits seller_id, whereas the default in
     * DefaultImpls.payTypes is 0, which is sent as seller_id=0.
     */
    @FormUrlEncoded
    @POST("payTypes")
    Deferred<BaseResponse<List<PayTypesEnity>>> payTypes(@Field("type") String type,
                                                     @Field("seller_id") Integer idSeller);

    @FormUrlEncoded
    @POST("refound")
    Deferred<BaseResponse<Object>> refund(@Field("reson") String reson,
                                 @Field("yue") String yue);

    /**
     * longitude and latitude are boxed Doubles, so null drops them from the form; the defaults in
     * DefaultImpls send 0.0 instead.
     */
    @FormUrlEncoded
    @POST("createOrderElse")
    Deferred<BaseResponse<CreateRechargeEntity>> createOrderElse(@Field("money") String money,
                                                       @Field("orderNo") String uuid,
                                                       @Field("pay_canal") String payWay,
                                                       @Field("bill_type") int billType,
                                                       @Field("longitude") Double longitude,
                                                       @Field("bonus_id") String bonus_id,
                                                       @Field("latitude") Double latitude,
                                                       @Field("openid") String openID,
                                                       @Field("on") String canyinApply);

    @FormUrlEncoded
    @POST("eOrderPay")
    Deferred<BaseResponse<CreateRechargeEntity>> eOrderPay(
            @Field("order_id") String orderId,
            @Field("money") String moeny,
            @Field("bill_type") String billType,
            @Field("pay_id") String payWay,
            @Field("bonus_id") String bonusId,
            @Field("pay_pwd") String payPwd,
            @Field("pass_type") String passType
    );

    /**
     * Unlike in createOrderElse, longitude and latitude here are primitive doubles, so they are
     * always sent. The response body is a plain String.
     */
    @FormUrlEncoded
    @POST("orderPay")
    Deferred<BaseResponse<String>> orderPay(
            @Field("seller_id") String sellerId,
            @Field("orderNo") String orderNo,
            @Field("bonus_id") String bonusId,
            @Field("bill_type") String billType,
            @Field("pay_id") String payId,
            @Field("money") String money,
            @Field("pay_pwd") String payPwd,
            @Field("longitude") double longitude,
            @Field("latitude") double latitude,
            @Field("pass_type") String passType
    );

    @POST("priceClick")
    Deferred<BaseResponse<String>> clickPrice();

    @FormUrlEncoded
    @POST("chargeRe")
    Deferred<BaseResponse<PayResultEnity>> fetchChargeResult(@Field("bill_sn") String billSn);

    @POST("chargeRandom")
    Deferred<BaseResponse<WalletRechargeEntity>> fetchRandomCharge();

    // Fills in the default arguments whose bits are set in mask.
    final class DefaultImpls {

        /**
         * The mask bits go by position. Bits 0x10 (longitude) and 0x40 (latitude) become 0.0, bit
         * 0x80 (openID) becomes an empty string, and bit 0x100 (canyinApply) becomes null. Bit
         * 0x20 is never read, so bonus_id is passed as given, like money, uuid, payWay and
         * billType. Example: mask 0x150 sends longitude=0.0 and latitude=0.0 and leaves out the on
         * field.
         */
        public static Deferred createOrderElse(
                PaymentApi api,
                String money,
                String uuid,
                String payWay,
                int billType,
                Double longitude,
                String bonus_id,
                Double latitude,
                String openID,
                String canyinApply,
                int mask,
                Object marker) {
            // Any non-null marker throws before any default is applied.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createOrderElse");
            }
            if ((mask & 0x10) != 0) {
                // 0.0 is boxed into a Double here, so the field is sent rather than skipped.
                longitude = 0.0;
            }
            if ((mask & 0x40) != 0) {
                latitude = 0.0;
            }
            if ((mask & 0x80) != 0) {
                openID = "";
            }
            if ((mask & 0x100) != 0) {
                // The default is null rather than an empty string, so Retrofit leaves the on field
                // out entirely.
                canyinApply = null;
            }
            return api.createOrderElse(money,uuid,payWay,billType,longitude,bonus_id,latitude,openID,canyinApply);
        }

        /**
         * Only bit 0x200 is read, for passType at position 9. It becomes an empty string, so
         * pass_type= is still sent, and the other nine arguments are never replaced.
         */
        public static Deferred orderPay(
            PaymentApi api,
            String sellerId,
            String orderNo,
            String bonusId,
            String billType,
            String payId,
            String money,
            String payPwd,
            double longitude,
            double latitude,
            String passType,
            int mask,
            Object marker
        ) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: orderPay");
            }
            if ((mask & 0x200) != 0) {
                passType = "";
            }
            return api.orderPay(sellerId,orderNo,bonusId,billType,payId,money,payPwd,longitude,latitude,passType);
        }

        /**
         * Bit 0x40 marks passType, the seventh parameter, and swaps it for an empty string; every
         * other argument passes through unchanged.
         */
        public static Deferred eOrderPay(
                PaymentApi api,
                String orderId,
                String moeny,
                String billType,
                String payWay,
                String bonusId,
                String payPwd,
                String passType,
                int mask,
                Object marker
        ) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: eOrderPay");
            }
            if ((mask & 0x40) != 0) {
                passType = "";
            }
            return api.eOrderPay(orderId,moeny,billType,payWay,bonusId,payPwd,passType);
        }

        /**
         * Bit 2 marks idSeller, the second parameter. It becomes 0, which is sent as seller_id=0,
         * and type never defaults.
         */
        public static Deferred payTypes(
                PaymentApi api,
                String type,
                Integer idSeller,
                int mask,
                Object marker
        ) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: payTypes");
            }
            if ((mask & 2) != 0) {
                idSeller = 0;
            }
            return api.payTypes(type,idSeller);
        }

        /**
         * Bit 0x20 marks on, the sixth parameter. It becomes null, so the on field is left out of
         * the form.
         */
        public static Deferred orderCompute(
                PaymentApi api,
                int idSeller,
                int idOrder,
                String idBonus,
                int type,
                String payWay,
                String on,
                int mask,
                Object marker
        ) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: orderCompute");
            }
            if ((mask & 0x20) != 0) {
                on = null;
            }
            return api.orderCompute(idSeller,idOrder,idBonus,type,payWay,on);
        }
    }

    final class PaymentApiProvider {
        static final PaymentApiProvider INSTANCE = new PaymentApiProvider();

        private PaymentApiProvider() {}

        /**
         * This is called once, through the instance field. PaymentClientConfigurator.INSTANCE is
         * passed in so that a new SignInterceptor can be added to the OkHttp builder.
         */
        public final PaymentApi create() {
            return (PaymentApi) ApiClient.instance.createService(PaymentApi.class, null, PaymentClientConfigurator.INSTANCE);
        }
    }
}
