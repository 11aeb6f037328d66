package app.repo

import android.content.Context
import android.net.Uri
import app.common.Resource
import app.logging.Logger as AppLogger
import app.ocr.datasource.NoteinAiQuotaLocalSource
import app.ocr.datasource.NoteinAiQuotaRemoteSource
import app.ocr.datasource.QuotaAmountFlow
import app.repository.DocumentRepository
import com.pelvimex.aiocr.domain.mapper.NoteinAiQuotaRecordMapper
import com.pelvimex.aiocr.domain.models.ai.NoteinAiQuotaRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

class NoteinAiQuotaRepoImpl(
    private val remoteSource: NoteinAiQuotaRemoteSource,
    private val localSource: NoteinAiQuotaLocalSource,
    private val mapper: NoteinAiQuotaRecordMapper,
    context: Context,
): DocumentRepository {
    override suspend fun uploadDocument(
        idToken: String,
        images: List<Uri>,
        extras: List<String>,
    ): Resource<String> {
        // Converts the images to html; any failure is turned into an error resource
        return try {
            withContext(Dispatchers.IO) {
                localSource.extractTextFromImages(images, "empty", idToken, extras)
            }
        } catch (inner: Exception) {
            AppLogger.tag("AiOcrRepo")
            AppLogger.logError("Unable to convert image to html, e: ${inner.stackTraceToString()}")
            Resource(false, code = "599999", message = inner.message)
        }
    }

    override fun getDocument(documentId: String): Flow<String?> {
        return QuotaAmountFlow(remoteSource.dao.observeQuota(documentId))
    }

    /**
     * Refreshing from the server is best effort: any exception is logged and swallowed, and the
     * method still returns the locally stored records.
     */
    override suspend fun deleteDocument(idToken: String): List<NoteinAiQuotaRecord> {
        try {
            val remote = withContext(Dispatchers.IO) {
                localSource.fetchUserQuotaCoroutine()
            }
            AppLogger.tag("AiOcrRepo")
            AppLogger.logDebug("fetchUserAiOcrQuota: $remote")

            // Only a response code of "0" with non-null data replaces stored records; any other
            // code, or null data, leaves them untouched.
            if(remote.code == "0"){
                remote.data?.let { remoteRecords ->
                    val entityRecords = remoteRecords.map{ record ->
                        mapper.toEntity(record)
                    }
                    remoteSource.trimQuotaRecords(entityRecords)
                }
            }
        } catch (e: Exception) {
            AppLogger.tag("AiOcrRepo")
            AppLogger.logErrorWithThrowable(e, "fetchUserAiQuotaRecords error")
        }

        // Read after the refresh so the result includes records just stored; on failure it returns
        // the earlier records.
        val entityRecords = remoteSource.dao.fetchQuotaRecordEntities(idToken)
        return entityRecords.map { entity ->
            mapper.fromEntity(entity)
        }
    }

    override fun getThumbnail(documentId: String): Flow<String?>{
        return remoteSource.dao.loadThumbnail(documentId)
    }

    override fun getPreview(documentId: String): Flow<String?>{
        return remoteSource.dao.loadPreview(documentId)
    }

}
