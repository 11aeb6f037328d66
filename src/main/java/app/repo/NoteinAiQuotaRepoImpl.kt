/*
 * Converts images to HTML through a remote Vertex AI data source, sending a Firebase App Check
 * token with each request, and reads quota figures from a local store. Refreshing quota records
 * fetches them remotely and passes them to the local cleaner, then always reads the user's local
 * records back. The used, granted and balance amounts are exposed as flows from the local DAO.
 */
package app.repo

import android.content.Context
import android.graphics.Bitmap
import app.common.Resource
import app.logging.Logger as AppLogger
import app.ocr.datasource.QuotaRecordCleaner
import app.ocr.datasource.VertexAiRemoteGoogleDataSource
import app.ocr.datasource.QuotaAmountFlow
import app.repository.DocumentRepository
import com.pelvimex.aiocr.domain.mapper.NoteinAiQuotaRecordMapper
import com.pelvimex.aiocr.domain.models.ai.ImageToHtmlResult
import com.pelvimex.aiocr.domain.models.ai.NoteinAiQuotaRecord
import com.google.firebase.appcheck.ktx.appCheck
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

class NoteinAiQuotaRepoImpl(
    private val localSource: QuotaRecordCleaner,
    private val remoteSource: VertexAiRemoteGoogleDataSource,
    private val mapper: NoteinAiQuotaRecordMapper,
    context: Context,
): DocumentRepository {
    override suspend fun extractTextFromImages(
        lang: String,
        images: List<Bitmap?>,
        usageMetadata: List<NoteinAiQuotaRecord.UsageMetadata?>,
    ): Resource<List<ImageToHtmlResult>> {
        // Converts the images to html; any failure is turned into an error resource
        return try {
            withContext(Dispatchers.IO) {
                // Requests an App Check token without forcing a refresh, so a still-valid cached
                // token can be reused; a failure here or in the remote call lands in the catch
                // below.
                val appCheckToken = Firebase.appCheck.getAppCheckToken(false).await().token
                remoteSource.extractTextFromImages(images, appCheckToken, lang, usageMetadata)
            }
        } catch (inner: Exception) {
            AppLogger.tag("AiOcrRepo")
            AppLogger.logError("Unable to convert image to html, e: ${inner.stackTraceToString()}")
            // Failures become an unsuccessful Resource with a fixed code and the exception's
            // message, which may be null.
            Resource(false, code = "599999", message = inner.message)
        }
    }

    override fun getUsedQuota(userId: String): Flow<Int?> {
        // Only the used amount is wrapped in QuotaAmountFlow; the granted and balance getters
        // return the DAO flows unchanged.
        return QuotaAmountFlow(localSource.dao.observeUsedAmount(userId))
    }

    override suspend fun fetchUserAiQuotaRecords(userId: String): List<NoteinAiQuotaRecord> {
        try {
            val remote = withContext(Dispatchers.IO) {
                remoteSource.fetchUserQuotaCoroutine()
            }
            AppLogger.tag("AiOcrRepo")
            AppLogger.logDebug("fetchUserAiOcrQuota: $remote")

            // Local records are touched only when the response code is "0" and data is non-null;
            // the remote fetch takes no user id.
            if(remote.code == "0"){
                remote.data?.let { remoteRecords ->
                    val entityRecords = remoteRecords.map{ record ->
                        mapper.toEntity(record)
                    }
                    localSource.trimQuotaRecords(entityRecords)
                }
            }
        } catch (e: Exception) {
            AppLogger.tag("AiOcrRepo")
            AppLogger.logErrorWithThrowable(e, "fetchUserAiQuotaRecords error")
        }

        // Runs whether or not the refresh worked, so after a network exception, for example, the
        // caller still gets the records already stored for this user.
        val entityRecords = localSource.dao.getRecordsByUser(userId)
        return entityRecords.map { entity ->
            mapper.fromEntity(entity)
        }
    }

    override fun getGrantedQuota(userId: String): Flow<Int?>{
        return localSource.dao.observeGrantedAmount(userId)
    }

    override fun getQuotaBalance(userId: String): Flow<Int?>{
        return localSource.dao.observeBalance(userId)
    }

}
