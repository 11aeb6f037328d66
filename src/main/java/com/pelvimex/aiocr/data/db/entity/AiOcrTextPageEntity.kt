/*
 * Page record holding text content, a numeric source type and URI, timestamps and an Android
 * Bundle of extras.
 */
package com.pelvimex.aiocr.data.db.entity

import android.os.Bundle

data class AiOcrTextPageEntity(
    val id: String,
    val sourceType: Int,
    val sourceUri: String,
    val content: String,
    val creationTime: Long,
    val lastModificationTime: Long,
    val extras: Bundle,
)
