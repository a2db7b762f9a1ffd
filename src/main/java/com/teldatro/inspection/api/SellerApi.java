/*
 * Declares form-encoded POST calls, each returning a Deferred that resolves to a BaseResponse
 * wrapping the entity or list the call yields, and exposes one shared implementation in the
 * instance field. That field is built when the interface initialises, by the Companion, which asks
 * ApiClient for a SellerApi and passes ClientConfigurer.INSTANCE, the function that adds a
 * SignInterceptor to an OkHttp builder. DefaultImpls supplies default arguments for several calls:
 * a bit mask chooses which parameters are replaced, and an omitted member id is read from
 * MemberIdPref.
 */
package com.teldatro.inspection.api;

import zenmerix.integrate.net.ApiEndpoint;
import zenmerix.integrate.net.ApiClient;

import com.teldatro.inspection.entity.BaojianListBean;
import com.teldatro.inspection.entity.BaseResponse;
import com.teldatro.inspection.entity.ConculateBuyEntity;
import com.teldatro.inspection.entity.DishesOrderEntity;
import com.teldatro.inspection.entity.DishesTaocanEntity;
import com.teldatro.inspection.entity.MealShare;
import com.teldatro.inspection.entity.OilOrderEntity;
import com.teldatro.inspection.entity.OrderDetailEntity;
import com.teldatro.inspection.entity.RestaurantCreateOrderEntity;
import com.teldatro.inspection.entity.RestaurantYudingDetailEntity;
import com.teldatro.inspection.entity.SellerBonusBean;
import com.teldatro.inspection.entity.SellerDetailEntity;
import com.teldatro.inspection.entity.MemberIdPref;
import com.teldatro.inspection.entity.YudingButtonBen;
import com.teldatro.inspection.entity.ZhbjListEntity;
import com.teldatro.inspection.entity.foodCheckInfoEntity;

import java.util.List;

import kotlinx.coroutines.Deferred;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@ApiEndpoint("https://api.carservice.example/")
public interface SellerApi {
    /**
     * COMPANION must stay above instance: interface fields initialise in textual order, and
     * instance calls COMPANION.create(), so reversing them would call create on a null reference.
     */
    Companion COMPANION = Companion.INSTANCE;
    /** The one client of this interface. */
    SellerApi instance = COMPANION.create();

    @FormUrlEncoded
    @POST("baojianList")
    Deferred<BaseResponse<List<BaojianListBean>>> getBaojianList(@Field("seller_id") int seller_id);

    @FormUrlEncoded
    @POST("buyRefound")
    Deferred<BaseResponse<Object>> requestRefund(@Field("order_id") int order_id);

    @FormUrlEncoded
    @POST("sellerBonusList")
    Deferred<BaseResponse<List<SellerBonusBean>>> getSellerBonuses(
            @Field("seller_id") int sellerId,
            @Field("member_id") int userId);

    @FormUrlEncoded
    @POST("sellerDetailCanyin")
    Deferred<BaseResponse<SellerDetailEntity>> getSellerDetail(@Field("seller_id") int sellerId,
                        @Field("seller_type") int sellerType,
                        @Field("longitude") double longitude,
                        @Field("latitude") double latitude,
                        @Field("member_id") String userId);

    /**
     * getDishesWithDefaults can fill id with -1 and userId with the stored member id.
     */
    @FormUrlEncoded
    @POST("caiList")
    Deferred<BaseResponse<DishesOrderEntity>> getDishes(@Field("type") int type,
                   @Field("seller_id") int id,
                   @Field("member_id") int userId);

    @FormUrlEncoded
    @POST("addAndDel")
    Deferred<BaseResponse<Object>> addAndDeleteDishes(@Field("seller_id") int sellerId,
                           @Field("type") int type,
                           @Field("sort_id") String sortId,
                           @Field("id_cos") String idCos,
                           @Field("action_type") int actionType);

    /**
     * member_id is a String here; getOilOrderWithDefaults sends an empty string when the stored
     * member id is -1.
     */
    @FormUrlEncoded
    @POST("haveCheck")
    Deferred<BaseResponse<OilOrderEntity>> getOilOrder(@Field("seller_id") int id,
                    @Field("member_id") String memberId);

    /**
     * Shares the createBuyOrder path with createOilOrderWithException, which sends an exception
     * field in place of member_id.
     */
    @FormUrlEncoded
    @POST("createBuyOrder")
    Deferred<BaseResponse<OilOrderEntity>> createOilOrder(@Field("seller_id") int id,
                       @Field("amount") String amount,
                       @Field("member_id") String memberId);

