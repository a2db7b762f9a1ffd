package com.teldatro.inspection.api;

import zenmerix.integrate.net.ApiClient;
import zenmerix.integrate.net.ApiEndpoint;

import com.teldatro.inspection.entity.BaseResponse;
import com.teldatro.inspection.entity.OrderMessageEntity;

import g.a0.b_2;
import g.a0.d_2;
import g.a0.m;

import java.util.List;

import kotlinx.coroutines.Deferred;

@ApiEndpoint("https://api.carservice.example/")
public interface MessageApi {
    MessageApiCompanion Companion = MessageApiCompanion.INSTANCE;

    // Fill in the default arguments whose bits are set in the mask.
    final class MessageApiDefaults {

        /**
         * Bits 4, 8, 16 and 32 map to msgType, readStatus, orderType and siteId, each defaulting
         * to null. page and listRows have no default. Example: mask 36 (4 | 32) nulls msgType and
         * siteId but keeps readStatus and orderType as passed.
         */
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
            // The message names the path msgList, not the method getMessageList.
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: msgList");
        }
    }

    public static final class MessageApiCompanion {
        static final MessageApiCompanion INSTANCE = new MessageApiCompanion();

        private MessageApiCompanion() {
        }

        public final MessageApi getApi() {
            return (MessageApi) ApiClient.createService$default(ApiClient.INSTANCE, MessageApi.class, null, MessageApiClientConfigurer.INSTANCE, 2, null);
        }
    }

    @d_2
    @m(value = "msgList")
    Deferred<BaseResponse<List<OrderMessageEntity>>> getMessageList(@b_2("page") int page, @b_2("list_rows") int listRows, @b_2("msg_type") Integer msgType, @b_2("read_status") Integer readStatus, @b_2("order_type") Integer orderType, @b_2("site_id") Integer siteId);

    @d_2
    @m(value = "readAble")
    Deferred<BaseResponse<Object>> readAble(@b_2("msg_id") int msgId, @b_2("msg_type") int msgType);
}
