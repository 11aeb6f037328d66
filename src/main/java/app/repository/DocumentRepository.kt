package app.repository

import android.graphics.Bitmap
import app.common.Resource
import com.pelvimex.aiocr.domain.models.ai.ImageToHtmlResult
import com.pelvimex.aiocr.domain.models.ai.NoteinAiQuotaRecord
import kotlinx.coroutines.flow.Flow

/** The AI OCR back end: page images to HTML, and the user's AI quota records. */
interface DocumentRepository {
    /** Recognizes the images (one result per non-null image, in order) in the given language. */
    suspend fun extractTextFromImages(
        lang: String,
        images: List<Bitmap?>,
        usageMetadata: List<NoteinAiQuotaRecord.UsageMetadata?>,
    ): Resource<List<ImageToHtmlResult>>

    /** Quota used by the user (absolute sum of the negative records). */
    fun getUsedQuota(userId: String): Flow<Int?>

    /** Syncs the user's quota records from the server and returns the stored ones. */
    suspend fun fetchUserAiQuotaRecords(userId: String): List<NoteinAiQuotaRecord>

    /** Quota granted to the user (sum of the positive records). */
    fun getGrantedQuota(userId: String): Flow<Int?>

    /** The user's quota balance (sum of all records). */
    fun getQuotaBalance(userId: String): Flow<Int?>
}
