/*
 * Joins the HTML of the currently loaded pages and emits it through the HTML flow, paired with the
 * given session's title.
 */
package ocr.viewmodel.coroutines

import com.pelvimex.aiocr.domain.models.ocr.AiOcrSession
import com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel

internal suspend fun AiOcrViewModel.exportCurrentSession(session: AiOcrSession) {
    val sessionHtml = AiOcrViewModel.joinPageHtml(
        pages = this.pages.value,
    )

    this.htmlFlow.emit(session.title to sessionHtml)
}
