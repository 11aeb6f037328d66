/*
 * Retrofit endpoints for user sign-in and lookup. login sends a Firebase ID token with the
 * Firebase user's details and gets back an app user id with an access token and its expiry.
 * getUser reads the stored user record. Both wrap the parsed body in Resource inside the HTTP
 * response.
 */
package com.pelvimex.aiocr.data.service.user

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import app.common.Resource
import retrofit2.Response as ApiResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface NoteinFirebaseUserApiService {
    /**
     * A leading slash resolves against the host root of the base URL, discarding any path segment
     * the base URL carries.
     */
    @POST("/v1/user/login")
    suspend fun login(@Body body: FirebaseLoginRequest):
            ApiResponse<Resource<FirebaseLoginResponse>>

    @GET("/v1/user")
    suspend fun getUser(): ApiResponse<Resource<FirebaseUserResponse>>


    /**
     * Only idToken and firebaseUserId are required; displayName and email may be null.
     */
    data class FirebaseLoginRequest(
        @SerializedName("idToken") val idToken: String,
        @SerializedName("firebaseUserId") val firebaseUserId: String,
        @SerializedName("displayName") val displayName: String?,
        @SerializedName("email") val email: String?
    )

    /**
     * Every field has a default, so Kotlin generates a no-argument constructor and absent keys
     * keep null or 0.
     */
    data class FirebaseLoginResponse(
        @SerializedName("userId")
        var userId: String? = null,

        @SerializedName("createdAt")
        var createdAt: Long = 0,

        @SerializedName("accessToken")
        var accessToken: String? = null,

        @SerializedName("accessExpireAt")
        var accessExpireAt: Long = 0
    )

    @Keep
    data class FirebaseUserResponse(
        @SerializedName("id") val id: String,
        @SerializedName("firebaseUserId") val firebaseUserId: String,
        @SerializedName("displayName") val displayName: String,
        @SerializedName("email") val email: String,
        @SerializedName("createdAt") val createdAt: Long
    )
}
