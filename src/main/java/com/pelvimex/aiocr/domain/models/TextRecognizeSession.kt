/*
 * Mutable record of one recognition session. Every field has a default, so a blank instance can be
 * built with no arguments.
 */
package com.pelvimex.aiocr.domain.models

data class TextRecognizeSession(
    var id: String = "",
    var title: String = "",
    var contentMd5: String = "",
    var inputSource: OcrInputSource = OcrInputSource.NONE,
    var creationTime: Long = 0,
    var lastModificationTime: Long = 0,
    var deprecated: Int = 0,
) {
    companion object {
        const val TAG = "TextRecognizeSession"
    }
}
