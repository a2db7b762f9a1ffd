/*
 * Declares three order-related POST calls as a Retrofit interface with one shared instance, built
 * through ApiClient with OrderApiClientConfigurer adding SignInterceptor. There is no defaults
 * helper, so every argument must be supplied.
 */
package com.teldatro.inspection.api;

import zenmerix.integrate.net.ApiClient;
import zenmerix.integrate.net.ApiEndpoint;

import com.teldatro.inspection.entity.BaseResponse;
import com.teldatro.inspection.entity.CreateRechargeEntity;
import com.teldatro.inspection.entity.OpenAdvert;
import com.teldatro.inspection.entity.WaitShareOrderEntity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import kotlinx.coroutines.Deferred;

@ApiEndpoint("https://api.carservice.example/")
public interface OrderApi2 {
    /**
     * Declared before instance so that getApi has a non-null Companion when the interface
     * initializes.
     */
    OrderApiCompanion Companion = OrderApiCompanion.INSTANCE;
    /** The one client of this interface. */
    OrderApi2 instance = Companion.getApi();

    public static final class OrderApiCompanion {
        static final OrderApiCompanion INSTANCE = new OrderApiCompanion();

        private OrderApiCompanion() {
        }

        public final OrderApi2 getApi() {
            return (OrderApi2) ApiClient.instance.createService(OrderApi2.class, null, OrderApiClientConfigurer.INSTANCE);
        }
    }

    /**
     * order_id and type are primitive ints, so both are always posted.
     */
    @FormUrlEncoded
    @POST(value = "cancleOrder")
    Deferred<BaseResponse<CreateRechargeEntity>> cancelOrder(@Field("order_id") int orderId, @Field("type") int type);

    /**
     * seller_id is a String and is left out of the form when null.
     */
    @FormUrlEncoded
    @POST(value = "orderAdvert")
    Deferred<BaseResponse<OpenAdvert>> getOrderAdvert(@Field("seller_id") String sellerId);

    @POST(value = "waitShareOrder")
    Deferred<BaseResponse<WaitShareOrderEntity>> getWaitShareOrder();
}
