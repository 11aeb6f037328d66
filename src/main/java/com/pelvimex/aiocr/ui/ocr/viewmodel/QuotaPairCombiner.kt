/*
 * Pairs the used and total token counts, replacing either null with 0, so (null, 50) becomes (0,
 * 50).
 */
package com.pelvimex.aiocr.ui.ocr.viewmodel

internal class QuotaPairCombiner {
    fun combine(
        usedTokenNum: Int?,
        totalTokenNum: Int?,
    ): Pair<Int, Int> {
        return (usedTokenNum ?: 0) to (totalTokenNum ?: 0)
    }
}
