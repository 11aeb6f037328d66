/*
 * Adds an auth token, a device-info JSON and an app-version header to every outgoing OkHttp
 * request. Each call reads the device info and the stored token by blocking the network thread on
 * coroutines, then passes the rebuilt request down the chain.
 */
package app.auth.interceptor

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.pelvimex.aiocr.App
import com.pelvimex.aiocr.domain.models.device.DeviceInfo
import device.DeviceManager
import json.gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber

class AuthTokenInterceptor(
    private val dataStore: DataStore<Preferences>,
    private val context: Context
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest: Request = chain.request()
        // intercept is not a suspend function, so runBlocking holds OkHttp's calling thread until
        // the device info has been read.
        val deviceInfo: DeviceInfo? = runBlocking {
            withContext(Dispatchers.IO) {
                DeviceManager.getDeviceInfo(context)
            }
        }

        val deviceInfoJson = gson.toJson(deviceInfo)
        Timber.tag("AuthTokenInterceptor")
        Timber.i("deviceInfoJson: $deviceInfoJson")

        val authToken = runBlocking {
            fetchAuthorization()
        }

        val request: Request = originalRequest.newBuilder().apply{
            // header() replaces any existing value with the same name; when no token is stored,
            // the header is still sent with an empty value.
            header("Authorization", authToken)
            header("device_info", deviceInfoJson)
            header("X-App-Version", "19")
        }.build()

        return chain.proceed(request)
    }

    private suspend fun fetchAuthorization(): String {
        // first() takes the current preferences snapshot and stops collecting, so the call returns
        // without waiting for later updates.
        return dataStore.data
            .map {

                it[App.AUTHORIZATION_KEY].orEmpty()// This retrieves a String from the stored Preferences
            }
            .first() // Extract the first available value
    }
}
