// Stand-in for WeBank face verification (com.webank.facelight), which no registry serves: the
// kind of face check asked for (ACT: an action-based liveness check).
package com.webank.facelight.ui;

public class FaceVerifyStatus {
    public enum Mode {
        ACT
    }
}
