/*
 * Orders pages by the rank their id maps to; an id missing from the map compares as null, which
 * sorts before every rank.
 */
package com.pelvimex.aiocr.ui.ocr.viewmodel

import com.pelvimex.aiocr.domain.models.ocr.AiOcrTextPage

internal class TextPageComparator(
    private val order: Map<String, Int>
) : Comparator<AiOcrTextPage> {
    override fun compare(
        o1: AiOcrTextPage,
        o2: AiOcrTextPage
    ): Int {
        return compareValues(order[o1.id], order[o2.id])
    }
}
