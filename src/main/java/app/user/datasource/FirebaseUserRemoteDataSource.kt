package app.user.datasource

import com.pelvimex.aiocr.data.service.user.NoteinFirebaseUserApiService
import com.pelvimex.aiocr.data.service.user.NoteinFirebaseUserApiService.FirebaseUserResponse
import resource.Resource
import timber.log.Timber
import java.io.IOException

class NoteinFirebaseUserRemoteDataSource(
  private val apiService: NoteinFirebaseUserApiService,
) {
  companion object {
    const val TAG = "NoteinFirebaseUserRemoteDataSource"
  }

  suspend fun getUser(): Resource<FirebaseUserResponse> {
    return try {
      val response = apiService.getUser()
      // A successful response with no body counts as a failure.
      if(response.isSuccessful() && response.body != null){ // success
        return response.body
      } else { // failed
        Timber.tag(TAG).e("getUser failed: ${response.error.message}")
        return Resource(false)
      }
    } catch (e: IOException) {
      Timber.tag(TAG).e(e, "getUser failed")
      return Resource(false, errorCode = "199999")
    }
  }
}
