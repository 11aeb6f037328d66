/*
 * Wraps the platform's standard alignment span so the editor can read its alignment as the effect
 * value and make a fresh copy when a paragraph span has to be split.
 */
package com.pelvimex.aiocr.richeditor.spans;

import android.text.Layout;

public class AlignmentSpan extends android.text.style.AlignmentSpan.Standard implements RTSpan {

    public AlignmentSpan(Layout.Alignment align) {
        super(align);
    }

    @Override
    public RTSpan copy(Object value) {
        // The value must be a Layout.Alignment; any other type throws ClassCastException.
        return new AlignmentSpan((Layout.Alignment) value);
    }

    @Override
    public RTSpan copy() {
        return copy(getValue());
    }

    @Override
    public Layout.Alignment getValue() {
        return getAlignment();
    }
}
