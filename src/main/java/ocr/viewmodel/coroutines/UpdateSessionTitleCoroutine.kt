/*
 * Renames a stored session by submitting a copy of its entity with the new title; an unknown
 * session id makes execute a silent no-op.
 */
package ocr.viewmodel.coroutines

import com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel

/**
 * 更新会话标题 Coroutine。
 *
 * 逻辑：
 *  1. 查找目标会话实体。
 *  2. 更新实体的 title 字段并持久化。
 */
internal class UpdateSessionTitleCoroutine(
    private val viewModel: AiOcrViewModel,
    private val sessionId: String,
    private val newTitle: String,
) {
    suspend fun execute() {
        val session = viewModel.sessionRepo.findSession(sessionId) ?: return
        viewModel.sessionRepo.submitSession(session.copy(title = newTitle))
    }
}
