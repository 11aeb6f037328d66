/*
 * Removes a page from the current session. The session's page list is rewritten without that page
 * and resubmitted, and then the page itself is deleted.
 */
package ocr.viewmodel.coroutines

import com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel

internal suspend fun AiOcrViewModel.deletePage(pageId: String) {
    val session = this.currentSession.value
        ?: return

    val session2 = session.copy(
        pageIds = session.pageIds.filterNot { pId -> pId == pageId },
        lastModificationTime = System.currentTimeMillis(),
    )

    this.sessionRepo.submitSession(
        session = session2,
    )

    this.pageRepo.deletePage(
        pageId = pageId,
    )
}
