/*
 * Collects text pieces and their character styles in two parallel lists, where spanLists[i] styles
 * textParts[i]. The constructor seeds both with the content and an empty style list, each styling
 * call adds to entry 0, and append puts another builder's entries after this one's.
 */
package zenmerix.integrate.utils;

import android.graphics.drawable.Drawable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class SpannableBuilder {
    private final CharSequence text;

    /**
     * Kept the same length as textParts; append shares the other builder's inner lists, so styling
     * that builder afterwards still changes entries here.
     */
    private final List<List<CharacterStyle>> spanLists;
    private final List<CharSequence> textParts;

    public SpannableBuilder(@NotNull CharSequence content) {
        Intrinsics.checkParameterIsNotNull(content, "content");
        text = content;
        spanLists = CollectionsKt.mutableListOf(new ArrayList<>());
        textParts = CollectionsKt.mutableListOf(text);
    }

    public final List<List<CharacterStyle>> getSpanLists() {
        return spanLists;
    }

    public final List<CharSequence> getTextParts() {
        return textParts;
    }

    public final void strikethrough() {
        // Always entry 0, the text this builder was created with, even after append has added more
        // parts.
        spanLists.get(0).add(new StrikethroughSpan());
    }

    @NotNull
    public final SpannableBuilder append(@NotNull SpannableBuilder nextVal) {
        Intrinsics.checkParameterIsNotNull(nextVal, "nextVal");
        spanLists.addAll(nextVal.spanLists);
        textParts.addAll(nextVal.textParts);
        return this;
    }

    public final void style(int style) {
        spanLists.get(0).add(new StyleSpan(style));
    }

    public final void color(int color) {
        spanLists.get(0).add(new ForegroundColorSpan(color));
    }

    public final void absoluteSize(int size, boolean dip) {
        spanLists.get(0).add(new AbsoluteSizeSpan(size, dip));
    }

    public final void relativeSize(float size) {
        spanLists.get(0).add(new RelativeSizeSpan(size));
    }

    public final void image(@NotNull Drawable drawable) {
        Intrinsics.checkParameterIsNotNull(drawable, "drawable");
        spanLists.get(0).add(new CenteredImageSpan(drawable));
    }

}
