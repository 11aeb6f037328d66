/*
 * An underline span with the constant value true. copy ignores its argument and returns a new
 * span, which is used when a styled range is split.
 */
package com.pelvimex.aiocr.richeditor.spans;

public class UnderlineSpan extends android.text.style.UnderlineSpan implements RTSpan {

    @Override
    public RTSpan copy(Object value) {
        return new UnderlineSpan();
    }

    @Override
    public RTSpan copy() {
        return copy(getValue());
    }

    @Override
    public Boolean getValue() {
        return Boolean.TRUE;
    }
}
