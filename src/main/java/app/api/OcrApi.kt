/*
 * Declares the Retrofit contract for the OCR backend's two POST calls: a paged quota sync and an
 * image-to-HTML conversion. Each reply is a Response wrapping Resource around one of the nested
 * data classes, and Gson maps their snake_case JSON names through SerializedName.
 */
package app.api

import app.common.Resource
import com.google.gson.annotations.SerializedName
import com.pelvimex.aiocr.domain.models.ai.ImageToHtmlResult
import com.pelvimex.aiocr.domain.models.ai.NoteinAiQuotaRecord
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface OcrApi {

    @POST("/v1/quota")
    suspend fun getOcrAiQuota(@Body request: GetOcrAiQuotaRequest): Response<Resource<GetOcrAiQuotaResponse>>

    /**
     * Uploads the image and page part lists together in one multipart request, with the App Check
     * token sent as a header and the language sent as a query parameter.
     */
    @Multipart
    @POST("/v1/images-to-html")
    suspend fun getImagesToHtml(
        @Header("X-Firebase-AppCheck") appCheckToken: String,
        @Query("lang") lang: String,
        @Part images: List<MultipartBody.Part?>,
        @Part pages: List<MultipartBody.Part?>
    ): Response<Resource<ImageToHtmlResponse>>

    data class GetOcrAiQuotaRequest(
        @SerializedName("last_sync_time") val lastSyncTime: Long,
        @SerializedName("page") val page: Int,
        @SerializedName("page_size") val pageSize: Int,
    )
    data class GetOcrAiQuotaResponse(
        @SerializedName("total_records") var totalRecords: Long,
        @SerializedName("list") var list: List<NoteinAiQuotaRecord>,
    )
    data class ImageToHtmlResponse(
        @SerializedName("results") var results: List<ImageToHtmlResult>,
    )
}
