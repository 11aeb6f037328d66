package app.db.query

import com.pelvimex.aiocr.data.db.entity.NoteinAiQuotaRecordEntity
import kotlinx.coroutines.flow.Flow

/**
 * Access to quota records. Each observe method returns a Flow of one SUM(amount) of a user's
 * records, null when no row matches.
 */
interface QuotaRecordDao {
    suspend fun insertRecords(vararg records: NoteinAiQuotaRecordEntity)

    fun observeUsedAmount(userId: String): Flow<Int?>

    fun observeGrantedAmount(userId: String): Flow<Int?>

    fun observeBalance(userId: String): Flow<Int?>

    suspend fun getRecordsByUser(userId: String): List<NoteinAiQuotaRecordEntity>
}
