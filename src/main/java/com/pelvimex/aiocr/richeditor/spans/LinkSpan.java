/*
 * A URL span whose value is its URL. copy(Object) builds a new link from String.valueOf(value), so
 * a null value gives the URL text "null".
 */
package com.pelvimex.aiocr.richeditor.spans;

import android.text.style.URLSpan;

public class LinkSpan extends URLSpan implements RTSpan {

    public LinkSpan(String url) {
        super(url);
    }

    @Override
    public RTSpan copy(Object value) {
        return new LinkSpan(String.valueOf(value));
    }

    @Override
    public RTSpan copy() {
        return copy(getValue());
    }

    @Override
    public String getValue() {
        return getURL();
    }
}
