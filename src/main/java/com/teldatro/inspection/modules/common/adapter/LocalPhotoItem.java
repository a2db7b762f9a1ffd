/*
 * Serializable holder for one photo's local URL, checked non-null at construction; CommentAdapter
 * reads it and treats the value "发布" as its add-photo tile.
 */
package com.teldatro.inspection.modules.common.adapter;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class LocalPhotoItem implements Serializable {
    private String localUrl;

    public final String getLocalUrl() {
        return this.localUrl;
    }

    public LocalPhotoItem(String localUrl, int type) {
        Intrinsics.checkParameterIsNotNull(localUrl, "localUrl");
        this.localUrl = localUrl;
    }
}
