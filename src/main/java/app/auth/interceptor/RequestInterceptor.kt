package app.auth.interceptor

import app.logging.Logger
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The first interceptor of the back-end client: logs each request and the status it got.
 */
class RequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        Logger.setTagOnAllTrees("RequestInterceptor")
        Logger.logInfo("${request.method} ${request.url.encodedPath} -> ${response.code}")
        return response
    }
}
