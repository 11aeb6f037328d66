package com.pelvimex.aiocr.richeditor.spans;

/**
 * A span the editor knows: it carries the value of its effect (true for on/off styles, a colour,
 * a size, a heading level, an alignment, a URL) and can make a fresh copy of itself, so one span
 * can be split in two when an effect is removed from the middle of it.
 */
public interface RTSpan<V> {

    V getValue();

    /** A new span of the same kind holding the given value. */
    RTSpan<V> copy(Object value);

    RTSpan<V> copy();
}
