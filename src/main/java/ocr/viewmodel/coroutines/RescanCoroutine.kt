/*
 * Re-runs recognition over every page the view model holds and emits the single result to
 * ocrResultEvents; a missing user id or session id ends execute before the start signal, so
 * nothing is emitted.
 */
package ocr.viewmodel.coroutines

import com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 重新扫描所有文本页 Coroutine。
 *
 * 逻辑：
 *  1. 获取 userId、sessionId 与 languageCode。
 *  2. 调用 regenerateTextPages，传入当前所有文本页。
 *  3. 将结果通过 ocrResultEvents 发出。
 */
internal class RescanCoroutine(
    private val viewModel: AiOcrViewModel,
) {
    suspend fun execute() {
        val userId = viewModel.getUserId() ?: return
        val sessionId = viewModel.currentSessionId.value ?: return
        val languageCode = viewModel.currentLanguageCode()

        viewModel.emitRecognizeStart()
        val pages = viewModel.pages.value
        viewModel.uploadState.recognizing.set(false)

        // The page list is a snapshot taken before this call, so pages changed while it runs are
        // not part of this rescan.
        val result = withContext(Dispatchers.IO) {
            viewModel.uploadState.regenerateTextPages(
                pages,
                userId,
                languageCode,
                sessionId,
            )
        }
        viewModel.ocrResultEvents.emit(result)
    }
}
