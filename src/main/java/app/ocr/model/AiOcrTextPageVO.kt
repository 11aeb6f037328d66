/*
 * Holds one OCR text page's index, id, content and selection state.
 */
package app.ocr.model

data class AiOcrTextPageVO (
    val pageIndex: Int,
    val id: String,
    val pageContent: String,
    val isSelected: Boolean,
)
