/*
 * Wraps the user API calls so that network and HTTP failures come back as Resource values rather
 * than thrown exceptions; login is handed to a helper class given this instance.
 */
package app.user.datasource

import com.pelvimex.aiocr.data.service.user.NoteinFirebaseUserApiService
import com.pelvimex.aiocr.data.service.user.NoteinFirebaseUserApiService.FirebaseUserResponse
import app.common.Resource
import timber.log.Timber
import java.io.IOException

class FirebaseUserRemoteDataSource(
  val apiService: NoteinFirebaseUserApiService,
) {
  companion object {
    const val TAG = "NoteinFirebaseUserRemoteDataSource"
  }

  /**
   * Only IOException is caught, so other exceptions reach the caller. An error response or a
   * missing body gives Resource(false), and a network failure also sets a fixed code.
   */
  suspend fun getUser(): Resource<FirebaseUserResponse> {
    return try {
      val response = apiService.getUser()
      if(response.isSuccessful && response.body() != null){ // success
        return response.body()!!
      } else { // failed
        Timber.tag(TAG).e("getUser failed: ${response.message()}")
        return Resource(false)
      }
    } catch (e: IOException) {
      Timber.tag(TAG).e(e, "getUser failed")
      return Resource(false, code = "199999")
    }
  }

  suspend fun login(idToken: String?, firebaseUid: String?, displayName: String?, email: String?) =
    LoginSuspend(idToken, firebaseUid, displayName, email, this)()
}
