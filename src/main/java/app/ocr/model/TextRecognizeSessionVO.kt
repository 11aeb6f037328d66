/*
 * Describes a text recognition session with title, selection state, modification time and recency
 * buckets.
 */
package app.ocr.model

data class TextRecognizeSessionVO (
    val id: String,
    val title: String,

    val isSelected: Boolean,

    @JvmField
    val lastModificationTime: Long,
) {
    enum class RecencyGroup {
        TODAY,
        BEFORE_WEEK,
        BEFORE_MONTH,
    }
}
