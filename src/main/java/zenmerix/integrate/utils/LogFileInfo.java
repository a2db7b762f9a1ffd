/*
 * Holds a tag, optional header strings and a file head; the constructor rejects a null tag or
 * fileHead, while headers may be null, and there are no setters.
 */
package zenmerix.integrate.utils;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class LogFileInfo {
    public LogFileInfo(@NotNull String tag, @Nullable String[] headers, @NotNull String fileHead) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        Intrinsics.checkParameterIsNotNull(fileHead, "fileHead");
        this.tag = tag;
        // The array is stored by reference, not copied, so later changes by the caller show
        // through getHeaders.
        this.headers = headers;
        this.fileHead = fileHead;
    }

    private String tag;
    private String[] headers;
    private String fileHead;

    @Nullable
    public String[] getHeaders() {
        return headers;
    }

    @NotNull
    public String getFileHead() {
        return fileHead;
    }

    @NotNull
    public String getTag() {
        return tag;
    }
}
