// Stand-in for WeBank face verification (com.webank.facelight), which no registry serves: the
// outcome of logging in to the verification service (the misspelt names are the callers').
package com.webank.facelight.listerners;

import com.webank.facelight.contants.WbFaceError;

public interface WbCloudFaceVeirfyLoginListner {
    void onLoginSuccess();

    void onLoginFailed(WbFaceError error);
}
