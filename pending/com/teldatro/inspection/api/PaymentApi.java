package com.teldatro.inspection.api;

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
@d.j
public interface PaymentApi {
    /**
     * Interface fields are implicitly public, static and final, so every caller shares this one
     * provider.
     */
    PaymentApiProvider provider = PaymentApiProvider.INSTANCE;

    @g.a0.m("recharge")
    Deferred<BaseResponse<WalletRechargeEntity>> fetchRecharge();

    @g.a0.d_2
    @g.a0.m("usableBonus")
    Deferred<BaseResponse<List<UsableBonusEnity>>> fetchUsableBonus(
            @g.a0.b_2("page") int page,
            @g.a0.b_2("list_rows") int pageSize,
            @g.a0.b_2("type") int type,
            @g.a0.b_2("seller_id") int idSeller,
            @g.a0.b_2("order_id") int idOrder,
            @g.a0.b_2("canyin_apply") String isCanyin,
            @g.a0.b_2("pay_id") String payWay
    );

    /**
     * The isCanyin value goes out under "on" here, but under "canyin_apply" in fetchUsableBonus.
     */
    @g.a0.d_2
    @g.a0.m("orderCompute")
    Deferred<BaseResponse<OrderComputeEnity>> orderCompute(
            @g.a0.b_2("seller_id") int idSeller,
            @g.a0.b_2("order_id") int idOrder,
            @g.a0.b_2("bonus_id") String idBonus,
            @g.a0.b_2("type") int type,
            @g.a0.b_2("pay_id") String payWay,
            @g.a0.b_2("on") String isCanyin
    );

    /**
     * The pay method goes out under "pay_canal", as in createOrderElse, where the other calls use
     * "pay_id".
     */
    @g.a0.d_2
    @g.a0.m("createOrder")
    Deferred<BaseResponse<CreateRechargeEntity>> createOrder(@g.a0.b_2("id") int id,
                                                    @g.a0.b_2("pay_canal") String payWay
    );

    @g.a0.d_2
    @g.a0.m("passCheck")
    Deferred<BaseResponse<Object>> checkPass(@g.a0.b_2("pass") String pass);

    @g.a0.d_2
    @g.a0.m("payTypes")
    Deferred<BaseResponse<List<PayTypesEnity>>> payTypes(@g.a0.b_2("type") String type,
                                                     @g.a0.b_2("seller_id") Integer idSeller);

    @g.a0.d_2
    @g.a0.m("refound")
    Deferred<BaseResponse<Object>> refund(@g.a0.b_2("reson") String reson,
                                 @g.a0.b_2("yue") String yue);

    @g.a0.d_2
    @g.a0.m("createOrderElse")
    Deferred<BaseResponse<CreateRechargeEntity>> createOrderElse(@g.a0.b_2("money") String money,
                                                       @g.a0.b_2("orderNo") String uuid,
                                                       @g.a0.b_2("pay_canal") String payWay,
                                                       @g.a0.b_2("bill_type") int billType,
                                                       @g.a0.b_2("longitude") Double longitude,
                                                       @g.a0.b_2("bonus_id") String bonus_id,
                                                       @g.a0.b_2("latitude") Double latitude,
                                                       @g.a0.b_2("openid") String openID,
                                                       @g.a0.b_2("on") String canyinApply);

    @g.a0.d_2
    @g.a0.m("eOrderPay")
    Deferred<BaseResponse<CreateRechargeEntity>> eOrderPay(
            @g.a0.b_2("order_id") String orderId,
            @g.a0.b_2("money") String moeny,
            @g.a0.b_2("bill_type") String billType,
            @g.a0.b_2("pay_id") String payWay,
            @g.a0.b_2("bonus_id") String bonusId,
            @g.a0.b_2("pay_pwd") String payPwd,
            @g.a0.b_2("pass_type") String passType
    );

    /**
     * Coordinates here are primitive doubles and can never be null, unlike the Double ones in
     * createOrderElse.
     */
    @g.a0.d_2
    @g.a0.m("orderPay")
    Deferred<BaseResponse<String>> orderPay(
            @g.a0.b_2("seller_id") String sellerId,
            @g.a0.b_2("orderNo") String orderNo,
            @g.a0.b_2("bonus_id") String bonusId,
            @g.a0.b_2("bill_type") String billType,
            @g.a0.b_2("pay_id") String payId,
            @g.a0.b_2("money") String money,
            @g.a0.b_2("pay_pwd") String payPwd,
            @g.a0.b_2("longitude") double longitude,
            @g.a0.b_2("latitude") double latitude,
            @g.a0.b_2("pass_type") String passType
    );

    @g.a0.m("priceClick")
    Deferred<BaseResponse<String>> clickPrice();

    @g.a0.d_2
    @g.a0.m("chargeRe")
    Deferred<BaseResponse<PayResultEnity>> fetchChargeResult(@g.a0.b_2("bill_sn") String billSn);

    @g.a0.m("chargeRandom")
    Deferred<BaseResponse<WalletRechargeEntity>> fetchRandomCharge();

    // Fills in the default arguments whose bits are set in mask.
    final class DefaultImpls {

        /**
         * Bit n of mask stands for the argument at zero-based position n after api. So 0x10 is
         * longitude (fifth), 0x40 latitude, 0x80 openID and 0x100 canyinApply. Other bits,
         * including 0x20 for bonus_id, are ignored, and those arguments pass through unchanged.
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
            // Any non-null marker throws before a default is applied, so only a null marker gets
            // through.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createOrderElse");
            }
            if ((mask & 0x10) != 0) {
                longitude = 0.0;
            }
            if ((mask & 0x40) != 0) {
                latitude = 0.0;
            }
            if ((mask & 0x80) != 0) {
                // openID falls back to an empty string, while canyinApply below falls back to
                // null.
                openID = "";
            }
            if ((mask & 0x100) != 0) {
                canyinApply = null;
            }
            return api.createOrderElse(money,uuid,payWay,billType,longitude,bonus_id,latitude,openID,canyinApply);
        }

        /**
         * Only passType, at position 9 (bit 0x200), has a default. Every other argument, including
         * the primitive coordinates, is passed as given.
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
         * Only passType, at position 6, takes a default, so bit 0x40 is the only one checked.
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
         * Bit 2 is idSeller, the second argument. Its default 0 is boxed into the Integer, and
         * type never defaults.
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
         * Bit 0x20 is on, the sixth argument, which falls back to null. The other five are always
         * passed as given.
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

    @d.j
    final class PaymentApiProvider {
        static final PaymentApiProvider INSTANCE = new PaymentApiProvider();

        private PaymentApiProvider() {}

        /**
         * Passes PaymentClientConfigurator.INSTANCE, the piece that adds a SignInterceptor, to
         * ApiClient.createService, and casts the result to PaymentApi.
         */
        public final PaymentApi create() {
            return (PaymentApi) ApiClient.createService(ApiClient.instance, PaymentApi.class, null, PaymentClientConfigurator.INSTANCE, 2, null);
        }
    }
}
