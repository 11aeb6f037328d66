package com.pelvimex.aiocr.ui.ocr

import android.content.IntentSender
import androidx.activity.result.IntentSenderRequest
import kotlin.jvm.internal.Lambda

/**
 * Records [flag] on the fragment's result callback, then launches the given
 * [IntentSender] through the fragment's launcher.
 */
class IntentSenderLauncher(
    val fragment: TextRecognizeFragment,
    val flag: Boolean
) : Lambda<Unit>(1),
    (IntentSender) -> Unit {

    operator override fun invoke(intentSender: IntentSender) {
        // Set before launching so the callback holds this flag when the result returns.
        fragment.scannerCallback.launchFlag = flag
        // No fill-in intent and zero flags, so the sender launches unchanged.
        val request = IntentSenderRequest.Builder(intentSender).build()
        fragment.scannerLauncher.launch(request)
    }
}
