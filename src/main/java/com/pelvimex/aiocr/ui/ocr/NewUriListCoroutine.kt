/*
 * Puts a list of image URIs into an OCR session, either replacing the current session's input or
 * creating a new session, then tells the fragment the session is ready or logs a failure.
 */
package com.pelvimex.aiocr.ui.ocr

import android.net.Uri
import java.text.SimpleDateFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.logging.Logger

@Suppress("unused")
internal suspend fun newUriListCoroutine(createNewSession: Boolean, fragment: TextRecognizeFragment, dateFormat: SimpleDateFormat, uriList: List<Uri>) {
    val info = when {
        // If there is no current session, this yields null and falls through to the error log
        // below.
        !createNewSession -> fragment.getAiOcrViewModel().currentSession.value?.let { current ->
            withContext(Dispatchers.IO) {
                fragment.getAiOcrViewModel().changeInputSource(current.id, 0, uriList, null)
            }
        }
        else -> withContext(Dispatchers.IO) {
            // The new session's title is "Image " followed by the current time, formatted with the
            // given format.
            fragment.getAiOcrViewModel().createNewSession("Image ${dateFormat.format(System.currentTimeMillis())}", 0, uriList, null)
        }
    }
    if (info == null) {
        Logger.tag("TextRecognizeFragment")
        Logger.error("Failed to create session. createNewSession=$createNewSession")
    } else {
        fragment.onSessionReady(info)
    }
}
