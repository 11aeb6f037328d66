package com.pelvimex.aiocr.richeditor.utils

/** A range of text, [start, end); the bounds may come in either order and negative ones count as 0. */
class Selection(start: Int, end: Int) {
    private val start = minOf(start, end).coerceAtLeast(0)
    private val end = maxOf(start, end).coerceAtLeast(0)

    fun start(): Int = start

    fun end(): Int = end

    fun isEmpty(): Boolean = start == end
}
