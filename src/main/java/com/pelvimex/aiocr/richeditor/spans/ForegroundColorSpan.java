package com.pelvimex.aiocr.richeditor.spans;

public class ForegroundColorSpan extends android.text.style.ForegroundColorSpan implements RTSpan {

    public ForegroundColorSpan(int color) {
        super(color);
    }

    @Override
    public RTSpan copy(Object value) {
        // The value must be an Integer color; a null value throws NullPointerException when it is
        // unboxed.
        return new ForegroundColorSpan((Integer) value);
    }

    @Override
    public RTSpan copy() {
        return copy(getValue());
    }

    @Override
    public Integer getValue() {
        return getForegroundColor();
    }
}
