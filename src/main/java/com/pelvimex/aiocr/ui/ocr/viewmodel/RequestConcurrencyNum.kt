/*
 * Reads the remote config long for request concurrency on each invocation and narrows it with
 * toInt, which keeps only its low 32 bits.
 */
package com.pelvimex.aiocr.ui.ocr.viewmodel

import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig

internal object RequestConcurrencyNum : () -> Int {
    override fun invoke(): Int {
        return Firebase.remoteConfig.getLong("rconfig_ai_ocr_request_concurrent_num").toInt()
    }
}
