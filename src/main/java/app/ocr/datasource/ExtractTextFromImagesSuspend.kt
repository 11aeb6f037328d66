/*
 * Uploads bitmaps in one multipart request for image-to-HTML conversion and wraps the outcome in a
 * Resource. On the IO dispatcher, each non-null bitmap becomes a JPEG part, and each slot gets a
 * metadata part from the entry at the same index. A result counts as success only when the HTTP
 * call succeeds and the body has code "0" with non-null data. Other outcomes, including an
 * IOException, give a failure Resource with a code and message.
 */
package app.ocr.datasource

import android.graphics.Bitmap
import app.common.Resource
import app.logging.Logger
import com.pelvimex.aiocr.domain.models.ai.ImageToHtmlResult
import com.pelvimex.aiocr.domain.models.ai.NoteinAiQuotaRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayOutputStream
import java.io.IOException

suspend fun extractTextFromImagesUnsafe(
    images: List<Bitmap?>,
    repository: VertexAiRemoteGoogleDataSource,
    projectId: String,
    location: String,
    usageMetadata: List<NoteinAiQuotaRecord.UsageMetadata?>
    ): Resource<List<ImageToHtmlResult>> = withContext(Dispatchers.IO) {
        val startTime = System.currentTimeMillis()

        // Keeps one entry per input index, so a null bitmap gives a null part and stays aligned
        // with the metadata list; index 2 is named ai_ocr_image_2.jpeg.
        val body = images.mapIndexed { index, bitmap ->
            bitmap?.let {
                // The stream is closed once its bytes have been copied out.
                val compressed = ByteArrayOutputStream().use { os ->
                    it.compress(Bitmap.CompressFormat.JPEG, 100, os)
                    os.toByteArray()
                }
                MultipartBody.Part.createFormData(
                    "files",
                    "ai_ocr_image_$index.jpeg",
                    compressed.toRequestBody("image/jpeg".toMediaTypeOrNull())
                )
            }
        }

        // One metadata part per image slot, null where no metadata exists
        val metadata = List(body.size) { index ->
            usageMetadata.getOrNull(index)?.let {
                // The part is serialized with the repository's Gson and has no filename or media
                // type.
                MultipartBody.Part.createFormData(
                    "metadata",
                    null,
                    repository.gson.toJson(it).toRequestBody(null)
                )
            }
        }

        // Only IOException is caught here; other exceptions from the call reach the caller.
        try {
            val response = repository.apiService.getImagesToHtml(
                projectId, location, body, metadata
            )

            if (response.isSuccessful && response.body() != null) {
                // HTTP success alone is not enough; the server's own code must also be "0".
                if (response.body()?.code == "0" && response.body()?.data != null) {
                    val elapsed = System.currentTimeMillis() - startTime
                    Logger.tag("AiOcrRemoteGoogleDataSource")
                    Logger.d("Time taken to extract text from image: $elapsed ms")
                    val data = response.body()!!

                    return@withContext Resource(
                        true,
                        data.data!!.results,
                        "0"
                    )
                } else {
                    Logger.tag("AiOcrRemoteGoogleDataSource")
                    Logger.e("Unable to convert to html, error: ${response.body()}")
                    // Passes on the server's code, message and any partial results, with "100001",
                    // "Server error" and an empty list as fallbacks.
                    return@withContext Resource(
                        response.body()?.code ?: "100001",
                        response.body()?.message ?: "Server error",
                        response.body()?.data?.results ?: listOf<ImageToHtmlResult>(),
                        false
                    )
                }
            } else {
                Logger.tag("AiOcrRemoteGoogleDataSource")
                Logger.e("Unable to convert image to html, response: $response")
                // A non-2xx status or an empty body gets the fixed code "100001".
                return@withContext Resource(
                    false,
                    code = "100001",
                    message = "Request error"
                )
            }
        } catch (e: IOException) {
            Logger.tag("AiOcrRemoteGoogleDataSource")
            Logger.e("Unable to convert image to html, e: ${e.stackTraceToString()}")
            // Network failures use code "199999" and keep the exception message when there is one.
            return@withContext Resource(
                false,
                code = "199999",
                message = e.message ?: "Network error"
            )
        }
    }
