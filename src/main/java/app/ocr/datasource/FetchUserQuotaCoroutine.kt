/*
 * Pages through the OCR API's quota records and returns them merged by id, or else a failed
 * Resource. It reads incSyncFlag from the remote data source to pick between two modes: a full
 * fetch from time zero with one huge page, or an incremental fetch of 100-record pages starting
 * five minutes before the stored cutoff. Each page must pass HTTP success and a body code of "0".
 * It is then sorted by createdAt and merged into a map keyed by id. Exceptions other than
 * cancellation end in a generic failure.
 */
package app.ocr.datasource

import app.api.OcrApi
import app.logging.Logger as AppLogger
import app.common.Resource
import com.pelvimex.aiocr.domain.models.ai.NoteinAiQuotaRecord
import kotlinx.coroutines.CancellationException

class FetchUserQuotaCoroutine(private val repository: VertexAiRemoteGoogleDataSource) {

    object CreatedAtComparator : Comparator<NoteinAiQuotaRecord> {
        override fun compare(o1: NoteinAiQuotaRecord, o2: NoteinAiQuotaRecord): Int =
            compareValues(o1.createdAt, o2.createdAt)
    }

    suspend operator fun invoke(): Resource<List<NoteinAiQuotaRecord>> {
        val result = mutableMapOf<String, NoteinAiQuotaRecord>()

        // Without incremental sync, collect all quota records from the beginning.
        val fromTimestamp = if (!repository.incSyncFlag) {
            0L
        } else {
            // The overlap re-fetches records near the cutoff; repeats are harmless because results
            // are keyed by id.
            repository.getSyncCutoff() - 5 * 60 * 1000 // move back 5 minutes
        }

        try {
            var pageIndex = 1
            val pageSize = if (!repository.incSyncFlag) Int.MAX_VALUE - 1 else 100
            do {
                val quotaReq = OcrApi.GetOcrAiQuotaRequest(fromTimestamp, pageIndex, pageSize)
                AppLogger.tag("AiOcrRemoteGoogleDataSource")
                AppLogger.logDebug("fetchUserOcrAiQuota: $quotaReq")
                val response = repository.apiService.getOcrAiQuota(quotaReq)
                val innerResponse = response.body()

                val data: OcrApi.GetOcrAiQuotaResponse

                if (response.isSuccessful) {
                    val responseData = innerResponse?.data
                    if (innerResponse?.code != "0" || responseData == null) {
                        AppLogger.tag("AiOcrRemoteGoogleDataSource")
                        AppLogger.logWarning("Unable to fetch user ai quota, error: $innerResponse")
                        // A missing body falls back to code "100001" and "Server error".
                        return Resource(false, null, innerResponse?.code ?: "100001", innerResponse?.message ?: "Server error")
                    }

                    data = responseData
                } else {
                    AppLogger.tag("AiOcrRemoteGoogleDataSource")
                    AppLogger.logWarning("Unable to fetch user ai quota, response: $response")
                    return Resource(false, null, "100001", "Request error")
                }

                data.let {
            val list = it.list.sortedWith(CreatedAtComparator)
            AppLogger.tag("AiOcrRemoteGoogleDataSource")
            AppLogger.logDebug("fetchUserOcrQuota: totalRecords. ${it.totalRecords}")

            // mutableMapOf keeps first-insertion order, so a later page overwriting an id keeps
            // that id's earlier position.
            if (list.isNotEmpty()) list.forEach { item ->
                result[item.id] = item
            }

            // Stops on an empty page or once distinct ids reach totalRecords; e.g. total 250 at
            // 100 per page gives 100, 200, then 250, returning after page 3.
            if (list.isEmpty() || result.size >= it.totalRecords) return Resource(true, result.values.toList(), "0", null)

                }

                ++pageIndex
            } while (true)
        } catch (e: Exception) {
            // A failed page fails the whole sync; a cancellation goes on to the caller.
            if (e is CancellationException) throw e
            e.printStackTrace()
        }

        // Reached only after a non-cancellation exception, which gives code "199999" instead of
        // the "100001" paths above.
        return Resource(false, null, "199999", "Request error")
    }
}
