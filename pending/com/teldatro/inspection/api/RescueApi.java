package com.teldatro.inspection.api;

import zenmerix.integrate.net.ApiClient;
import zenmerix.integrate.net.ApiEndpoint;

import com.teldatro.inspection.entity.BaseResponse;
import com.teldatro.inspection.entity.RescueCreateOrderEntity;
import com.teldatro.inspection.entity.RescueServiceEntity;

import java.util.List;

import kotlinx.coroutines.Deferred;

@ApiEndpoint("https://api.service.example/")
@d.j
public interface RescueApi {

    /**
     * An implicitly static final field, so every caller shares this single provider instance.
     */
    RescueApi.RescueApiProvider provider = RescueApi.RescueApiProvider.INSTANCE;

    @g.a0.m("rescue/service")
    Deferred<BaseResponse<List<RescueServiceEntity>>> fetchRescueServices();

    /**
     * youhui_money is a primitive double and can't be null, while id_accident is an Integer and
     * can be. There are no defaults, so all fourteen arguments must be supplied.
     */
    @g.a0.d_2
    @g.a0.m("rescue/createOrder")
    Deferred<BaseResponse<RescueCreateOrderEntity>> createRescueOrder(
            @g.a0.b_2("id") String id,
            @g.a0.b_2("order_type") String orderType,
            @g.a0.b_2("user_point") String userPoint,
            @g.a0.b_2("user_address") String userAddress,
            @g.a0.b_2("money") String money,
            @g.a0.b_2("youhui_money") double youhuiMoney,
            @g.a0.b_2("pay_money") String payMoney,
            @g.a0.b_2("destProvince") String destProvince,
            @g.a0.b_2("destCity") String destCity,
            @g.a0.b_2("destDistrict") String destDistrict,
            @g.a0.b_2("destAddress") String destAddress,
            @g.a0.b_2("id_accident") Integer idAccident,
            @g.a0.b_2("destLng") String destLng,
            @g.a0.b_2("destLat") String destLat
    );

    @d.j
    final class RescueApiProvider {
        static final RescueApiProvider INSTANCE = new RescueApiProvider();

        private RescueApiProvider() {}

        /**
         * Passes RescueClientConfigurator.INSTANCE, which adds a SignInterceptor, to
         * ApiClient.createService.
         */
        public final RescueApi create() {
            return (RescueApi) ApiClient.createService(ApiClient.instance, RescueApi.class, null, RescueClientConfigurator.INSTANCE, 2, null);
        }
    }
}
