/*
 * Text field filter that keeps or drops each inserted chunk, following the Android InputFilter
 * contract where returning null keeps the source and returning an empty string removes it. A chunk
 * is kept only when the regex is found in it and, if checkForbidden is set, no forbidden symbol is
 * found; otherwise a toast is shown.
 */
package com.teldatro.inspection.modules.common;

import android.text.InputFilter;
import android.text.Spanned;

import zenmerix.integrate.utils.ToastKt;

final class RegexInputFilter implements InputFilter {
    final String regex;
    final String toasts;
    final boolean checkForbidden;

    RegexInputFilter(String regex, String toasts, boolean checkForbidden) {
        this.regex = regex;
        this.toasts = toasts;
        this.checkForbidden = checkForbidden;
    }

    // Drops input that misses the regex or contains a forbidden symbol, and shows the toast
    @Override
    public final String filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Empty source, as in a deletion, is always accepted without a toast.
        if (source.length() <= 0) {
            return null;
        }
        // With checkForbidden set, "ab" passes, while "ab#" is dropped because "#" is in the
        // forbidden class.
        if (InputFilters.matchesRegex(source.toString(), this.regex) && !(this.checkForbidden && InputFilters.matchesRegex(source.toString(), InputFilters.getForbiddenRegex()))) {
            return null;
        }
        ToastKt.showToastAt(this.toasts, 0);
        return "";
    }
}
