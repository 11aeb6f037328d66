package com.pelvimex.aiocr.domain.models.ocr

/** The PDF password of the source as a property (kept in its extras; null when none was set). */
var AiOcrSessionInputSource.pdfPassword: String?
    get() = getPdfPassword()
    set(value) {
        extras.putString("pdf_password", value)
    }

/** Whether the page came from a legacy text session, as a property. */
val AiOcrTextPage.isLegacyData: Boolean
    get() = isLegacyData()
