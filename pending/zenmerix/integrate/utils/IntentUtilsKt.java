package zenmerix.integrate.utils;

import android.content.Intent;
import android.net.Uri;
import kotlin.jvm.internal.Intrinsics;

public final class IntentUtilsKt {
    public static final Intent dialNumber(String phoneNumber, boolean newTask) {
        Intrinsics.checkParameterIsNotNull(phoneNumber, "phoneNumber");
        // The number is added after "tel:" without encoding. DIAL only opens the dialer with it
        // and places no call.
        return addNewTaskFlag(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneNumber)), newTask);
    }

    private static final Intent addNewTaskFlag(Intent $this$addNewTaskFlag, boolean newTask) {
        if (newTask) {
            // Needed when the intent is started from a context that is not an Activity.
            $this$addNewTaskFlag = $this$addNewTaskFlag.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intrinsics.checkExpressionValueIsNotNull((Object) $this$addNewTaskFlag, "intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)");
        }
        return $this$addNewTaskFlag;
    }
}
