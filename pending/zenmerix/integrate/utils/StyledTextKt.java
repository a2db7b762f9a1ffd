package zenmerix.integrate.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.URLSpan;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class StyledTextKt {
    /**
     * Joins all parts into one string, then spans each part's own range. For parts "ab" and "cde",
     * the spans cover [0,2) and [2,5).
     */
    public static final void setSpannedText(@NotNull TextView text, @NotNull SpannableBuilder span) {
        Intrinsics.checkParameterIsNotNull(text, "$this$setText");
        Intrinsics.checkParameterIsNotNull(span, "span");
        final StringBuilder strBuilder = new StringBuilder();
        for (final CharSequence part : span.getTextParts()) {
            strBuilder.append(part);
        }
        final SpannableString sb = new SpannableString(strBuilder.toString());
        int start = 0;
        int index = 0;
        for (final CharSequence part : span.getTextParts()) {
            int end = start + part.length();
            int partIndex = index++;
            // This is negative only if the int counter has overflowed.
            if (partIndex < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            // This needs at least as many span lists as text parts, which SpannableBuilder keeps
            // equal.
            for (final CharacterStyle characterStyle : span.getSpanLists().get(partIndex)) {
                sb.setSpan(characterStyle, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                if (characterStyle instanceof URLSpan) {
                    // URLSpans only react to taps once a LinkMovementMethod is set.
                    text.setMovementMethod(new LinkMovementMethod());
                }
            }
            start += part.length();
        }
        text.setText(sb);
    }

    @NotNull
    public static final SpannableBuilder styled(@NotNull final CharSequence text, @NotNull final Function1<? super SpannableBuilder, Unit> init) {
        Intrinsics.checkParameterIsNotNull(text, "$this$style");
        Intrinsics.checkParameterIsNotNull(init, "init");
        SpannableBuilder buildSpannable = new SpannableBuilder(text);
        init.invoke(buildSpannable);
        return buildSpannable;
    }
}
