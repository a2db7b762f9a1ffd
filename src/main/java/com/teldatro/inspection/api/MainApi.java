/*
 * Declares most of the app's backend calls as a Retrofit interface: form-encoded and multipart
 * POSTs, each returning a Deferred wrapping a BaseResponse that callers await from a coroutine.
 * The shared client in instance is built once, when the interface initializes, through
 * MainApiCompanion. MainApiCompanion hands ApiClient a configurer that adds SignInterceptor to the
 * OkHttp builder. MainApiDefaults lets callers leave out some arguments by passing a bit mask.
 * Each helper replaces the masked parameters with a fixed value or a stored preference, then calls
 * the matching interface method.
 */
package com.teldatro.inspection.api;

import zenmerix.integrate.net.ApiClient;
import zenmerix.integrate.net.ApiEndpoint;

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

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlinx.coroutines.Deferred;

@ApiEndpoint("https://api.carservice.example/")
public interface MainApi {
    /**
     * Interface fields initialize in textual order, so Companion is already set when instance
     * calls getApi on it; moving instance above this line would make that call run on a null
     * Companion.
     */
    MainApiCompanion Companion = MainApiCompanion.INSTANCE;
    /** The one client of this interface. */
    MainApi instance = Companion.getApi();

    // Fill in the default arguments whose bits are set in the mask.
    final class MainApiDefaults {

        /**
         * Bit n of the mask stands for the n-th parameter after api, counting from zero, and this
         * holds for every helper here. In this helper only bit value 4 matters, and it stands for
         * phone; any bits for upPhone or code are ignored, so those values pass through unchanged.
         */
        public static Deferred savePhone$default(MainApi api, String upPhone, String code, String phone, int mask, Object marker) {
            // A non-null marker is refused with UnsupportedOperationException, so callers must
            // pass null; every helper in this class checks this first.
            if (marker == null) {
                if ((mask & 4) != 0) {
                    // String.valueOf turns the stored phone preference into text, whatever type it
                    // holds, and the caller's phone argument is discarded. Example:
                    // savePhone$default(api, a, b, "x", 4, null) sends the stored phone, while
                    // mask 0 sends "x".
                    phone = String.valueOf(PhonePref.INSTANCE.getValue());
                }
                return api.savePhone(upPhone, code, phone);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: savePhone");
        }

        /**
         * Only pollingCount, bit value 2, has a default; orderId is always the caller's.
         */
        public static Deferred getEorderDetail$default(MainApi api, int orderId, int pollingCount, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 2) != 0) {
                    // Example: getEorderDetail$default(api, 42, 0, 2, null) posts order_id=42 and
                    // pollingCount=1, ignoring the 0 that was passed.
                    pollingCount = 1;
                }
                return api.getEorderDetail(orderId, pollingCount);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: eorderDetail");
        }

