/*
 * Implements the page DAO on Room, with fixed SQL adapters for insert, update and delete and two
 * ways to read pages by id. Both read paths build an id-in query with one placeholder per id and
 * hand it to a row-mapping callable. observePagesByIds wraps FlowPageListQuery in a flow that
 * reruns on table changes, and getPagesByIds runs PageListQuery once. Writes go through
 * CoroutinesRoom.execute with inTransaction set to true. Extras are written as JSON with
 * converters.gson and parsed back on read.
 */
package app.db.query

import android.os.CancellationSignal
import com.google.gson.Gson
import com.pelvimex.aiocr.data.db.entity.AiOcrTextPageEntity
import java.util.concurrent.Callable
import androidx.sqlite.db.SupportSQLiteStatement
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.util.appendPlaceholders
import kotlinx.coroutines.flow.Flow
import androidx.room.CoroutinesRoom

class TextPageDaoImpl(@JvmField val database: RoomDatabase) : AiOcrTextPageDao {

    // Converts the Bundle extras to and from JSON.
    val converters = BundleConverter

    /**
     * Binds parameters 1 to 7 in the column order of the INSERT. OR REPLACE makes a row that
     * conflicts with an existing one overwrite it instead of failing.
     */
    @JvmField val insertAdapter: EntityInsertionAdapter<AiOcrTextPageEntity> =
        object : EntityInsertionAdapter<AiOcrTextPageEntity>(database) {
            override fun createQuery(): String =
                "INSERT OR REPLACE INTO `AiOcrTextPageEntity` (`id`,`source_type`,`source_uri`,`content`,`creation_time`,`last_modification_time`,`extras`) VALUES (?,?,?,?,?,?,?)"

            override fun bind(db: SupportSQLiteStatement, entity: AiOcrTextPageEntity) {
                if (entity.id == null) db.bindNull(1) else db.bindString(1, entity.id)
                db.bindLong(2, entity.sourceType.toLong())
                if (entity.sourceUri == null) db.bindNull(3) else db.bindString(3, entity.sourceUri)
                if (entity.content == null) db.bindNull(4) else db.bindString(4, entity.content)
                db.bindLong(5, entity.creationTime)
                db.bindLong(6, entity.lastModificationTime)
                // Extras are always bound as text. Gson writes a null Bundle as the string null,
                // and the read path turns that back into null.
                val extrasString = converters.gson.toJson(entity.extras)
                db.bindString(7, extrasString)
            }
        }

    /**
     * UPDATE OR ABORT stops the statement and undoes its changes on a constraint conflict.
     */
    val updateAdapter: EntityDeletionOrUpdateAdapter<AiOcrTextPageEntity> =
        object : EntityDeletionOrUpdateAdapter<AiOcrTextPageEntity>(database) {
            override fun createQuery(): String =
                "UPDATE OR ABORT `AiOcrTextPageEntity` SET `id` = ?,`source_type` = ?,`source_uri` = ?,`content` = ?,`creation_time` = ?,`last_modification_time` = ?,`extras` = ? WHERE `id` = ?"

            override fun bind(db: SupportSQLiteStatement, entity: AiOcrTextPageEntity) {
                if (entity.id == null) db.bindNull(1) else db.bindString(1, entity.id)
                db.bindLong(2, entity.sourceType.toLong())
                if (entity.sourceUri == null) db.bindNull(3) else db.bindString(3, entity.sourceUri)
                if (entity.content == null) db.bindNull(4) else db.bindString(4, entity.content)
                db.bindLong(5, entity.creationTime)
                db.bindLong(6, entity.lastModificationTime)
                val extrasString = converters.gson.toJson(entity.extras)
                db.bindString(7, extrasString)
                // Parameter 8 feeds the WHERE clause, so the matched row is the one whose id
                // equals the entity's id. Parameter 1 sets the id to that same value.
                if (entity.id == null) db.bindNull(8) else db.bindString(8, entity.id)
            }
        }

    /**
     * A shared compiled delete statement. Each acquire must be paired with a release so that the
     * statement can be reused.
     */
    val deleteAdapter = DeletePageStatement(database)


