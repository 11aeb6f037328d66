package app.util

/** Helpers over the span lists the rich editor's effects return. */
object SpanListUtils {
    /** The first span of a non-empty list (it throws on an empty one, as first() does). */
    fun <T> getFirstSpan(spans: List<T>): T = spans.first()
}
