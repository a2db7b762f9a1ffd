/*
 * Declares the login HTTP calls as a Retrofit interface and builds one shared implementation of
 * it. Each method posts a form to a relative path and yields a Deferred holding a BaseResponse,
 * most of them wrapping a LoginEntity. The static instance is created once, when the interface is
 * first initialized, by LoginApiProvider.create. That method hands ApiClient a configurator which,
 * when applied, adds a SignInterceptor to the OkHttp client builder. DefaultImpls lets callers of
 * wechatLogin leave out phone and code, which are then sent as empty strings.
 */
package com.teldatro.inspection.api;

import retrofit2.http.POST;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Field;

import zenmerix.integrate.net.ApiClient;
import zenmerix.integrate.net.ApiEndpoint;

import com.teldatro.inspection.entity.BaseResponse;
import com.teldatro.inspection.entity.BeginParamEitity;
import com.teldatro.inspection.entity.LoginEntity;

import kotlinx.coroutines.Deferred;

@ApiEndpoint("https://api.service.example/")
public interface LoginApi {


    /**
     * Every login variant sends the same four device fields (terminal, terminal_info, device_id,
     * device_type) after its credential fields; this one also sends wx_opid after phone and code.
     */
    @FormUrlEncoded
    @POST("wxLogin")
    Deferred<BaseResponse<LoginEntity>> wechatLogin(
            @Field("phone") String phone,
            @Field("code") String code,
            @Field("wx_opid") String wxOpId,
            @Field("terminal") String terminal,
            @Field("terminal_info") String terminalInfo,
            @Field("device_id") String deviceId,
            @Field("device_type") String deviceType
    );

    @FormUrlEncoded
    @POST("phoneLogin")
    Deferred<BaseResponse<LoginEntity>> loginByPhone(
        @Field("phone") String phone,
        @Field("code") String code,
        @Field("terminal") String terminal,
        @Field("terminal_info") String terminalInfo,
        @Field("device_id") String deviceId,
        @Field("device_type") String deviceType
    );

    @FormUrlEncoded
    @POST("passLogin")
    Deferred<BaseResponse<LoginEntity>> loginByPassword(
        @Field("phone") String phone,
        @Field("login_pws") String login_pws,
        @Field("terminal") String terminal,
        @Field("terminal_info") String terminalInfo,
        @Field("device_id") String deviceId,
        @Field("device_type") String deviceType
    );


    @FormUrlEncoded
    @POST("shoushiLogin")
    Deferred<BaseResponse<LoginEntity>> loginByGesture(
        @Field("shoushi_info") String shoushi_info,
        @Field("terminal") String terminal,
        @Field("terminal_info") String terminalInfo,
        @Field("device_id") String deviceId,
        @Field("device_type") String deviceType
    );


    @FormUrlEncoded
    @POST("zhiwenLogin")
    Deferred<BaseResponse<LoginEntity>> loginByFingerprint(
        @Field("zhiwen_info") String zhiwen_info,
        @Field("terminal") String terminal,
        @Field("terminal_info") String terminalInfo,
        @Field("device_id") String deviceId,
        @Field("device_type") String deviceType
    );


    @POST("beginParam")
    Deferred<BaseResponse<BeginParamEitity>> fetchBeginParam();

    /**
     * type is an int, and Retrofit writes its decimal text, so 2 goes out as type=2.
     */
    @FormUrlEncoded
    @POST("sendSms")
    Deferred<BaseResponse<Object>> sendSms(
        @Field("phone") String phone,
        @Field("type") int type
    );

    /**
     * It yields a LoginEntity like the login calls, but sends only phone and code, with none of
     * the device fields.
     */
    @FormUrlEncoded
    @POST("ecodeVerify")
    Deferred<BaseResponse<LoginEntity>> verifyEcode(
            @Field("phone") String phone,
            @Field("code") String code
    );


    @FormUrlEncoded
    @POST("YiLogin")
    Deferred<BaseResponse<LoginEntity>> loginYi(
            @Field("yi_token") String yi_token,
            @Field("terminal") String terminal,
            @Field("terminal_info") String terminal_info,
            @Field("device_id") String device_id,
            @Field("device_type") String device_type
    );


    /**
     * provider must stay above instance, because interface fields initialize in textual order;
     * declared later, it would still be null when create is called.
     */
    public static final LoginApi.LoginApiProvider provider = LoginApi.LoginApiProvider.INSTANCE;
    /** The one client of this interface. */
    LoginApi instance = provider.create();

    // Fills in the default arguments whose bits are set in mask.
    final  class DefaultImpls {

        /**
         * The set bits of mask pick the defaults: bit 1 replaces phone and bit 2 replaces code
         * with an empty string. wxOpId and the four device fields are always passed as given.
         */
        public static Deferred wechatLogin(LoginApi api,
                                                                    String phone,
                                                                    String code,
                                                                    String wxOpId,
                                                                    String terminal,
                                                                    String terminalInfo,
                                                                    String deviceId,
                                                                    String deviceType,
                                                                    int mask,
                                                                    Object marker) {
            // A non-null marker is refused, so defaults are applied only through this plain static
            // route.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: wechatLogin");
            }
            // Example: mask 3 sends both phone and code as empty strings, which Retrofit still
            // writes as phone= and code=, whereas a null value would be left out of the form.
            return api.wechatLogin((mask & 1) != 0 ? "" : phone, (mask & 2) != 0 ? "" : code, wxOpId, terminal, terminalInfo, deviceId, deviceType);
        }

    }

    final class LoginApiProvider {
        static final LoginApi.LoginApiProvider INSTANCE = new LoginApi.LoginApiProvider();

        private LoginApiProvider() {}

        /**
         * The interface's instance field calls this once, and the result is cast back to LoginApi.
         */
        public final LoginApi create() {
            // LoginClientConfigurator.INSTANCE is passed as a function of OkHttpClient.Builder;
            // when invoked, it adds a new SignInterceptor to that builder. The second argument is
            // passed as null.
            return (LoginApi)ApiClient.instance.createService(LoginApi.class, null, LoginClientConfigurator.INSTANCE);
        }
    }
}
