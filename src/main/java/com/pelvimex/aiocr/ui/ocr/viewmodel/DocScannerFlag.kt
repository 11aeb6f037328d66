/*
 * Returns the Firebase Remote Config boolean under the doc scanner key, read again on every
 * invocation, so it fits wherever a () -> Boolean is expected.
 */
package com.pelvimex.aiocr.ui.ocr.viewmodel

import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig

internal object DocScannerFlag : () -> Boolean {
    override fun invoke(): Boolean {
        return Firebase.remoteConfig.getBoolean("rconfig_enable_doc_scanner")
    }
}
