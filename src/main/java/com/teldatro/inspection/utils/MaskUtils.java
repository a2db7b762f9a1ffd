/*
 * Masks a string by replacing each character from startIndex inclusive to endIndex exclusive with
 * one asterisk.
 */
package com.teldatro.inspection.utils;

/**
 * 脱敏工具
 */
public final class MaskUtils {
    public static final String maskText(String text, int startIndex, int endIndex) {
        String stars = "";
        if (text == null) {
            return "";
        }
        // Out-of-range indexes or start >= end leave the text unchanged, e.g.
        // maskText("13812345678", 3, 7) gives "138****5678".
        if (startIndex < text.length() && startIndex >= 0 && endIndex <= text.length() && endIndex >= 0) {
            if (startIndex >= endIndex) {
                return text;
            }
            for (int index = startIndex; index < endIndex; index++) {
                stars = stars + "*";
            }
            String head = text.substring(0, startIndex);
            String tail = text.substring(endIndex, text.length());
            text = head + stars + tail;
        }
        return text;
    }
}
