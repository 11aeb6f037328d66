/*
 * Absolute text-size span that can be copied through RTSpan, with its size as its value.
 */
package com.pelvimex.aiocr.richeditor.spans;

public class AbsoluteSizeSpan extends android.text.style.AbsoluteSizeSpan implements RTSpan {

    public AbsoluteSizeSpan(int size) {
        super(size);
    }

    @Override
    public RTSpan copy(Object value) {
        // value must be an Integer size, or the cast throws ClassCastException.
        return new AbsoluteSizeSpan((Integer)value);
    }

    @Override
    public RTSpan copy() {
        return copy(getValue());
    }

    @Override
    public Integer getValue() {
        return getSize();
    }
}
