package com.teldatro.inspection.api;

import zenmerix.integrate.net.ApiClient;
import zenmerix.integrate.net.ApiEndpoint;

import com.teldatro.inspection.entity.BaseResponse;
import com.teldatro.inspection.entity.CreateRechargeEntity;
import com.teldatro.inspection.entity.OpenAdvert;
import com.teldatro.inspection.entity.WaitShareOrderEntity;

import g.a0.b_2;
import g.a0.d_2;
import g.a0.m;

import kotlinx.coroutines.Deferred;

@ApiEndpoint("https://api.carservice.example/")
public interface OrderApi2 {
    OrderApiCompanion Companion = OrderApiCompanion.INSTANCE;

    public static final class OrderApiCompanion {
        static final OrderApiCompanion INSTANCE = new OrderApiCompanion();

        private OrderApiCompanion() {
        }

        public final OrderApi2 getApi() {
            // This uses its own configurer, though it does the same as the other two.
            return (OrderApi2) ApiClient.createService$default(ApiClient.INSTANCE, OrderApi2.class, null, OrderApiClientConfigurer.INSTANCE, 2, null);
        }
    }

    /**
     * The path keeps the spelling cancleOrder while the method is cancelOrder. The response is
     * parsed as CreateRechargeEntity.
     */
    @d_2
    @m(value = "cancleOrder")
    Deferred<BaseResponse<CreateRechargeEntity>> cancelOrder(@b_2("order_id") int orderId, @b_2("type") int type);

    /**
     * seller_id is a String here, unlike the Integer seller_id in MainApi.orders.
     */
    @d_2
    @m(value = "orderAdvert")
    Deferred<BaseResponse<OpenAdvert>> getOrderAdvert(@b_2("seller_id") String sellerId);

    @m(value = "waitShareOrder")
    Deferred<BaseResponse<WaitShareOrderEntity>> getWaitShareOrder();
}
