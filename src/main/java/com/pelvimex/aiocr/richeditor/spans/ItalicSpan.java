/*
 * An italic style span whose value is always true. Copies ignore the value they are given and
 * return a new italic span, so a split range ends up with separate spans.
 */
package com.pelvimex.aiocr.richeditor.spans;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

public class ItalicSpan extends StyleSpan implements RTSpan {

    public ItalicSpan() {
        super(Typeface.ITALIC);
    }

    @Override
    public RTSpan copy(Object value) {
        return new ItalicSpan();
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
