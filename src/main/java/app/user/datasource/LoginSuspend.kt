/*
 * Sends a Firebase login request through the remote data source's API service and turns the
 * outcome into a Resource. HTTP failures and IOExceptions are logged and become failed Resources;
 * other exceptions reach the caller.
 */
package app.user.datasource

import app.common.Resource
import app.logging.Logger
import com.pelvimex.aiocr.data.service.user.NoteinFirebaseUserApiService
import java.io.IOException

class LoginSuspend(
    private val idToken: String?,
    private val firebaseUid: String?,
    private val displayName: String?,
    private val email: String?,
    private val remoteDataSource: FirebaseUserRemoteDataSource,
) {
    /**
     * Returns the server's envelope on success and a failed Resource otherwise.
     */
    suspend operator fun invoke(): Resource<NoteinFirebaseUserApiService.FirebaseLoginResponse> {
        // A null name is sent as an empty string.
        val name = displayName ?: ""
        // idToken and firebaseUid fall back to empty strings, but email is passed as given and may
        // be null.
        val body = NoteinFirebaseUserApiService.FirebaseLoginRequest(idToken ?: "", firebaseUid ?: "", name, email)
        return try {
            val result = remoteDataSource.apiService.login(body)
            if (result.isSuccessful && result.body() != null) {
                result.body()!!
            } else {
                Logger.tag("NoteinFirebaseUserRemoteDataSource")
                Logger.e("loginByFirebase failed: ${result.message()}")
                Resource(isSuccess = false)
            }
        } catch (e: IOException) {
            Logger.tag("NoteinFirebaseUserRemoteDataSource")
            Logger.e(e, "loginByFirebase failed")
            // The non-success branch sets no code, while an I/O failure carries this fixed code,
            // so the two cases can be told apart.
            Resource(isSuccess = false, code = "199999")
        }
    }
}
