/*
 * Bold style span usable as an RTSpan. It carries no data, so its value is always TRUE and every
 * copy is a fresh bold span.
 */
package com.pelvimex.aiocr.richeditor.spans;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

public class BoldSpan extends StyleSpan implements RTSpan {

    public BoldSpan() {
        super(Typeface.BOLD);
    }

    @Override
    public RTSpan copy(Object value) {
        return new BoldSpan();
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
