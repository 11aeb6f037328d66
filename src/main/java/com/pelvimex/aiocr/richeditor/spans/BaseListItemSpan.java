/*
 * Gives list item spans the text size in effect at the first visible character of a range.
 * Zero-width characters are skipped, and a caller-supplied default is used when nothing applies.
 */
package com.pelvimex.aiocr.richeditor.spans;

import android.text.Spanned;

public abstract class BaseListItemSpan implements RTSpan {

    /**
     * Returns the index of the first visible character, or -1 if there is none.
     */
    private int firstVisibleCharIndex(Spanned text, int start, int end) {
        for (int i = start; i < end; i++) {
            if (isVisibleChar(text.charAt(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Determines whether a given character is visible to the user.
     */
    private boolean isVisibleChar(char c) {
        // Only the characters listed here count as invisible; every other character, including
        // ordinary spaces, is visible.
        switch (c) {
            case 0x200B: // zero-width space
            case 0xFFEF:
                return false;

            default:
                return true;
        }
    }

    public float determineTextSize(Spanned text, int start, int end, float defaultVal) {
        float textSize = defaultVal;

        // Skipping invisible characters means a leading zero-width space does not hide the size
        // span on the text that follows it.
        int firstVisibleCharIndex = firstVisibleCharIndex(text, start, end);

        if (firstVisibleCharIndex >= 0) {

            // A zero-length query at that index finds the spans covering it. The last one in the
            // returned array wins: with sizes 14 and 20 returned in that order, 20 is used.
            AbsoluteSizeSpan[] sizeSpans =
                    text.getSpans(firstVisibleCharIndex,
                            firstVisibleCharIndex,
                            AbsoluteSizeSpan.class);

            if (sizeSpans.length > 0) {
                AbsoluteSizeSpan sizeSpan = sizeSpans[sizeSpans.length - 1];
                textSize = sizeSpan.getValue();
            }
        }
        // If the range has no visible character, or no size span covers it, defaultVal comes back
        // unchanged.
        return textSize;
    }
}
