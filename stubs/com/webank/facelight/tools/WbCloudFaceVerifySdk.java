// Stand-in for WeBank face verification (com.webank.facelight), which no registry serves. The
// login checks only that the bundle carries the input data under "inputData"; the verification
// itself needs a camera and the verification server, neither of which this build has, so it
// always reports a failed result.
package com.webank.facelight.tools;

import android.content.Context;
import android.os.Bundle;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {

    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();
    private InputData inputData;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context, Bundle data, WbCloudFaceVeirfyLoginListner listener) {
        Object input = data == null ? null : data.getSerializable("inputData");
        if (!(input instanceof InputData)) {
            listener.onLoginFailed(new WbFaceError("WBFaceErrorDomainParams", "PARAMS_MISSING",
                    "inputData missing", "the bundle has no InputData under \"inputData\""));
            return;
        }
        inputData = (InputData) input;
        listener.onLoginSuccess();
    }

    public void startWbFaceVeirifySdk(Context context, WbCloudFaceVeirfyResultListener listener) {
        String order = inputData == null ? "" : " (order " + inputData.orderNo + ")";
        listener.onFinish(new WbFaceVerifyResult(false,
                new WbFaceError("WBFaceErrorDomainNativeProcess", "NO_VERIFIER",
                        "face verification unavailable", "no camera or verification service in this build" + order),
                null, null));
    }

    /** What the verification is about: who, which order, and how it is signed. */
    public static class InputData implements Serializable {
        private final String faceId;
        private final String orderNo;
        private final String ip;
        private final String gps;
        private final String appId;
        private final String appVersion;
        private final String nonce;
        private final String userId;
        private final String sign;
        private final FaceVerifyStatus.Mode mode;
        private final String keyLicence;

        public InputData(String faceId, String orderNo, String ip, String gps, String appId, String appVersion,
                         String nonce, String userId, String sign, FaceVerifyStatus.Mode mode, String keyLicence) {
            this.faceId = faceId;
            this.orderNo = orderNo;
            this.ip = ip;
            this.gps = gps;
            this.appId = appId;
            this.appVersion = appVersion;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
            this.mode = mode;
            this.keyLicence = keyLicence;
        }
    }
}