    /**
     * Shares the foodOrder path with createFoodOrderWithDesk, which sends eat time, desk, room,
     * people and remark in place of case_id and num.
     */
    @FormUrlEncoded
    @POST("foodOrder")
    Deferred<BaseResponse<OilOrderEntity>> createFoodOrder(@Field("seller_id") int sellerId,
                        @Field("user_name") String userName,
                        @Field("user_phone") String userPhone,
                        @Field("case_id") int caseId,
                        @Field("num") String num);

    @FormUrlEncoded
    @POST("foodConfirm")
    Deferred<BaseResponse<RestaurantCreateOrderEntity>> confirmFoodOrder(@Field("seller_id") int id,
                         @Field("cyyk") String cyyk,
                         @Field("desk_id") String deskId,
                         @Field("room_id") String roomId);

    @FormUrlEncoded
    @POST("yudingButton")
    Deferred<BaseResponse<YudingButtonBen>> submitReservation(@Field("seller_id") int sellerId,
                         @Field("room_id") String caseId,
                         @Field("user_name") String userName,
                         @Field("user_phone") String userPhone,
                         @Field("come_num") String num,
                         @Field("come_time") String date,
                         @Field("leave_time") String date2,
                         @Field("remark") String remark);

    /**
     * Boxed Integer parameters allow null, which getMealShareWithDefaults uses for any parameter
     * left to its default, dropping that key from the body.
     */
    @FormUrlEncoded
    @POST("mealShare")
    Deferred<BaseResponse<MealShare>> getMealShare(@Field("seller_id") Integer sellerId,
                     @Field("activity_id") Integer activityId,
                     @Field("case_id") Integer caseId);

    @FormUrlEncoded
    @POST("taocanDetail")
    Deferred<BaseResponse<DishesTaocanEntity>> getSetMealDetail(@Field("case_id") String caseId);

    @FormUrlEncoded
    @POST("hotelCases")
    Deferred<BaseResponse<List<SellerDetailEntity.CaseNames>>> getHotelCases(@Field("seller_id") int sellerId);

    @FormUrlEncoded
    @POST("foodCheckInfo")
    Deferred<BaseResponse<foodCheckInfoEntity>> getFoodCheckInfo(@Field("seller_id") int sellerId,
                         @Field("user_phone") String userPhone);

    @FormUrlEncoded
    @POST("createBuyOrder")
    Deferred<BaseResponse<OilOrderEntity>> createOilOrderWithException(@Field("seller_id") int id,
                                    @Field("amount") String amount,
                                    @Field("exception") String exception);

    @FormUrlEncoded
    @POST("foodOrder")
    Deferred<BaseResponse<OilOrderEntity>> createFoodOrderWithDesk(@Field("seller_id") int sellerId,
                           @Field("user_name") String userName,
                           @Field("user_phone") String userPhone,
                           @Field("eat_time") String eatTime,
                           @Field("new_desk_id") String deskId,
                           @Field("new_room_id") String roomId,
                           @Field("people") String people,
                           @Field("remark") String remark);

    @FormUrlEncoded
    @POST("canyinBonusGet")
    Deferred<BaseResponse<Object>> claimCanyinBonus(@Field("bonus_id") String bonusId);

    @FormUrlEncoded
    @POST("showCart")
    Deferred<BaseResponse<List<DishesOrderEntity.Cai>>> getCart(@Field("seller_id") int sellerId);

    /**
     * Uses the begRefound path, not buyRefound as requestRefund does, and sends the reason under
     * the key reson.
     */
    @FormUrlEncoded
    @POST("begRefound")
    Deferred<BaseResponse<Object>> requestRefundWithReason(@Field("order_id") int orderId,
                                @Field("reson") String reason);

    @FormUrlEncoded
    @POST("conculateBuy")
    Deferred<BaseResponse<ConculateBuyEntity>> calculateBuy(@Field("seller_id") int sellerId,
                     @Field("payable") String payable,
                     @Field("exception") String exception);

    @FormUrlEncoded
    @POST("orderDetailCanyin")
    Deferred<BaseResponse<OrderDetailEntity>> getOrderDetail(@Field("order_id") int orderId);

    @FormUrlEncoded
    @POST("zhbjList")
    Deferred<BaseResponse<ZhbjListEntity>> getZhbjList(@Field("seller_id") int sellerId,
                    @Field("user_phone") String userPhone);

    @FormUrlEncoded
    @POST("clearCart")
    Deferred<BaseResponse<Object>> clearCart(@Field("seller_id") int sellerId);

    @FormUrlEncoded
    @POST("yudingDetail")
    Deferred<BaseResponse<RestaurantYudingDetailEntity>> getReservationDetail(@Field("reserve_id") int reserveId);

    /**
     * The response data here is a plain String rather than an entity.
     */
    @FormUrlEncoded
    @POST("checkCode")
    Deferred<BaseResponse<String>> getCheckCode(@Field("order_id") int orderId);

    @FormUrlEncoded
    @POST("yudingCancel")
    Deferred<BaseResponse<Object>> cancelReservation(@Field("reserve_id") int reserveId);

