/*
 * Replaces the input source of an existing session by building a new source record with a random
 * id from the given URIs and storing it through the session repository. The session is then
 * resubmitted with the stored copy and reloaded. Returns null if the session is missing or the
 * source cannot be stored.
 */
package ocr.viewmodel.coroutines

import android.net.Uri
import app.logging.Logger as AppLogger
import com.pelvimex.aiocr.domain.models.ocr.AiOcrSession
import com.pelvimex.aiocr.domain.models.ocr.AiOcrSessionInputSource
import com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel
import java.util.UUID
import com.pelvimex.aiocr.domain.models.ocr.pdfPassword

suspend fun changeInputSource(
    viewModel: AiOcrViewModel,
    sessionId: String,
    sourceType: Int,
    uris: List<Uri>,
    password: String?,
): AiOcrSession? {
    val session = viewModel.sessionRepo.findSession(sessionId)
        ?: return null

    val inputSource = AiOcrSessionInputSource(
        id = UUID.randomUUID().toString(),
        sourceType = sourceType,
        sourceUris = uris.map { it.toString() },
    )

    if (password != null) {
        inputSource.pdfPassword = password
    }

    val updatedInputSource = viewModel.sessionRepo.updateInputSource(
        sessionId = sessionId,
        inputSource = inputSource,
    ) ?: run {
        AppLogger.ROOT.tag("AiOcrViewModel")
        AppLogger.ROOT.logError("Failed to save input source. $inputSource")
        return null
    }

    // The session takes the source returned by the repository, not the local one, so it holds what
    // was actually saved.
    viewModel.sessionRepo.submitSession(
        session.copy(
            inputSource = updatedInputSource,
        )
    )

    return viewModel.fetchSession(sessionId = sessionId)
}