    /**
     * Builds one placeholder per id. For example, ids a, b, c give where id in (?,?,?), with a, b,
     * c bound at positions 1 to 3.
     */
    override fun observePagesByIds(ids: List<String>): Flow<List<AiOcrTextPageEntity>> {
        val stringBuilder = StringBuilder()
        stringBuilder.append("SELECT * FROM AiOcrTextPageEntity where id in (")
        val inputSize = ids.size
        appendPlaceholders(stringBuilder, inputSize)
        stringBuilder.append(")")
        val statement = RoomSQLiteQuery.acquire(
            stringBuilder.toString(),
            0 + inputSize
        )
        var argIndex = 1
        for (item: String? in ids) {
            if (item == null) {
                statement.bindNull(argIndex)
            } else {
                statement.bindString(argIndex, item)
            }
            argIndex++
        }

        // Room reruns FlowPageListQuery whenever the AiOcrTextPageEntity table is invalidated and
        // emits the new list. Every rerun uses the same bound statement.
        return CoroutinesRoom.createFlow(
            database, false, arrayOf<String>(
                "AiOcrTextPageEntity"
            ), FlowPageListQuery(this, statement)
        )
    }

    override suspend fun deletePage(sessionId: String): Unit =
        CoroutinesRoom.execute(
            database, true,
            object : Callable<Unit> {
                override fun call() {
                    // Takes the shared statement, which is handed back in the finally block
                    // whether the delete succeeds or throws.
                    val acquire = deleteAdapter.acquire()
                    if (sessionId == null) acquire.bindNull(1) else acquire.bindString(
                        1,
                        sessionId
                    )
                    database.beginTransaction()
                    try {
                        // If this throws, setTransactionSuccessful is skipped and endTransaction
                        // rolls the delete back.
                        acquire.executeUpdateDelete();
                        database.setTransactionSuccessful()
                    } finally {
                        database.endTransaction()
                        deleteAdapter.release(acquire)
                    }
                }
            })

    override suspend fun updatePage(page: AiOcrTextPageEntity): Unit =
        CoroutinesRoom.execute(
            database, true,
            object : Callable<Unit> {
                override fun call() {
                    database.beginTransaction()
                    try {
                        // handle binds the page through updateAdapter and runs the UPDATE. If it
                        // throws, the transaction is never marked successful, so endTransaction
                        // rolls it back.
                        updateAdapter.handle(page)
                        database.setTransactionSuccessful()
                        return
                    } finally {
                        database.endTransaction()
                    }
                }
            })

    override suspend fun getPagesByIds(ids: List<String>): List<AiOcrTextPageEntity> {
        val _stringBuilder = StringBuilder()
        _stringBuilder.append("SELECT * FROM AiOcrTextPageEntity where id in (")
        val _inputSize = ids.size
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(
            _stringBuilder.toString(),
            0 + _inputSize
        )
        var _argIndex: Int = 1
        for (_item: String? in ids) {
            if (_item == null) {
                _statement.bindNull(_argIndex)
            } else {
                _statement.bindString(_argIndex, _item)
            }
            _argIndex++
        }
        // Passed to Room so that a cancelled coroutine can cancel the running query. PageListQuery
        // releases the statement when it finishes.
        val _cancellationSignal: CancellationSignal = CancellationSignal()
        return CoroutinesRoom.execute(
            database, false, _cancellationSignal,
            PageListQuery(this, _statement)
        )
    }

    /**
     * Runs TextPageBatchWrite through CoroutinesRoom.execute with inTransaction set to true,
     * passing the vararg entities as an array.
     */
    override suspend fun insertPages(vararg entitys: AiOcrTextPageEntity): Unit =
        CoroutinesRoom.execute(
            database, true,
            TextPageBatchWrite(this, entitys)
        )


    /**
     * Deletes by id. The single placeholder is bound in deletePage.
     */
    class DeletePageStatement(database: RoomDatabase) :
        SharedSQLiteStatement(database) {
        override fun createQuery(): String =
            "delete from AiOcrTextPageEntity where id= ?"
    }
}
