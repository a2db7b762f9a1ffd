package com.teldatro.inspection.api;

import zenmerix.integrate.net.ApiClient;
import zenmerix.integrate.net.ApiEndpoint;
import zenmerix.integrate.utils.SharedPrefDelegate;

import com.teldatro.inspection.entity.BaseResponse;
import com.teldatro.inspection.entity.CheckCarSubscribeItem;
import com.teldatro.inspection.entity.IntPref2;
import com.teldatro.inspection.entity.IntPref9;
import com.teldatro.inspection.entity.JoinShareEntity;
import com.teldatro.inspection.entity.MaintainGoodsEntity;
import com.teldatro.inspection.entity.SellerDetailEntity;
import com.teldatro.inspection.entity.SellerEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlinx.coroutines.Deferred;

@ApiEndpoint("https://api.service.example/")
@d.j
public interface SellerApi2 {

    /**
     * An implicitly static final field, so every caller shares this single provider instance.
     */
    SellerApi2.SellerApiProvider provider = SellerApi2.SellerApiProvider.INSTANCE;

    @g.a0.d_2
    @g.a0.m("sellerList")
    Deferred<BaseResponse<SellerEntity>> sellerList(
            @g.a0.b_2("type") int type,
            @g.a0.b_2("page") int page,
            @g.a0.b_2("list_rows") int listRows,
            @g.a0.b_2("longitude") double longitude,
            @g.a0.b_2("latitude") double latitude,
            @g.a0.b_2("search") String seller,
            @g.a0.b_2("d_type") Integer dType,
            @g.a0.c_2 Map<String, String> paramter,
            @g.a0.b_2("site_id") Integer siteId
    );


    @g.a0.d_2
    @g.a0.m("sellerDetail")
    Deferred<BaseResponse<SellerDetailEntity>> sellerDetail(
            @g.a0.b_2("seller_id") int idSeller,
            @g.a0.b_2("seller_type") int sellerType,
            @g.a0.b_2("longitude") double longitude,
            @g.a0.b_2("latitude") double latitude,
            @g.a0.b_2("member_id") String memberId
    );


    @g.a0.d_2
    @g.a0.m("repairPackDetail")
    Deferred<BaseResponse<MaintainGoodsEntity>> repairPackDetail(
            @g.a0.b_2("seller_id") int sellerId,
            @g.a0.b_2("pack_id") int packId,
            @g.a0.b_2("member_id") Integer memberId
    );


    @g.a0.d_2
    @g.a0.m("dealTime")
    Deferred<BaseResponse<List<CheckCarSubscribeItem>>> fetchDealTimes(
        @g.a0.b_2("seller_id") int idSeller,
        @g.a0.b_2("date") String date
    );


    @g.a0.d_2
    @g.a0.m("addClickNum")
    Deferred<BaseResponse<MaintainGoodsEntity>> addClickNum(
            @g.a0.b_2("c_id") String cId,
            @g.a0.b_2("type") String type
    );


    @g.a0.m("actJoinShare")
    Deferred<BaseResponse<Object>> joinActivity();

    @g.a0.d_2
    @g.a0.m("joinShare")
    Deferred<BaseResponse<JoinShareEntity>> joinShare(@g.a0.b_2("pack_id") int packId);

    // Fills in the default arguments whose bits are set in mask.
    final class DefaultImpls {

        /**
         * Defaults by zero-based position: 0x20 seller and 0x40 dType become null, and 0x80
         * paramter becomes a new empty HashMap. 0x100 siteId is read from IntPref2. type, page,
         * listRows and the coordinates never default.
         */
        public static Deferred sellerList(
                SellerApi2 api,
                int type,
                int page,
                int listRows,
                double longitude,
                double latitude,
                String seller,
                Integer dType,
                Map paramter,
                Integer siteId,
                int mask,
                Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sellerList");
            }
            if ((mask & 0x20) != 0) {
                seller = null;
            }
            if ((mask & 0x40) != 0) {
                dType = null;
            }
            if ((mask & 0x80) != 0) {
                // A new map on each call, so defaulted calls never share or see each other's
                // entries.
                paramter = new HashMap();
            }
            if ((mask & 0x100) != 0) {
                // Read at call time, so the value stored now is used, not one captured earlier.
                siteId = (Integer) SharedPrefDelegate.getValue(IntPref2.INSTANCE, null, 1, null);
            }
            return api.sellerList(type, page, listRows, longitude, latitude, seller, dType, paramter, siteId);
        }

        /**
         * Only memberId, at position 4 (bit 0x10), takes a default.
         */
        public static Deferred sellerDetail(SellerApi2 api, int idSeller, int sellerType, double longitude, double latitude, String memberId, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sellerDetail");
            }
            // -1 means no logged-in member
            if ((mask & 0x10) != 0) {
                // Example: a stored 42 is sent as "42", and a stored -1 is sent as "".
                memberId = ((Number) SharedPrefDelegate.getValue(IntPref9.INSTANCE, null, 1, null)).intValue() == -1 ? "" : String.valueOf(((Number) SharedPrefDelegate.getValue(IntPref9.INSTANCE, null, 1, null)).intValue());
            }
            return api.sellerDetail(idSeller, sellerType, longitude, latitude, memberId);
        }

        /**
         * Only memberId, at position 2 (bit 4), takes a default.
         */
        public static Deferred repairPackDetail(SellerApi2 api, int sellerId, int packId, Integer memberId, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: repairPackDetail");
            }
            if ((mask & 4) != 0) {
                // Stays null when the stored value is -1. A stored 42 is sent as the Integer 42.
                memberId = null;
                if (((Number) SharedPrefDelegate.getValue(IntPref9.INSTANCE, null, 1, null)).intValue() != -1) {
                    memberId = (Integer) SharedPrefDelegate.getValue(IntPref9.INSTANCE, null, 1, null);
                }
            }
            return api.repairPackDetail(sellerId, packId, memberId);
        }
    }

    @d.j
    final class SellerApiProvider {
        static final SellerApi2.SellerApiProvider INSTANCE = new SellerApi2.SellerApiProvider();

        private SellerApiProvider() {}

        /**
         * Passes SellerClientConfigurator.INSTANCE, which adds a SignInterceptor, to
         * ApiClient.createService.
         */
        public final SellerApi2 create() {
            return (SellerApi2) ApiClient.createService(ApiClient.instance, SellerApi2.class, null, SellerClientConfigurator.INSTANCE, 2, null);
        }
    }

}
