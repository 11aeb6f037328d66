/*
 * Turns domain text pages into view objects in input order, numbering each and marking the page
 * whose id equals the current session id.
 */
package com.pelvimex.aiocr.ui.ocr.viewmodel

import app.ocr.model.AiOcrTextPageVO
import com.pelvimex.aiocr.domain.models.ocr.AiOcrTextPage

internal class AiOcrTextPageVoMapper {
    fun map(
        currentSessionId: String?,
        pages: List<AiOcrTextPage>
    ): List<AiOcrTextPageVO> {
        return buildList(pages.size) {
            // Positions start at 0 and rise by one per page, so three pages get 0, 1 and 2.
            var index = 0
            for (page in pages) {
                add(
                    AiOcrTextPageVO(
                        index++,
                        page.id,
                        page.content,
                        page.id == currentSessionId,
                    )
                )
            }
        }
    }
}
