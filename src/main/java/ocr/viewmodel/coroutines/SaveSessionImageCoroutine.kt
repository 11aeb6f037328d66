package ocr.viewmodel.coroutines

import android.net.Uri
import com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel
import java.io.File

/** Copies a picked image into the session's folder; null when it could not be saved. */
internal suspend fun AiOcrViewModel.saveSessionImage(sessionId: String, uri: Uri): File? =
    sessionRepo.saveSessionImage(sessionId, uri)
