/*
 * Creates a session for the current user. It picks a title that none of that user's sessions
 * already use, saves an input source under a freshly generated session id, then saves a session
 * record that points to the stored source and reloads it. Returns null if no user id is available
 * or the input source cannot be saved.
 */
package ocr.viewmodel.coroutines

import android.net.Uri
import app.logging.Logger as AppLogger
import com.pelvimex.aiocr.domain.models.ocr.AiOcrSession
import com.pelvimex.aiocr.domain.models.ocr.AiOcrSessionInputSource
import com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel
import java.util.UUID
import com.pelvimex.aiocr.domain.models.ocr.pdfPassword

suspend fun createNewSession(
    viewModel: AiOcrViewModel,
    title: String,
    sourceType: Int,
    uris: List<Uri>,
    password: String?,
): AiOcrSession? {
    val userId = viewModel.getUserId() ?: run {
        AppLogger.ROOT.tag("AiOcrViewModel")
        AppLogger.ROOT.logError("createNewSession failed. User not found.")
        return null
    }

    val existingTitles = viewModel.sessionRepo.getSessionsByUser(userId)
        .map { s -> s.title }
        .toSet()

    // Append a counter to the title until it is unique, giving up after 99 tries.
    var uniqueTitle = title
    if (existingTitles.contains(uniqueTitle)) {
        var counter = 1
        // For example, if "Scan" and "Scan (1)" are taken, the loop tries "Scan (1)" and then
        // settles on "Scan (2)". If every candidate through 99 is taken, "title (99)" is kept
        // anyway.
        while (existingTitles.contains(uniqueTitle) && counter < 100) {
            uniqueTitle = "$title ($counter)"
            counter++
        }
    }

    val newSessionId = UUID.randomUUID().toString()

    val inputSource = AiOcrSessionInputSource(
        id = UUID.randomUUID().toString(),
        sourceType = sourceType,
        sourceUris = uris.map { it.toString() },
    )

    if (password != null) {
        inputSource.pdfPassword = password
    }

    // The source is stored under the new id before the session record exists, so the session can
    // reference the saved copy.
    val updatedInputSource = viewModel.sessionRepo.updateInputSource(
        sessionId = newSessionId,
        inputSource = inputSource,
    ) ?: run {
        AppLogger.ROOT.tag("AiOcrViewModel")
        AppLogger.ROOT.logError("Failed to save input source. $inputSource")
        return null
    }

    val newSession = AiOcrSession(
        id = newSessionId,
        userId = userId,
        title = uniqueTitle,
        pageIds = emptyList(),
        inputSource = updatedInputSource,
        creationTime = System.currentTimeMillis(),
        lastModificationTime = System.currentTimeMillis(),
    )

    viewModel.sessionRepo.saveSession(session = newSession)

    return viewModel.fetchSession(sessionId = newSessionId)
}
