/*
 * Holds two regular expressions and builds InputFilter objects for text fields from them.
 * createInputFilter returns a RegexInputFilter that also rejects forbidden symbols, while
 * createCompanyInputFilter only checks the given pattern. Both factories require a non-null
 * Context but do not pass it on. matchesRegex, which the filter calls for every edit, compiles the
 * pattern on each call and uses find, so a match anywhere in the text counts.
 */
package com.teldatro.inspection.modules.common;

import android.content.Context;
import android.text.InputFilter;

import kotlin.jvm.internal.Intrinsics;

import java.util.regex.Pattern;

public final class InputFilters {
    /**
     * Latin letters, digits, the CJK range 4e00 to 9fa5 and any Unicode punctuation, one or more
     * characters.
     */
    public static String allowedRegex = "[A-Za-z0-9\\u4e00-\\u9fa5\\p{P}]+";
    /**
     * A character class of ASCII and full-width symbols; a single one found in the input is enough
     * for a match.
     */
    private static String forbiddenRegex = "[`~!‼〽@#$%^&*()+=|{}':;',\\[\\].<>/?~@①#￥%……&*（）——+|{}【】‘；：”“’、]";
    /**
     * Single shared instance; every method is static, so callers need not go through it.
     */
    public static final InputFilters instance = new InputFilters();

    private InputFilters() {
    }

    public static String getForbiddenRegex() {
        return forbiddenRegex;
    }

    public static String getAllowedRegex() {
        return allowedRegex;
    }

    public static InputFilter createInputFilter(Context context, String toasts, String regex) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(toasts, "toasts");
        Intrinsics.checkParameterIsNotNull(regex, "regex");
        return new RegexInputFilter(regex, toasts, true);
    }

    /**
     * For company names (invoice titles): the same pattern check, without the forbidden-symbol
     * check, since such names carry brackets and "&".
     */
    public static InputFilter createCompanyInputFilter(Context context, String toasts, String regex) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(toasts, "toasts");
        Intrinsics.checkParameterIsNotNull(regex, "regex");
        return new RegexInputFilter(regex, toasts, false);
    }

    /**
     * Uses find, not matches: "ab!" against the allowed pattern returns true because "ab" alone
     * matches. An invalid regex throws PatternSyntaxException.
     */
    public static boolean matchesRegex(String content, String regex) {
        Intrinsics.checkParameterIsNotNull(content, "content");
        Intrinsics.checkParameterIsNotNull(regex, "regex");
        return Pattern.compile(regex).matcher(content).find();
    }
}
