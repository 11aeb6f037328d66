/*
 * Bundles the OCR API service and preference store that quota syncing and image text extraction
 * depend on. Constructing it touches Firebase App Check first. incSyncFlag and getSyncCutoff
 * decide how FetchUserQuotaCoroutine pages. extractTextFromImages hands this instance to
 * extractTextFromImagesUnsafe.
 */
package app.ocr.datasource

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import app.api.OcrApi
import android.graphics.Bitmap
import app.prefs.PrefKeys
import com.pelvimex.aiocr.domain.models.ai.NoteinAiQuotaRecord
import com.google.firebase.appcheck.ktx.appCheck
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.google.gson.Gson
import kotlinx.coroutines.flow.first
import kotlin.math.min

class VertexAiRemoteGoogleDataSource(
    val apiService: OcrApi,
    private val datastore: DataStore<Preferences>,
) {
    val gson: Gson = Gson()

    init {
        // make sure the App Check instance is created
        Firebase.appCheck
    }

    /**
     * Lazy, so the remote config value is read once per instance and stays fixed even if config
     * later changes.
     */
    val incSyncFlag: Boolean by lazy {
        com.google.firebase.Firebase.remoteConfig.getBoolean("rconfig_enable_inc_sync_ai_quota")
    }

    /**
     * get timestamp to sync from
     */
    suspend fun getSyncCutoff(): Long {
        val pref = datastore.data.first()
        // Caps a future stored time at now and treats a missing value as 0; a stored time an hour
        // ahead yields the current time.
        return min(System.currentTimeMillis(), pref[PrefKeys.aiQuotaLastSyncTime] ?: 0L)
    }

    suspend fun extractTextFromImages(
        images: List<Bitmap?>,
        appCheckToken: String,
        lang: String,
        usageMetadata: List<NoteinAiQuotaRecord.UsageMetadata?>,
    ) = extractTextFromImagesUnsafe(images, this, appCheckToken, lang, usageMetadata)

    suspend fun fetchUserQuotaCoroutine() = FetchUserQuotaCoroutine(this)()
}
