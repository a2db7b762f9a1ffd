package zenmerix.integrate.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import zenmerix.integrate.manager.AppManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class DebugUtilsKt {
    /**
     * 当前应用可调试时才执行 init
     */
    public static final void runIfDebuggable(Function0<Unit> init) {
        Intrinsics.checkParameterIsNotNull(init, "init");
        // Checks this application's own package, because the mask 1 selects the default argument.
        if (isDebuggable$default(null, 1, null)) {
            init.invoke();
        }
    }

    public static final boolean isDebuggable(String packageName) {
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        // Filtered packages report false without asking the package manager.
        if (PackageFilter.isFiltered(packageName)) {
            return false;
        }
        try {
            PackageManager pm = AppManager.instance.getApplication().getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            return (appInfo.flags & 2) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }


    public static boolean isDebuggable$default(String str, int i, Object obj) {
        // Bit 1 set means packageName was omitted, so the application's own package name is used.
        if ((i & 1) != 0) {
            String packageName = AppManager.instance.getApplication().getPackageName();
            Intrinsics.checkExpressionValueIsNotNull((Object) packageName, "app.packageName");
            str = packageName;
        }
        return isDebuggable(str);
    }
}
