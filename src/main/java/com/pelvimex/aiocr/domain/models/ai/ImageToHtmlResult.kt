/*
 * Holds one image-to-HTML conversion result that Gson or kotlinx serialization can decode and
 * Android can pass between components as a Parcelable.
 */
package com.pelvimex.aiocr.domain.models.ai

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class ImageToHtmlResult(
    @SerializedName("fileName") val filename: String,
    @SerializedName("html") val html: String,
    @SerializedName("errorCode") val errorCode: String,
    @SerializedName("errorMsg") val errorMessage: String
) : Parcelable
