/*
 * Maps a text recognition session to a Room row keyed by id, with its times stored as Long values.
 */
package com.pelvimex.aiocr.data.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only inputSourceJson may be null, and it defaults to null when not passed.
 */
@Entity(tableName = "text_recognize_session")

data class TextRecognizeSessionEntity(
    @PrimaryKey
    val id: String,

    val title: String,

    val contentMd5: String,

    @ColumnInfo(name = "inputSourceJson")
    var inputSourceJson: String? = null,

    val creationTime: Long,

    val lastModificationTime: Long,

    val deprecated: Int,
)
