package app.common

import com.google.gson.annotations.SerializedName

/**
 * The envelope of every back-end answer ("0" is success) and the app's own result type.
 * Callers build it either as (code, message, data, success) or, success first, as
 * (isSuccess, data, code, message).
 */
data class Resource<T>(
    @SerializedName("code") val code: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("data") val data: T? = null,
    @SerializedName("success") val success: Boolean = false,
) {
    constructor(isSuccess: Boolean, data: T? = null, code: String? = null, message: String? = null) :
        this(code, message, data, isSuccess)
}
