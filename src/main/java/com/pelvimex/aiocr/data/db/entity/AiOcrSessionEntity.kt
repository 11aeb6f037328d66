/*
 * Session record tying a user id to a list of page ids; only inputSourceJson can change after
 * construction.
 */
package com.pelvimex.aiocr.data.db.entity

data class AiOcrSessionEntity(
    val id: String,
    val title: String,
    val userId: String,
    val pageIds: List<String>,
    var inputSourceJson: String? = null,
    val creationTime: Long,
    val lastModificationTime: Long,
)
