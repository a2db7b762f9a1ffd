package com.teldatro.inspection.api;

import zenmerix.integrate.net.ApiClient;
import zenmerix.integrate.net.ApiEndpoint;
import zenmerix.integrate.utils.SharedPrefDelegate;

import com.teldatro.inspection.entity.AccountPreviewEntity;
import com.teldatro.inspection.entity.AgentTypeEntity;
import com.teldatro.inspection.entity.AutoFuelEntity;
import com.teldatro.inspection.entity.BaseResponse;
import com.teldatro.inspection.entity.CanDestroyEntity;
import com.teldatro.inspection.entity.CarEntity;
import com.teldatro.inspection.entity.CarPromptingEntity;
import com.teldatro.inspection.entity.CarbarnEntity;
import com.teldatro.inspection.entity.CenterBaseEntity;
import com.teldatro.inspection.entity.CertificationDetailEntity;
import com.teldatro.inspection.entity.CheckDataViewEnity;
import com.teldatro.inspection.entity.EarnDetailItem;
import com.teldatro.inspection.entity.GetFaceldEntity;
import com.teldatro.inspection.entity.GetRefundBean;
import com.teldatro.inspection.entity.MemberTips;
import com.teldatro.inspection.entity.MyWalletEntity;
import com.teldatro.inspection.entity.OilDataView;
import com.teldatro.inspection.entity.OrderDetailEntity;
import com.teldatro.inspection.entity.OrderEntity;
import com.teldatro.inspection.entity.ProfitCashsEnty;
import com.teldatro.inspection.entity.RepairDataViewEnity;
import com.teldatro.inspection.entity.ShareInfoEntity;
import com.teldatro.inspection.entity.ShareMeberEnity;
import com.teldatro.inspection.entity.SingleUpLoad;
import com.teldatro.inspection.entity.UserInfoEntity;
import com.teldatro.inspection.entity.VehicleVerifyPicEntity;
import com.teldatro.inspection.entity.XingshizhengEnity;
import com.teldatro.inspection.entity.YouDouListEntity;
import com.teldatro.inspection.entity.PhonePref;
import com.teldatro.inspection.entity.LongitudePref;
import com.teldatro.inspection.entity.LatitudePref;

import e.h0;

import g.a0.b_2;
import g.a0.c_2;
import g.a0.d_2;
import g.a0.j;
import g.a0.m;
import g.a0.o;
import g.a0.p;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlinx.coroutines.Deferred;

/**
 * MessageApi and OrderApi2 carry the same base address, so keep all three in step if the host
 * changes.
 */
@ApiEndpoint("https://api.carservice.example/")
public interface MainApi {
    /**
     * This is the shared singleton; obtain an instance of this interface through
     * Companion.getApi().
     */
    MainApiCompanion Companion = MainApiCompanion.INSTANCE;

    // Fill in the default arguments whose bits are set in the mask.
    final class MainApiDefaults {

