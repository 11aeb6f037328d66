package com.pelvimex.aiocr.ui.ocr.viewmodel

import app.repository.OcrTextRepository
import kotlinx.coroutines.runBlocking

/**
 * Replaces the content of the page with this id (nothing when it is gone). Blocks the calling
 * thread, the view model's saver thread, until the page is stored.
 */
internal fun OcrTextRepository.updateTextPageContent(pageId: String, html: String) = runBlocking {
    val page = getPages(listOf(pageId)).firstOrNull() ?: return@runBlocking
    saveTextPage(page.copy(content = html, lastModificationTime = System.currentTimeMillis()))
}
