package app.ocr.datasource

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import app.db.query.QuotaRecordDao
import com.pelvimex.aiocr.data.db.entity.NoteinAiQuotaRecordEntity

class QuotaRecordCleaner(
    private val dao: QuotaRecordDao,
    private val datastore: DataStore<Preferences>
){

    suspend fun trimQuotaRecords(
        records: ArrayList<NoteinAiQuotaRecordEntity>
    ) {
        // The last sync time moves only for a non-empty batch, and it is set to the newest
        // createdAt.
        if(records.isNotEmpty()) {
            val latest = records.maxOf { it.createdAt }
            datastore.edit { preferences ->
                preferences[LAST_SYNC_TIME] = latest
            }
        }

        // An empty list still reaches insertRecords, with no rows.
        dao.insertRecords(*records.toTypedArray())

    }


}
