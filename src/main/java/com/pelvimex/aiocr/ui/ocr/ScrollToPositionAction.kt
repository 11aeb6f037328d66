package com.pelvimex.aiocr.ui.ocr

/**
 * Lambda body: Scroll RecyclerView to position
 */
suspend fun TextRecognizeFragment.`ScrollToPositionAction`(scrollPos: Int) {
    // scrollPos is used as emitted, with no range check here.
    editorList.scrollToPosition(scrollPos)
}
