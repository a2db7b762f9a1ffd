package com.teldatro.inspection.api;

import zenmerix.integrate.net.ApiClient;
import zenmerix.integrate.net.ApiEndpoint;

import com.teldatro.inspection.entity.BaseResponse;
import com.teldatro.inspection.entity.BeginParamEitity;
import com.teldatro.inspection.entity.LoginEntity;

import kotlinx.coroutines.Deferred;

@ApiEndpoint("https://api.service.example/")
@d.j
public interface LoginApi {


    /**
     * The only call in this interface with defaults; see DefaultImpls.wechatLogin for which
     * arguments can be left out.
     */
    @g.a0.d_2
    @g.a0.m("wxLogin")
    Deferred<BaseResponse<LoginEntity>> wechatLogin(
            @g.a0.b_2("phone") String phone,
            @g.a0.b_2("code") String code,
            @g.a0.b_2("wx_opid") String wxOpId,
            @g.a0.b_2("terminal") String terminal,
            @g.a0.b_2("terminal_info") String terminalInfo,
            @g.a0.b_2("device_id") String deviceId,
            @g.a0.b_2("device_type") String deviceType
    );

    @g.a0.d_2
    @g.a0.m("phoneLogin")
    Deferred<BaseResponse<LoginEntity>> loginByPhone(
        @g.a0.b_2("phone") String phone,
        @g.a0.b_2("code") String code,
        @g.a0.b_2("terminal") String terminal,
        @g.a0.b_2("terminal_info") String terminalInfo,
        @g.a0.b_2("device_id") String deviceId,
        @g.a0.b_2("device_type") String deviceType
    );

    @g.a0.d_2
    @g.a0.m("passLogin")
    Deferred<BaseResponse<LoginEntity>> loginByPassword(
        @g.a0.b_2("phone") String phone,
        @g.a0.b_2("login_pws") String login_pws,
        @g.a0.b_2("terminal") String terminal,
        @g.a0.b_2("terminal_info") String terminalInfo,
        @g.a0.b_2("device_id") String deviceId,
        @g.a0.b_2("device_type") String deviceType
    );


    @g.a0.d_2
    @g.a0.m("shoushiLogin")
    Deferred<BaseResponse<LoginEntity>> loginByGesture(
        @g.a0.b_2("shoushi_info") String shoushi_info,
        @g.a0.b_2("terminal") String terminal,
        @g.a0.b_2("terminal_info") String terminalInfo,
        @g.a0.b_2("device_id") String deviceId,
        @g.a0.b_2("device_type") String deviceType
    );


    @g.a0.d_2
    @g.a0.m("zhiwenLogin")
    Deferred<BaseResponse<LoginEntity>> loginByFingerprint(
        @g.a0.b_2("zhiwen_info") String zhiwen_info,
        @g.a0.b_2("terminal") String terminal,
        @g.a0.b_2("terminal_info") String terminalInfo,
        @g.a0.b_2("device_id") String deviceId,
        @g.a0.b_2("device_type") String deviceType
    );


    /**
     * Takes no arguments, unlike every other call in this interface.
     */
    @g.a0.m("beginParam")
    Deferred<BaseResponse<BeginParamEitity>> fetchBeginParam();

    @g.a0.d_2
    @g.a0.m("sendSms")
    Deferred<BaseResponse<Object>> sendSms(
        @g.a0.b_2("phone") String phone,
        @g.a0.b_2("type") int type
    );

    @g.a0.d_2
    @g.a0.m("ecodeVerify")
    Deferred<BaseResponse<LoginEntity>> verifyEcode(
            @g.a0.b_2("phone") String phone,
            @g.a0.b_2("code") String code
    );


    @g.a0.d_2
    @g.a0.m("YiLogin")
    Deferred<BaseResponse<LoginEntity>> loginYi(
            @g.a0.b_2("yi_token") String yi_token,
            @g.a0.b_2("terminal") String terminal,
            @g.a0.b_2("terminal_info") String terminal_info,
            @g.a0.b_2("device_id") String device_id,
            @g.a0.b_2("device_type") String device_type
    );


    /**
     * An implicitly static final field, so every caller shares this single provider instance.
     */
    public static final LoginApi.LoginApiProvider provider = LoginApi.LoginApiProvider.INSTANCE;

    // Fills in the default arguments whose bits are set in mask.
    final  class DefaultImpls {

        /**
         * Bit 1 is phone and bit 2 is code, the first two arguments. Each becomes an empty string
         * when its bit is set. Example: mask 3 sends both as "". wxOpId and the terminal and
         * device fields never default.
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
            // Any non-null marker throws before a default is applied.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: wechatLogin");
            }
            return api.wechatLogin((mask & 1) != 0 ? "" : phone, (mask & 2) != 0 ? "" : code, wxOpId, terminal, terminalInfo, deviceId, deviceType);
        }

    }

    @d.j
    final class LoginApiProvider {
        static final LoginApi.LoginApiProvider INSTANCE = new LoginApi.LoginApiProvider();

        private LoginApiProvider() {}

        /**
         * Passes LoginClientConfigurator.INSTANCE, which adds a SignInterceptor, to
         * ApiClient.createService.
         */
        public final LoginApi create() {
            return (LoginApi)ApiClient.createService(ApiClient.instance, LoginApi.class, null, LoginClientConfigurator.INSTANCE, 2, null);
        }
    }
}
