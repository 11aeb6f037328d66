package vo

/** The OCR screen's state as AiOcrViewModel keeps it. */
sealed class OcrUiState {
    object Idle : OcrUiState()
}
