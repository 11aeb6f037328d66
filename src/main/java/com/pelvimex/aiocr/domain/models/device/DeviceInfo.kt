package com.pelvimex.aiocr.domain.models.device

import com.google.gson.annotations.SerializedName

/**
 * 设备信息模型
 */
data class DeviceInfo(
    /**
     * 设备ID
     */
    @SerializedName("device_id")
    val deviceId: String,

    /**
     * 品牌
     */
    @SerializedName("brand")
    val brand: String,

    /**
     * 产品型号
     */
    @SerializedName("product")
    val product: String,

    /**
     * 用户
     */
    @SerializedName("user")
    val user: String,

    /**
     * 平台
     */
    @SerializedName("platform")
    val platform: String = "Android"
)