        public static Deferred getActivityEwm$default(MainApi api, String activityId, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 1) != 0) {
                    // With mask 1 the fixed string "15" is sent as activity_id in place of
                    // whatever the caller passed.
                    activityId = "15";
                }
                return api.getActivityEwm(activityId);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getActivityEwm");
        }

        public static Deferred orders$default(MainApi api, int billType, Integer orderStatus, int page, int listRows, Integer sellerId, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 8) != 0) {
                    // Example: mask 24 (8 | 16) with listRows 0 and sellerId 7 posts list_rows=10
                    // and no seller_id field at all.
                    listRows = 10;
                }
                if ((mask & 16) != 0) {
                    sellerId = null;
                }
                return api.orders(billType, orderStatus, page, listRows, sellerId);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: orders");
        }

        public static Deferred douList$default(MainApi api, int page, int listRows, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 2) != 0) {
                    // Mask 2 sets list_rows to 10; page has no default and is always taken from
                    // the caller.
                    listRows = 10;
                }
                return api.douList(page, listRows);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: douList");
        }

        public static Deferred getVehicleInfo$default(MainApi api, int vehicleId, Integer billType, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 2) != 0) {
                    // A masked billType is sent as -1. A caller who passes null without that bit
                    // gets no bill_type field at all, which differs from this default.
                    billType = Integer.valueOf(-1);
                }
                return api.getVehicleInfo(vehicleId, billType);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: vehicleInfo");
        }

        /**
         * longitude and latitude are primitive doubles here, so both are always posted; bits 4 and
         * 8 each swap in the stored coordinate independently.
         */
        public static Deferred getOrderDetail$default(MainApi api, int billType, int orderId, double longitude, double latitude, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 4) != 0) {
                    // The preference value is cast to Number and unboxed, so a non-Number value
                    // throws ClassCastException and a null value throws NullPointerException at
                    // doubleValue.
                    longitude = ((Number) LongitudePref.INSTANCE.getValue()).doubleValue();
                }
                if ((mask & 8) != 0) {
                    latitude = ((Number) LatitudePref.INSTANCE.getValue()).doubleValue();
                }
                return api.getOrderDetail(billType, orderId, longitude, latitude);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: orderDetail");
        }

        public static Deferred memberShare$default(MainApi api, String type, Integer orderId, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 1) != 0) {
                    // Mask 1 sends type "0", and mask 2 nulls orderId so order_id is left out;
                    // mask 3 therefore posts only type=0.
                    type = "0";
                }
                if ((mask & 2) != 0) {
                    orderId = null;
                }
                return api.memberShare(type, orderId);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: memberShare");
        }

        public static Deferred oneClickRefueling$default(MainApi api, Double longitude, Double latitude, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 1) != 0) {
                    // Unlike getOrderDetail$default, this reads each preference through
                    // getValue(0.0) and keeps the boxed Double as is, rather than unboxing to a
                    // primitive.
                    longitude = LongitudePref.INSTANCE.getValue(Double.valueOf(0.0));
                }
                if ((mask & 2) != 0) {
                    latitude = LatitudePref.INSTANCE.getValue(Double.valueOf(0.0));
                }
                return api.oneClickRefueling(longitude, latitude);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: oneClickRefueling");
        }
    }

    /**
     * Holds the factory for the shared client; the private constructor and the single INSTANCE
     * make it a one-object holder.
     */
    public static final class MainApiCompanion {
        static final MainApiCompanion INSTANCE = new MainApiCompanion();

        private MainApiCompanion() {
        }

        /**
         * Calls ApiClient.createService with null as the second argument and ApiClientConfigurer,
         * whose invoke casts its argument to OkHttpClient.Builder and adds a SignInterceptor. Code
         * that wants the shared client should read instance, because each getApi call asks
         * createService again.
         */
        public final MainApi getApi() {
            return (MainApi) ApiClient.instance.createService(MainApi.class, null, ApiClientConfigurer.INSTANCE);
        }
    }

    /**
     * Each map entry becomes a form field named by its key, with the value sent as text. Retrofit
     * rejects a null map, a null key or a null value with IllegalArgumentException, so callers
     * must drop absent entries before calling.
     */
    @FormUrlEncoded
    @POST(value = "appendUser")
    Deferred<BaseResponse<Object>> appendUser(@FieldMap HashMap<String, Object> params);

    /**
     * All four fields are Strings, and Retrofit leaves out any that is null, so a missing code is
     * sent as no field rather than an empty one.
     */
    @FormUrlEncoded
    @POST(value = "bankCard")
    Deferred<BaseResponse<Object>> bankCard(@Field("code") String code, @Field("bank_card") String bankCard, @Field("bank_name") String bankName, @Field("bank_site") String bankSite);

    /**
     * Calls without parameters, like this one, still use POST and go out with an empty body.
     */
    @POST(value = "canDestroy")
    Deferred<BaseResponse<CanDestroyEntity>> canDestroy();

    @POST(value = "carPrompting")
    Deferred<BaseResponse<CarPromptingEntity>> carPrompting();

    @POST(value = "centerBase")
    Deferred<BaseResponse<CenterBaseEntity>> centerBase();

    @Multipart
    @POST("certification")
    Deferred<BaseResponse<Object>> certification(@Part("user_name") RequestBody userName, @Part("user_card") RequestBody userCard, @Part("orderNo") RequestBody orderNo, @PartMap Map<String, RequestBody> map);

    @POST(value = "certificationDetail")
    Deferred<BaseResponse<CertificationDetailEntity>> certificationDetail();

    /**
     * The ten parameters map one-to-one onto parts in the order shown. The part names come from
     * the annotations, not the Java names: content is sent as bss_content.
     */
    @Multipart
    @POST(value = "discuss")
    Deferred<BaseResponse<Object>> discuss(@Part("seller_id") RequestBody sellerId, @Part("member_id") RequestBody memberId, @Part("nick_name") RequestBody nickName, @Part("user_photo") RequestBody userPhoto, @Part("product_star") RequestBody productStar, @Part("server_star") RequestBody serverStar, @Part("bss_content") RequestBody content, @Part("order_id") RequestBody orderId, @Part("bill_type") RequestBody billType, @PartMap Map<String, RequestBody> map);

    @FormUrlEncoded
    @POST(value = "editLoginPass")
    Deferred<BaseResponse<Object>> editLoginPass(@Field("pass") String pass, @Field("newpass") String newPass);

    @FormUrlEncoded
    @POST(value = "editLoginPassCode")
    Deferred<BaseResponse<Object>> editLoginPassCode(@Field("code") String code, @Field("newpass") String newPass, @Field("phone") String phone);

    @FormUrlEncoded
    @POST(value = "editPass")
    Deferred<BaseResponse<Object>> editPass(@Field("pass") String pass, @Field("newpass") String newPass);

    @FormUrlEncoded
    @POST(value = "editPassCode")
    Deferred<BaseResponse<Object>> editPassCode(@Field("code") String code, @Field("newpass") String newPass);

    @FormUrlEncoded
    @POST(value = "getActivityEwm")
    Deferred<BaseResponse<ShareMeberEnity>> getActivityEwm(@Field("activity_id") String activityId);

    @FormUrlEncoded
    @POST(value = "getAgentType")
    Deferred<BaseResponse<AgentTypeEntity>> getAgentType(@Field("member_id") Integer memberId);

    @POST(value = "defaultVehicle")
    Deferred<BaseResponse<CarEntity>> getDefaultVehicle();

    /**
     * pollingCount is a primitive int, so it is always posted; getEorderDetail$default supplies 1
     * when the caller leaves it out.
     */
    @FormUrlEncoded
    @POST("eorderDetail")
    Deferred<BaseResponse<OrderDetailEntity>> getEorderDetail(@Field("order_id") int orderId, @Field("pollingCount") int pollingCount);

    @FormUrlEncoded
    @POST(value = "getFaceId")
    Deferred<BaseResponse<GetFaceldEntity>> getFaceld(@Field("user_name") String userName, @Field("user_card") String userCard);

    @POST(value = "getRefound")
    Deferred<BaseResponse<GetRefundBean>> getRefound();

    /**
     * Doubles are sent in their string form, so 121.5 goes out as "121.5" and 0.0 as "0.0".
     */
    @FormUrlEncoded
    @POST(value = "orderDetail")
    Deferred<BaseResponse<OrderDetailEntity>> getOrderDetail(@Field("bill_type") int billType, @Field("order_id") int orderId, @Field("longitude") double longitude, @Field("latitude") double latitude);

    @POST(value = "accountView")
    Deferred<BaseResponse<AccountPreviewEntity>> getPreviewData();

    /**
     * page and list_rows are always posted; date is a String and is dropped from the form when
     * null.
     */
    @FormUrlEncoded
    @POST(value = "profitDetails")
    Deferred<BaseResponse<List<EarnDetailItem>>> getProfitDetails(@Field("page") int page, @Field("list_rows") int listRows, @Field("date") String date);

    /**
     * Here a null billType leaves bill_type out entirely; getVehicleInfo$default sends -1 instead.
     */
    @FormUrlEncoded
    @POST("vehicleInfo")
    Deferred<BaseResponse<CarEntity>> getVehicleInfo(@Field("vehicle_id") int vehicleId, @Field("bill_type") Integer billType);

    @POST(value = "vehicleList")
    Deferred<BaseResponse<List<CarbarnEntity>>> getVehicleList();

    @FormUrlEncoded
    @POST("limitDoOrder")
    Deferred<BaseResponse<String>> limitDoOrder(@Field("type") int type);

    @POST(value = "memberTips")
    Deferred<BaseResponse<MemberTips>> memberTips();

    @POST(value = "myWallet")
    Deferred<BaseResponse<MyWalletEntity>> myWallet();

    /**
     * The coordinates are boxed Doubles, so a null one is left out of the request;
     * oneClickRefueling$default fills them from the stored location.
     */
    @FormUrlEncoded
    @POST(value = "oneClickRefueling")
    Deferred<BaseResponse<AutoFuelEntity>> oneClickRefueling(@Field("longitude") Double longitude, @Field("latitude") Double latitude);

    /**
     * Only orderStatus and sellerId are nullable, so those are the only two fields that can vanish
     * from the request; billType, page and list_rows are always posted.
     */
    @FormUrlEncoded
    @POST(value = "orders")
    Deferred<BaseResponse<List<OrderEntity>>> orders(@Field("bill_type") int billType, @Field("order_status") Integer orderStatus, @Field("page") int page, @Field("list_rows") int listRows, @Field("seller_id") Integer sellerId);

    @FormUrlEncoded
    @POST("vehicleVerifyPic")
    Deferred<BaseResponse<VehicleVerifyPicEntity>> postUserImageInfo(@Field("vehicle_id") int vehicleId, @Field("ccbz_img") String ccbzImg, @Field("front_pic") String frontPic);

    /**
     * Takes the same three fields as postUserImageInfo but posts to a different path, plus a
     * replace flag that is omitted when null.
     */
    @FormUrlEncoded
    @POST(value = "vehicleVerify")
    Deferred<BaseResponse<Object>> postUserInfo(@Field("vehicle_id") int vehicleId, @Field("ccbz_img") String ccbzImg, @Field("front_pic") String frontPic, @Field("replace") Integer replace);

    /**
     * type travels as its own part and the map supplies the rest; the response data comes back as
     * a String.
     */
    @Multipart
    @POST("saveUserPhoto")
    Deferred<BaseResponse<String>> saveUserPhoto(@Part("type") RequestBody type, @PartMap Map<String, RequestBody> map);

    @Multipart
    @POST(value = "sellerLodge")
    Deferred<BaseResponse<Object>> sellerLodge(@Part("seller_id") RequestBody sellerId, @Part("seller_name") RequestBody sellerName, @Part("member_id") RequestBody memberId, @Part("user_name") RequestBody userName, @Part("relation_tel") RequestBody relationTel, @Part("lodge_type") RequestBody lodgeType, @Part("content") RequestBody content, @PartMap Map<String, RequestBody> map);

    @POST(value = "signing")
    Deferred<BaseResponse<Object>> signing();

    @Multipart
    @POST(value = "singleUpload")
    Deferred<BaseResponse<SingleUpLoad>> singleUpload(@Part("type") RequestBody type, @PartMap Map<String, RequestBody> map);

    /**
     * douList$default fills list_rows with 10 when the caller omits it.
     */
    @FormUrlEncoded
    @POST(value = "douList")
    Deferred<BaseResponse<YouDouListEntity>> douList(@Field("page") int page, @Field("list_rows") int listRows);

    @Multipart
    @POST(value = "xingshiben")
    Deferred<BaseResponse<XingshizhengEnity>> xingshiben(@PartMap Map<String, RequestBody> map);

    @FormUrlEncoded
    @POST(value = "vehicleDel")
    Deferred<BaseResponse<Object>> vehicleDel(@Field("vehicle_id") int vehicleId);

    @FormUrlEncoded
    @POST(value = "vehicleDefault")
    Deferred<BaseResponse<Object>> vehicleDefault(@Field("vehicle_id") int vehicleId);

    @FormUrlEncoded
    @POST(value = "vehicleModify")
    Deferred<BaseResponse<Object>> vehicleModify(@FieldMap HashMap<String, Object> params);

    /**
     * vehicle_id is a String here, while vehicleDel and vehicleDefault take an int; either way it
     * reaches the form body as text.
     */
    @FormUrlEncoded
    @POST(value = "vehicleUpdate")
    Deferred<BaseResponse<Object>> vehicleUpdate(@Field("vehicle_id") String vehicleId, @Field("ccbz_img") String ccbzImg);

    @FormUrlEncoded
    @POST("zfPassVerify")
    Deferred<BaseResponse<Object>> zfPassVerify(@Field("pass") String pass);

    @FormUrlEncoded
    @POST(value = "profitCashs")
    Deferred<BaseResponse<List<ProfitCashsEnty>>> profitCashs(@Field("page") int page, @Field("list_rows") int listRows, @Field("date") String date);

    /**
     * phone may come from the stored preference through savePhone$default; up_phone and code are
     * always the caller's.
     */
    @FormUrlEncoded
    @POST(value = "savePhone")
    Deferred<BaseResponse<String>> savePhone(@Field("up_phone") String upPhone, @Field("code") String code, @Field("phone") String phone);

    @FormUrlEncoded
    @POST(value = "checkDataView")
    Deferred<BaseResponse<CheckDataViewEnity>> checkDataView(@Field("carno") String carNo);

    @FormUrlEncoded
    @POST(value = "oilDataView")
    Deferred<BaseResponse<OilDataView>> oilDataView(@Field("year") String year);

    @FormUrlEncoded
    @POST(value = "repairDataView")
    Deferred<BaseResponse<RepairDataViewEnity>> repairDataView(@Field("year") String year);

    @POST(value = "detail")
    Deferred<BaseResponse<UserInfoEntity>> detail();

    @FormUrlEncoded
    @POST(value = "feedBack")
    Deferred<BaseResponse<Object>> feedBack(@Field("content") String content, @Field("phone") String phone);

    /**
     * shareCountNum and shareInfo post the same info_id and order_id pair to different paths;
     * order_id is a primitive int, so it is never omitted.
     */
    @FormUrlEncoded
    @POST(value = "shareCountNum")
    Deferred<BaseResponse<Object>> shareCountNum(@Field("info_id") String infoId, @Field("order_id") int orderId);

    /**
     * order_id is nullable, and memberShare$default nulls it to leave it out of the request.
     */
    @FormUrlEncoded
    @POST(value = "memberShare")
    Deferred<BaseResponse<ShareMeberEnity>> memberShare(@Field("type") String type, @Field("order_id") Integer orderId);

    @FormUrlEncoded
    @POST(value = "shareInfo")
    Deferred<BaseResponse<ShareInfoEntity>> shareInfo(@Field("info_id") String infoId, @Field("order_id") int orderId);

    /**
     * order_id is taken as a String here, unlike the int and Integer forms elsewhere, so callers
     * convert the id themselves.
     */
    @FormUrlEncoded
    @POST(value = "tongji")
    Deferred<BaseResponse<Object>> tongji(@Field("type") int type, @Field("order_id") String orderId);
}