    // Fills in default argument values: each bit set in the mask marks a parameter left to its default.
    final class DefaultImpls {
        public static Deferred getDishesWithDefaults(SellerApi api, int type, int id, int userId, int mask, Object marker) {
            // Callers must pass a null marker; any other value throws, naming the endpoint.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: caiList");
            }
            // Bit 2 covers id and bit 4 userId; with mask 6 this calls getDishes(type, -1,
            // storedMemberId). The stored value must be a Number, or the cast throws
            // ClassCastException.
            return api.getDishes(type, (mask & 2) != 0 ? -1 : id,
                    (mask & 4) != 0 ? ((Number) MemberIdPref.INSTANCE.getValue()).intValue() : userId);
        }

        public static Deferred getSellerBonusesWithDefaults(SellerApi api, int sellerId, int userId, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sellerBonusList");
            }
            // Bit 1 replaces sellerId with -1 and bit 2 replaces userId with the stored member id;
            // with mask 1 and a stored id of 7, the call is getSellerBonuses(-1, 7).
            return api.getSellerBonuses((mask & 1) != 0 ? -1 : sellerId,
                    (mask & 2) != 0 ? ((Number) MemberIdPref.INSTANCE.getValue()).intValue() : userId);
        }

        public static Deferred getSellerDetailWithDefaults(SellerApi api, int sellerId, int sellerType, double longitude,
                double latitude, String userId, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sellerDetailCanyin");
            }
            // Only the fifth parameter, userId (bit 0x10), has a default: a stored id of -1
            // becomes "" and a stored 42 becomes "42". Other parameters always pass through.
            return api.getSellerDetail(sellerId, sellerType, longitude, latitude,
                    (mask & 0x10) != 0
                    ? ((Number) MemberIdPref.INSTANCE.getValue()).intValue() == -1 ? ""
                    : String.valueOf(((Number) MemberIdPref.INSTANCE.getValue()).intValue()) : userId);
        }

        public static Deferred confirmFoodOrderWithDefaults(SellerApi api, int id, String cyyk, String deskId, String roomId,
                int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: foodConfirm");
            }
            // Bits 1, 2, 4 and 8 map to id, cyyk, deskId and roomId in order; id falls back to -1,
            // the strings to null, so mask 14 sends only seller_id.
            return api.confirmFoodOrder((mask & 1) != 0 ? -1 : id, (mask & 2) != 0 ? null : cyyk, (mask & 4) != 0 ? null : deskId,
                    (mask & 8) != 0 ? null : roomId);
        }

        public static Deferred createOilOrderWithDefaults(SellerApi api, int id, String amount, String memberId, int mask,
                Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createBuyOrder");
            }
            // Bit 4 marks the third parameter, memberId; the stored id -1 becomes an empty string,
            // any other value its decimal text. Without the bit, memberId is sent as given.
            if ((mask & 4) != 0) {
                if (((Number) MemberIdPref.INSTANCE.getValue()).intValue() == -1) {
                    memberId = "";
                } else {
                    memberId = String.valueOf(((Number) MemberIdPref.INSTANCE.getValue()).intValue());
                }
            }
            // id and amount have no defaults and are passed through whatever the mask holds.
            return api.createOilOrder(id, amount, memberId);
        }

        public static Deferred getOilOrderWithDefaults(SellerApi api, int id, String memberId, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: haveCheck");
            }
            // Bit 2 marks memberId, the second parameter, resolved the same way as in
            // createOilOrderWithDefaults.
            if ((mask & 2) != 0) {
                if (((Number) MemberIdPref.INSTANCE.getValue()).intValue() == -1) {
                    memberId = "";
                } else {
                    memberId = String.valueOf(((Number) MemberIdPref.INSTANCE.getValue()).intValue());
                }
            }
            return api.getOilOrder(id, memberId);
        }

        public static Deferred getMealShareWithDefaults(SellerApi api, Integer sellerId, Integer activityId, Integer caseId,
                int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: mealShare");
            }
            // Any parameter whose bit is set becomes null and is omitted from the form; with mask
            // 7 the body carries no fields at all.
            return api.getMealShare((mask & 1) != 0 ? null : sellerId, (mask & 2) != 0 ? null : activityId,
                    (mask & 4) != 0 ? null : caseId);
        }
    }

    /**
     * Private constructor leaves INSTANCE as the only Companion.
     */
    final class Companion {
        static final SellerApi.Companion INSTANCE = new SellerApi.Companion();

        private Companion() {}

        public final SellerApi create() {
            // Each call asks ApiClient for a new service and casts it to SellerApi; the shared
            // instance field keeps the one made when the interface initialised.
            return (SellerApi) ApiClient.instance.createService(SellerApi.class, null, ClientConfigurer.INSTANCE);
        }
    }
}
