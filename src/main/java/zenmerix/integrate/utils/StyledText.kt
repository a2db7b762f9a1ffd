package zenmerix.integrate.utils

import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.widget.TextView

/**
 * Joins the builder's text parts into one string, then applies each part's styles over that part's
 * range only.
 */
fun TextView.setSpannedText(span: SpannableBuilder) {
    val strBuilder = StringBuilder()
    for (part in span.textParts) {
        strBuilder.append(part)
    }
    val sb = SpannableString(strBuilder.toString())
    var start = 0
    // The start offset adds up part lengths: the parts "Tel: " and "123" get the ranges 0–5 and
    // 5–8.
    for ((partIndex, part) in span.textParts.withIndex()) {
        val end = start + part.length
        // spanLists is indexed in parallel with textParts, so each part needs its own list.
        for (characterStyle in span.spanLists[partIndex]) {
            // With INCLUSIVE_EXCLUSIVE, text inserted at a span's start joins the span, while text
            // at its end does not.
            sb.setSpan(characterStyle, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            if (characterStyle is URLSpan) {
                // URL spans only react to taps when the view has a LinkMovementMethod.
                movementMethod = LinkMovementMethod()
            }
        }
        start += part.length
    }
    text = sb
}

@JvmName("setSpannedTextOf")
fun setSpannedText(text: TextView, span: SpannableBuilder) = text.setSpannedText(span)

/**
 * Creates the builder for this text and runs init on it before returning it.
 */
fun CharSequence.styled(init: SpannableBuilder.() -> Unit): SpannableBuilder {
    val buildSpannable = SpannableBuilder(this)
    buildSpannable.init()
    return buildSpannable
}

@JvmName("styledOf")
fun styled(text: CharSequence, init: SpannableBuilder.() -> Unit): SpannableBuilder = text.styled(init)
