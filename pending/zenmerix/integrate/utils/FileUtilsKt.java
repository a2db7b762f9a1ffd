package zenmerix.integrate.utils;

import java.io.File;
import java.io.IOException;
import kotlin.jvm.internal.Intrinsics;

public final class FileUtilsKt {
    public static final boolean createOrExistsDir(File $this$createOrExistsDir) {
        Intrinsics.checkParameterIsNotNull($this$createOrExistsDir, "$this$createOrExistsDir");
        // An existing plain file at this path yields false. mkdirs also creates missing parents.
        return $this$createOrExistsDir.exists() ? $this$createOrExistsDir.isDirectory() : $this$createOrExistsDir.mkdirs();
    }

    public static final boolean createOrExistsFile(File $this$createOrExistsFile) {
        Intrinsics.checkParameterIsNotNull($this$createOrExistsFile, "$this$createOrExistsFile");
        // An existing directory at this path yields false rather than being replaced.
        if ($this$createOrExistsFile.exists())
            return $this$createOrExistsFile.isFile();
        // 先确保父目录存在
        File parentFile = $this$createOrExistsFile.getParentFile();
        if (parentFile != null && !createOrExistsDir(parentFile)) {
            return false;
        }
        try {
            // Gives false if the file already exists by now. An I/O failure also gives false
            // instead of throwing.
            return $this$createOrExistsFile.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static final boolean deleteDir(File $this$deleteDir) {
        Intrinsics.checkParameterIsNotNull($this$deleteDir, "$this$deleteDir");
        // A missing directory counts as already deleted.
        if (!$this$deleteDir.exists()) {
            return true;
        }
        if (!$this$deleteDir.isDirectory()) {
            return false;
        }
        File[] listFles = $this$deleteDir.listFiles();
        // A null listing skips the children, so the final delete fails if the directory still has
        // entries.
        if (listFles != null) {
            if (!(listFles.length == 0)) {
                for (File file : listFles) {
                    Intrinsics.checkExpressionValueIsNotNull((Object) file, "file");
                    if (file.isFile()) {
                        // Stops at the first failure, and anything removed before it stays
                        // deleted.
                        if (!file.delete()) {
                            return false;
                        }
                    } else if (file.isDirectory() && !deleteDir(file)) {
                        return false;
                    }
                }
            }
        }
        return $this$deleteDir.delete();
    }
}
