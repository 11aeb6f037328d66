/*
 * Holds a note's AI content as mutable fields: its summary ids, the index of the saved summary,
 * and creation and edit times.
 */
package com.pelvimex.aiocr.domain.models.ai

data class NoteAiContent(
    var id: String = "",
    var summaryIdList: List<String> = listOf(),
    var savedSummaryIndex: Int = 0,
    var creationTime: Long = System.currentTimeMillis(),
    var lastModificationTime: Long = System.currentTimeMillis()
)
