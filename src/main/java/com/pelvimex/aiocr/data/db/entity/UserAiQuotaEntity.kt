package com.pelvimex.aiocr.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 *  user ai quota info cache to database: user_ai_quota_info
 *  user ai quota's row is the UserAiQuotaEntity
 */
@Entity(tableName = "user_ai_quota_info")

data class UserAiQuotaEntity(
    @PrimaryKey
    val id: String,
    val type: String,
    val amount: Int,
)
