/*
 * Declares the seller, repair package, click-count and sharing calls as a Retrofit interface. One
 * shared implementation is built through SellerApiProvider and SellerClientConfigurator, which
 * adds a SignInterceptor to the OkHttp client builder. Calls post form fields and yield a Deferred
 * BaseResponse. DefaultImpls supplies defaults for sellerList, sellerDetail and repairPackDetail.
 * Two of these read the stored member id from MemberIdPref and one reads SiteIdPref, each at the
 * moment it runs, so the values sent depend on what those preferences hold then.
 */
package com.teldatro.inspection.api;

import retrofit2.http.POST;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;

import zenmerix.integrate.net.ApiClient;
import zenmerix.integrate.net.ApiEndpoint;

import com.teldatro.inspection.entity.BaseResponse;
import com.teldatro.inspection.entity.CheckCarSubscribeItem;
import com.teldatro.inspection.entity.SiteIdPref;
import com.teldatro.inspection.entity.MemberIdPref;
import com.teldatro.inspection.entity.HomeProductEntity;
import com.teldatro.inspection.entity.JoinShareEntity;
import com.teldatro.inspection.entity.MaintainGoodsEntity;
import com.teldatro.inspection.entity.SellerDetailEntity;
import com.teldatro.inspection.entity.SellerEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlinx.coroutines.Deferred;

@ApiEndpoint("https://api.service.example/")
public interface SellerApi2 {

    /**
     * provider is declared before instance because interface fields initialize top to bottom.
     */
    SellerApi2.SellerApiProvider provider = SellerApi2.SellerApiProvider.INSTANCE;
    /** The one client of this interface. */
    SellerApi2 instance = provider.create();

    /**
     * The entries of paramter are added as extra form fields beside the named ones. Retrofit
     * throws if the map, a key or a value is null, and an empty map adds nothing. dType and siteId
     * are boxed, so a null value leaves them out.
     */
    @FormUrlEncoded
    @POST("sellerList")
    Deferred<BaseResponse<SellerEntity>> sellerList(
            @Field("type") int type,
            @Field("page") int page,
            @Field("list_rows") int listRows,
            @Field("longitude") double longitude,
            @Field("latitude") double latitude,
            @Field("search") String seller,
            @Field("d_type") Integer dType,
            @FieldMap Map<String, String> paramter,
            @Field("site_id") Integer siteId
    );


    /**
     * member_id is a String here but an Integer in repairPackDetail, so each default below builds
     * its own form of the stored id.
     */
    @FormUrlEncoded
    @POST("sellerDetail")
    Deferred<BaseResponse<SellerDetailEntity>> sellerDetail(
            @Field("seller_id") int idSeller,
            @Field("seller_type") int sellerType,
            @Field("longitude") double longitude,
            @Field("latitude") double latitude,
            @Field("member_id") String memberId
    );


    @FormUrlEncoded
    @POST("repairPackDetail")
    Deferred<BaseResponse<MaintainGoodsEntity>> repairPackDetail(
            @Field("seller_id") int sellerId,
            @Field("pack_id") int packId,
            @Field("member_id") Integer memberId
    );


    @FormUrlEncoded
    @POST("dealTime")
    Deferred<BaseResponse<List<CheckCarSubscribeItem>>> fetchDealTimes(
        @Field("seller_id") int idSeller,
        @Field("date") String date
    );


    @FormUrlEncoded
    @POST("addClickNum")
    Deferred<BaseResponse<MaintainGoodsEntity>> addClickNum(
            @Field("c_id") String cId,
            @Field("type") String type
    );


    /**
     * No form fields are posted.
     */
    @POST("actJoinShare")
    Deferred<BaseResponse<Object>> joinActivity();

    @FormUrlEncoded
    @POST("joinShare")
    Deferred<BaseResponse<JoinShareEntity>> joinShare(@Field("pack_id") int packId);

    /**
     * The goods of a home banner advert (type "1", c_id = advert id) or hot activity (type "2",
     * c_id = activity id).
     */
    @FormUrlEncoded
    @POST("homeProductDetail")
    Deferred<BaseResponse<HomeProductEntity>> getHomeProductDetail(@Field("c_id") String cId, @Field("type") String type);

    // Fills in the default arguments whose bits are set in mask.
    final class DefaultImpls {

        /**
         * Defaults by zero-based position: 0x20 seller and 0x40 dType become null, and 0x80
         * paramter becomes a new empty HashMap. 0x100 siteId is read from SiteIdPref. type, page,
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
                paramter = new HashMap();
            }
            if ((mask & 0x100) != 0) {
                // The preference is read when this call is built, so a newly stored site id
                // applies to the next request; if it yields null, site_id is left out.
                siteId = (Integer) SiteIdPref.INSTANCE.getValue();
            }
            return api.sellerList(type, page, listRows, longitude, latitude, seller, dType, paramter, siteId);
        }

        /**
         * Bit 0x10 marks memberId, the fifth parameter; the ids and coordinates never default.
         */
        public static Deferred sellerDetail(SellerApi2 api, int idSeller, int sellerType, double longitude, double latitude, String memberId, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sellerDetail");
            }
            // -1 means no logged-in member
            if ((mask & 0x10) != 0) {
                // Example: a stored id of 42 sends member_id=42, while -1 sends an empty
                // member_id= field instead of omitting it. The preference is read twice, once for
                // the test and once for the text.
                memberId = ((Number) MemberIdPref.INSTANCE.getValue()).intValue() == -1 ? "" : String.valueOf(((Number) MemberIdPref.INSTANCE.getValue()).intValue());
            }
            return api.sellerDetail(idSeller, sellerType, longitude, latitude, memberId);
        }

        public static Deferred repairPackDetail(SellerApi2 api, int sellerId, int packId, Integer memberId, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: repairPackDetail");
            }
            // Bit 4 marks memberId, the third parameter.
            if ((mask & 4) != 0) {
                // The id starts as null so that, when the stored id is -1, Retrofit leaves
                // member_id out. Otherwise the stored Integer replaces it, so 42 sends
                // member_id=42.
                memberId = null;
                if (((Number) MemberIdPref.INSTANCE.getValue()).intValue() != -1) {
                    memberId = (Integer) MemberIdPref.INSTANCE.getValue();
                }
            }
            return api.repairPackDetail(sellerId, packId, memberId);
        }
    }

    final class SellerApiProvider {
        static final SellerApi2.SellerApiProvider INSTANCE = new SellerApi2.SellerApiProvider();

        private SellerApiProvider() {}

        public final SellerApi2 create() {
            // The configurator passed here adds a new SignInterceptor to the OkHttp builder when
            // invoked, and the second argument is null.
            return (SellerApi2) ApiClient.instance.createService(SellerApi2.class, null, SellerClientConfigurator.INSTANCE);
        }
    }

}
