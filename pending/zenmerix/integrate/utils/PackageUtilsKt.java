package zenmerix.integrate.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

import zenmerix.integrate.manager.AppManager;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public final class PackageUtilsKt {
    /**
     * Scans every package returned on each call and compares names ignoring case. Returns false
     * when nothing matches or the list is empty.
     */
    public static final boolean isPackageInstalled(@NotNull String packageName) {
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        final PackageManager packageManager = AppManager.Companion.getApplication().getPackageManager();
        final List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        for (final PackageInfo packageInfo : packages) {
            if (StringsKt.equals(packageInfo.packageName, packageName, true)) {
                return true;
            }
        }
        return false;
    }
}
