package app.ocr.datasource

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import app.db.query.QuotaRecordDao
import androidx.datastore.preferences.core.MutablePreferences
import com.pelvimex.aiocr.data.db.entity.NoteinAiQuotaRecordEntity

class QuotaRecordCleaner(
    val dao: QuotaRecordDao,
    private val datastore: DataStore<Preferences>
){

    suspend fun trimQuotaRecords(
        records: List<NoteinAiQuotaRecordEntity>
    ) {
        // The last sync time moves only for a non-empty batch, and only forward, to the newest
        // createdAt.
        if(records.isNotEmpty()) {
            val latest = records.maxOf { it.createdAt }
            datastore.edit(SaveLastSyncTimeAction(latest, null) as suspend (MutablePreferences) -> Unit)
        }

        // An empty list still reaches insertRecords, with no rows.
        dao.insertRecords(*records.toTypedArray())

    }


}
