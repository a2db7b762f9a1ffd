package com.teldatro.inspection.modules.common;

import android.content.Context;
import android.text.InputFilter;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import java.util.regex.Pattern;

@Metadata
public final class InputFilters {
    /**
     * Letters, digits, CJK ideographs and punctuation; with find(), one such character anywhere is
     * enough.
     */
    private static String allowedRegex = "[A-Za-z0-9\\u4e00-\\u9fa5\\p{P}]+";
    private static String forbiddenRegex = "[`~!‼〽@#$%^&*()+=|{}':;',\\[\\].<>/?~@①#￥%……&*（）——+|{}【】‘；：”“’、]";
    public static final InputFilters instance = new InputFilters();

    private InputFilters() {
    }

    public final String getForbiddenRegex() {
        return forbiddenRegex;
    }

    public final String getAllowedRegex() {
        return allowedRegex;
    }

    public final InputFilter createInputFilter(Context context, String toasts, String regex) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(toasts, "toasts");
        Intrinsics.checkParameterIsNotNull(regex, "regex");
        return new RegexInputFilter(regex, toasts);
    }

    public final boolean matchesRegex(String content, String regex) {
        Intrinsics.checkParameterIsNotNull(content, "content");
        Intrinsics.checkParameterIsNotNull(regex, "regex");
        // find() matches any substring, not the whole text, and the pattern is recompiled on every
        // call.
        return Pattern.compile(regex).matcher(content).find();
    }
}
