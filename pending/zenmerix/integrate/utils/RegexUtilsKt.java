package zenmerix.integrate.utils;

import java.util.regex.Pattern;
import kotlin.jvm.internal.Intrinsics;

public final class RegexUtilsKt {

    public static final boolean matchesText(CharSequence $this$matchesText, String regex) {
        Intrinsics.checkParameterIsNotNull(regex, "regex");
        // Does the same check as matchesRegex, with the receiver first.
        return matchesRegex(regex, $this$matchesText);
    }

    public static final boolean matchesRegex(String regex, CharSequence $this$matchesRegex) {
        Intrinsics.checkParameterIsNotNull(regex, "regex");
        // Null or empty input gives false even when the regex matches "". The whole input must
        // match.
        return $this$matchesRegex != null && $this$matchesRegex.length() > 0 && Pattern.matches(regex, $this$matchesRegex);
    }
}