        /**
         * Mask bits follow parameter order: 1 is upPhone, 2 is code, 4 is phone. Only phone has a
         * default, so upPhone and code are always taken as passed. With mask 4, phone is replaced
         * by the stored PhonePref value.
         */
        public static Deferred savePhone$default(MainApi api, String upPhone, String code, String phone, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 4) != 0) {
                    // String.valueOf turns a null stored value into the text "null" instead of
                    // passing null on.
                    phone = String.valueOf(SharedPrefDelegate.getValue$default(PhonePref.INSTANCE, null, 1, null));
                }
                return api.savePhone(upPhone, code, phone);
            }
            // A non-null marker means a super call, which cannot be forwarded with defaults here.
            // Every helper in this class throws in that case.
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: savePhone");
        }

        /**
         * Bit 2 is pollingCount, and when it is set 1 is sent. orderId has no default and must
         * always be given.
         */
        public static Deferred getEorderDetail$default(MainApi api, int orderId, int pollingCount, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 2) != 0) {
                    pollingCount = 1;
                }
                return api.getEorderDetail(orderId, pollingCount);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: eorderDetail");
        }

        /**
         * Bit 1 replaces activityId with "15", and any value the caller passed is discarded.
         */
        public static Deferred getActivityEwm$default(MainApi api, String activityId, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 1) != 0) {
                    activityId = "15";
                }
                return api.getActivityEwm(activityId);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getActivityEwm");
        }

        /**
         * Bits 8 and 16 cover listRows and sellerId; billType, orderStatus and page have no
         * default. Example: mask 24 (8 | 16) sends listRows 10 and a null sellerId.
         */
        public static Deferred orders$default(MainApi api, int billType, Integer orderStatus, int page, int listRows, Integer sellerId, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 8) != 0) {
                    listRows = 10;
                }
                if ((mask & 16) != 0) {
                    sellerId = null;
                }
                return api.orders(billType, orderStatus, page, listRows, sellerId);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: orders");
        }

        /**
         * Bit 2 sets listRows to 10. page must always be given.
         */
        public static Deferred douList$default(MainApi api, int page, int listRows, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 2) != 0) {
                    listRows = 10;
                }
                return api.douList(page, listRows);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: douList");
        }

        /**
         * Bit 2 sends billType -1. A null billType reaches the call only when the caller passes
         * null with the bit clear.
         */
        public static Deferred getVehicleInfo$default(MainApi api, int vehicleId, Integer billType, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 2) != 0) {
                    billType = Integer.valueOf(-1);
                }
                return api.getVehicleInfo(vehicleId, billType);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: vehicleInfo");
        }

        /**
         * Bits 4 and 8 are read independently. Mask 4 takes the stored longitude but keeps the
         * caller's latitude.
         */
        public static Deferred getOrderDetail$default(MainApi api, int billType, int orderId, double longitude, double latitude, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 4) != 0) {
                    // The stored value is cast to Number before doubleValue, so a stored value of
                    // any other type throws ClassCastException here.
                    longitude = ((Number) SharedPrefDelegate.getValue$default(LongitudePref.INSTANCE, null, 1, null)).doubleValue();
                }
                if ((mask & 8) != 0) {
                    latitude = ((Number) SharedPrefDelegate.getValue$default(LatitudePref.INSTANCE, null, 1, null)).doubleValue();
                }
                return api.getOrderDetail(billType, orderId, longitude, latitude);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: orderDetail");
        }

        /**
         * Bit 1 sends type "0" and bit 2 sends a null orderId. Mask 3 applies both.
         */
        public static Deferred memberShare$default(MainApi api, String type, Integer orderId, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 1) != 0) {
                    type = "0";
                }
                if ((mask & 2) != 0) {
                    orderId = null;
                }
                return api.memberShare(type, orderId);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: memberShare");
        }

        /**
         * Unlike getOrderDetail, both values come from getOrDefault with 0.0 and stay boxed as
         * Double, matching the nullable parameters.
         */
        public static Deferred oneClickRefueling$default(MainApi api, Double longitude, Double latitude, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 1) != 0) {
                    longitude = LongitudePref.INSTANCE.getOrDefault(Double.valueOf(0.0));
                }
                if ((mask & 2) != 0) {
                    latitude = LatitudePref.INSTANCE.getOrDefault(Double.valueOf(0.0));
                }
                return api.oneClickRefueling(longitude, latitude);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: oneClickRefueling");
        }
    }

    public static final class MainApiCompanion {
        static final MainApiCompanion INSTANCE = new MainApiCompanion();

        private MainApiCompanion() {
        }

        /**
         * Each call goes through createService$default and passes ApiClientConfigurer, whose
         * configure hands a new SignInterceptor to the client builder.
         */
        public final MainApi getApi() {
            return (MainApi) ApiClient.createService$default(ApiClient.INSTANCE, MainApi.class, null, ApiClientConfigurer.INSTANCE, 2, null);
        }
    }

    @d_2
    @m(value = "appendUser")
    Deferred<BaseResponse<Object>> appendUser(@c_2 HashMap<String, Object> params);

    @d_2
    @m(value = "bankCard")
    Deferred<BaseResponse<Object>> bankCard(@b_2("code") String code, @b_2("bank_card") String bankCard, @b_2("bank_name") String bankName, @b_2("bank_site") String bankSite);

    @m(value = "canDestroy")
    Deferred<BaseResponse<CanDestroyEntity>> canDestroy();

    @m(value = "carPrompting")
    Deferred<BaseResponse<CarPromptingEntity>> carPrompting();

    @m(value = "centerBase")
    Deferred<BaseResponse<CenterBaseEntity>> centerBase();

    @j
    @m("certification")
    Deferred<BaseResponse<Object>> certification(@o("user_name") h0 userName, @o("user_card") h0 userCard, @o("orderNo") h0 orderNo, @p Map<String, h0> map);

    @m(value = "certificationDetail")
    Deferred<BaseResponse<CertificationDetailEntity>> certificationDetail();

    @j
    @m(value = "discuss")
    Deferred<BaseResponse<Object>> discuss(@o("seller_id") h0 sellerId, @o("member_id") h0 memberId, @o("nick_name") h0 nickName, @o("user_photo") h0 userPhoto, @o("product_star") h0 productStar, @o("server_star") h0 serverStar, @o("bss_content") h0 content, @o("order_id") h0 orderId, @o("bill_type") h0 billType, @p Map<String, h0> map);

    @d_2
    @m(value = "editLoginPass")
    Deferred<BaseResponse<Object>> editLoginPass(@b_2("pass") String pass, @b_2("newpass") String newPass);

    @d_2
    @m(value = "editLoginPassCode")
    Deferred<BaseResponse<Object>> editLoginPassCode(@b_2("code") String code, @b_2("newpass") String newPass, @b_2("phone") String phone);

    @d_2
    @m(value = "editPass")
    Deferred<BaseResponse<Object>> editPass(@b_2("pass") String pass, @b_2("newpass") String newPass);

    @d_2
    @m(value = "editPassCode")
    Deferred<BaseResponse<Object>> editPassCode(@b_2("code") String code, @b_2("newpass") String newPass);

    @d_2
    @m(value = "getActivityEwm")
    Deferred<BaseResponse<ShareMeberEnity>> getActivityEwm(@b_2("activity_id") String activityId);

    @d_2
    @m(value = "getAgentType")
    Deferred<BaseResponse<AgentTypeEntity>> getAgentType(@b_2("member_id") Integer memberId);

    @m(value = "defaultVehicle")
    Deferred<BaseResponse<CarEntity>> getDefaultVehicle();

    /**
     * Callers that omit pollingCount go through getEorderDetail$default, which sends 1.
     */
    @d_2
    @m("eorderDetail")
    Deferred<BaseResponse<OrderDetailEntity>> getEorderDetail(@b_2("order_id") int orderId, @b_2("pollingCount") int pollingCount);

    /**
     * The method is spelled getFaceld while the path is getFaceId. Match server routes by the path
     * string.
     */
    @d_2
    @m(value = "getFaceId")
    Deferred<BaseResponse<GetFaceldEntity>> getFaceld(@b_2("user_name") String userName, @b_2("user_card") String userCard);

    /**
     * The server receives the path string "getRefound", and the method name mirrors it.
     */
    @m(value = "getRefound")
    Deferred<BaseResponse<GetRefundBean>> getRefound();

    @d_2
    @m(value = "orderDetail")
    Deferred<BaseResponse<OrderDetailEntity>> getOrderDetail(@b_2("bill_type") int billType, @b_2("order_id") int orderId, @b_2("longitude") double longitude, @b_2("latitude") double latitude);

    /**
     * The method name differs from the path: this calls accountView.
     */
    @m(value = "accountView")
    Deferred<BaseResponse<AccountPreviewEntity>> getPreviewData();

    @d_2
    @m(value = "profitDetails")
    Deferred<BaseResponse<List<EarnDetailItem>>> getProfitDetails(@b_2("page") int page, @b_2("list_rows") int listRows, @b_2("date") String date);

    @d_2
    @m("vehicleInfo")
    Deferred<BaseResponse<CarEntity>> getVehicleInfo(@b_2("vehicle_id") int vehicleId, @b_2("bill_type") Integer billType);

    @m(value = "vehicleList")
    Deferred<BaseResponse<List<CarbarnEntity>>> getVehicleList();

    @d_2
    @m("limitDoOrder")
    Deferred<BaseResponse<String>> limitDoOrder(@b_2("type") int type);

    @m(value = "memberTips")
    Deferred<BaseResponse<MemberTips>> memberTips();

    @m(value = "myWallet")
    Deferred<BaseResponse<MyWalletEntity>> myWallet();

    @d_2
    @m(value = "oneClickRefueling")
    Deferred<BaseResponse<AutoFuelEntity>> oneClickRefueling(@b_2("longitude") Double longitude, @b_2("latitude") Double latitude);

    @d_2
    @m(value = "orders")
    Deferred<BaseResponse<List<OrderEntity>>> orders(@b_2("bill_type") int billType, @b_2("order_status") Integer orderStatus, @b_2("page") int page, @b_2("list_rows") int listRows, @b_2("seller_id") Integer sellerId);

    /**
     * postUserImageInfo maps to vehicleVerifyPic and postUserInfo to vehicleVerify. postUserInfo
     * additionally sends replace.
     */
    @d_2
    @m("vehicleVerifyPic")
    Deferred<BaseResponse<VehicleVerifyPicEntity>> postUserImageInfo(@b_2("vehicle_id") int vehicleId, @b_2("ccbz_img") String ccbzImg, @b_2("front_pic") String frontPic);

    @d_2
    @m(value = "vehicleVerify")
    Deferred<BaseResponse<Object>> postUserInfo(@b_2("vehicle_id") int vehicleId, @b_2("ccbz_img") String ccbzImg, @b_2("front_pic") String frontPic, @b_2("replace") Integer replace);

    @j
    @m("saveUserPhoto")
    Deferred<BaseResponse<String>> saveUserPhoto(@o("type") h0 type, @p Map<String, h0> map);

    @j
    @m(value = "sellerLodge")
    Deferred<BaseResponse<Object>> sellerLodge(@o("seller_id") h0 sellerId, @o("seller_name") h0 sellerName, @o("member_id") h0 memberId, @o("user_name") h0 userName, @o("relation_tel") h0 relationTel, @o("lodge_type") h0 lodgeType, @o("content") h0 content, @p Map<String, h0> map);

    @m(value = "signing")
    Deferred<BaseResponse<Object>> signing();

    @j
    @m(value = "singleUpload")
    Deferred<BaseResponse<SingleUpLoad>> singleUpload(@o("type") h0 type, @p Map<String, h0> map);

    @d_2
    @m(value = "douList")
    Deferred<BaseResponse<YouDouListEntity>> douList(@b_2("page") int page, @b_2("list_rows") int listRows);

    @j
    @m(value = "xingshiben")
    Deferred<BaseResponse<XingshizhengEnity>> xingshiben(@p Map<String, h0> map);

    @d_2
    @m(value = "vehicleDel")
    Deferred<BaseResponse<Object>> vehicleDel(@b_2("vehicle_id") int vehicleId);

    @d_2
    @m(value = "vehicleDefault")
    Deferred<BaseResponse<Object>> vehicleDefault(@b_2("vehicle_id") int vehicleId);

    @d_2
    @m(value = "vehicleModify")
    Deferred<BaseResponse<Object>> vehicleModify(@c_2 HashMap<String, Object> params);

    /**
     * vehicle_id is a String here, but an int in vehicleDel, vehicleDefault and vehicleInfo.
     */
    @d_2
    @m(value = "vehicleUpdate")
    Deferred<BaseResponse<Object>> vehicleUpdate(@b_2("vehicle_id") String vehicleId, @b_2("ccbz_img") String ccbzImg);

    @d_2
    @m("zfPassVerify")
    Deferred<BaseResponse<Object>> zfPassVerify(@b_2("pass") String pass);

    @d_2
    @m(value = "profitCashs")
    Deferred<BaseResponse<List<ProfitCashsEnty>>> profitCashs(@b_2("page") int page, @b_2("list_rows") int listRows, @b_2("date") String date);

    @d_2
    @m(value = "savePhone")
    Deferred<BaseResponse<String>> savePhone(@b_2("up_phone") String upPhone, @b_2("code") String code, @b_2("phone") String phone);

    @d_2
    @m(value = "checkDataView")
    Deferred<BaseResponse<CheckDataViewEnity>> checkDataView(@b_2("carno") String carNo);

    @d_2
    @m(value = "oilDataView")
    Deferred<BaseResponse<OilDataView>> oilDataView(@b_2("year") String year);

    @d_2
    @m(value = "repairDataView")
    Deferred<BaseResponse<RepairDataViewEnity>> repairDataView(@b_2("year") String year);

    @m(value = "detail")
    Deferred<BaseResponse<UserInfoEntity>> detail();

    @d_2
    @m(value = "feedBack")
    Deferred<BaseResponse<Object>> feedBack(@b_2("content") String content);

    @d_2
    @m(value = "shareCountNum")
    Deferred<BaseResponse<Object>> shareCountNum(@b_2("info_id") String infoId, @b_2("order_id") int orderId);

    @d_2
    @m(value = "memberShare")
    Deferred<BaseResponse<ShareMeberEnity>> memberShare(@b_2("type") String type, @b_2("order_id") Integer orderId);

    @d_2
    @m(value = "shareInfo")
    Deferred<BaseResponse<ShareInfoEntity>> shareInfo(@b_2("info_id") String infoId, @b_2("order_id") int orderId);

    @d_2
    @m(value = "tongji")
    Deferred<BaseResponse<Object>> tongji(@b_2("type") int type, @b_2("order_id") String orderId);
}
