/*
 * Declares the message-list and read-mark calls as a Retrofit interface. Its shared instance is
 * created once, when the interface initializes, through ApiClient with MessageApiClientConfigurer
 * adding SignInterceptor. MessageApiDefaults lets callers omit the four optional filters of
 * getMessageList by bit mask.
 */
package com.teldatro.inspection.api;

import zenmerix.integrate.net.ApiClient;
import zenmerix.integrate.net.ApiEndpoint;

import com.teldatro.inspection.entity.BaseResponse;
import com.teldatro.inspection.entity.OrderMessageEntity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.util.List;

import kotlinx.coroutines.Deferred;

@ApiEndpoint("https://api.carservice.example/")
public interface MessageApi {
    /**
     * Must stay above instance, since interface fields initialize in order and instance calls
     * getApi on Companion.
     */
    MessageApiCompanion Companion = MessageApiCompanion.INSTANCE;
    /** The one client of this interface. */
    MessageApi instance = Companion.getApi();

    // Fill in the default arguments whose bits are set in the mask.
    final class MessageApiDefaults {

        public static Deferred getMessageList$default(MessageApi api, int page, int listRows, Integer msgType, Integer readStatus, Integer orderType, Integer siteId, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 4) != 0) {
                    msgType = null;
                }
                if ((mask & 8) != 0) {
                    readStatus = null;
                }
                if ((mask & 16) != 0) {
                    orderType = null;
                }
                if ((mask & 32) != 0) {
                    siteId = null;
                }
                return api.getMessageList(page, listRows, msgType, readStatus, orderType, siteId);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: msgList");
        }
    }

    public static final class MessageApiCompanion {
        static final MessageApiCompanion INSTANCE = new MessageApiCompanion();

        private MessageApiCompanion() {
        }

        public final MessageApi getApi() {
            return (MessageApi) ApiClient.instance.createService(MessageApi.class, null, MessageApiClientConfigurer.INSTANCE);
        }
    }

    /**
     * page and list_rows are primitives and always posted; the four Integer filters are optional
     * and omitted when null.
     */
    @FormUrlEncoded
    @POST(value = "msgList")
    Deferred<BaseResponse<List<OrderMessageEntity>>> getMessageList(@Field("page") int page, @Field("list_rows") int listRows, @Field("msg_type") Integer msgType, @Field("read_status") Integer readStatus, @Field("order_type") Integer orderType, @Field("site_id") Integer siteId);

    /**
     * Both arguments are primitive ints, so msg_id and msg_type are always present.
     */
    @FormUrlEncoded
    @POST(value = "readAble")
    Deferred<BaseResponse<Object>> readAble(@Field("msg_id") int msgId, @Field("msg_type") int msgType);
}
