/*
 * Background color span that can be copied through RTSpan, with its color integer as its value.
 */
package com.pelvimex.aiocr.richeditor.spans;

public class BackgroundColorSpan extends android.text.style.BackgroundColorSpan implements RTSpan {

    public BackgroundColorSpan(int color) {
        super(color);
    }

    @Override
    public RTSpan copy(Object value) {
        // value must be an Integer color, or the cast throws ClassCastException.
        return new BackgroundColorSpan((Integer)value);
    }

    @Override
    public RTSpan copy() {
        return copy(getValue());
    }

    @Override
    public Integer getValue() {
        return getBackgroundColor();
    }
}
