/*
 * A strike-through span with the constant value true. Both copy methods return a new span of the
 * same kind that is not yet attached to any text.
 */
package com.pelvimex.aiocr.richeditor.spans;

public class StrikethroughSpan extends android.text.style.StrikethroughSpan implements RTSpan {

    @Override
    public RTSpan copy(Object value) {
        return new StrikethroughSpan();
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
