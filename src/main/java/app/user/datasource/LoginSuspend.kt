package app.user.datasource

import app.common.Resource
import app.logging.Logger
import com.pelvimex.aiocr.data.service.user.NoteinFirebaseUserApiService
import java.io.IOException

class LoginSuspend(
    private val firebaseUid: String,
    private val email: String,
    private val displayName: String?,
    private val photoUrl: String?,
    private val remoteDataSource: FirebaseUserRemoteDataSource,
) {
    /**
     * Returns the response data on success and a failed Resource otherwise, so callers must check
     * the runtime type of the Any result.
     */
    suspend operator fun invoke(): Any {
        // A null name or photo is sent as an empty string.
        val name = displayName ?: ""
        val photo = photoUrl ?: ""
        val body = NoteinFirebaseUserApiService.FirebaseLoginRequest(firebaseUid, email, name, photo)
        return try {
            val result = remoteDataSource.apiService.login(body)
            if (result.isSuccess && result.data != null) {
                result.data!!
            } else {
                Logger.tag("NoteinFirebaseUserRemoteDataSource")
                Logger.e("loginByFirebase failed: ${result.error.message}")
                Resource(isSuccess = false)
            }
        } catch (e: IOException) {
            Logger.tag("NoteinFirebaseUserRemoteDataSource")
            Logger.e(e, "loginByFirebase failed")
            Resource(isSuccess = false, statusCode = "199999")
        }
    }
}
