package com.pelvimex.aiocr.richeditor.effects

/** Which character spans count as "in" an empty selection (a cursor); for ranges both take the spans that overlap them. */
enum class SpanCollectMode {
    /** The spans that text typed at the cursor would take, as their flags say. */
    SPAN_FLAGS,

    /** Every span that contains or touches the cursor. */
    TOUCHING,
}
