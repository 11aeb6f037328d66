/*
 * Maps every row of a prepared page query into an AiOcrTextPageEntity, as the callable behind an
 * observed flow. call opens a cursor through dao.database and looks up the seven column indexes by
 * name once. It then walks the rows and decodes the extras JSON into a Bundle with
 * dao.converters.gson. The cursor is closed after each call, but the bound query is kept so the
 * same instance can run again.
 */
package app.db.query

import android.os.Bundle
import com.google.gson.Gson
import com.pelvimex.aiocr.data.db.entity.AiOcrTextPageEntity
import java.util.concurrent.Callable
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.RoomSQLiteQuery

class FlowPageListQuery(
    val dao: TextPageDaoImpl,
    val query: RoomSQLiteQuery
) : Callable<List<AiOcrTextPageEntity>> {

    /**
     * Runs on each evaluation of the flow. Columns are found by name, so a missing column throws
     * before any row is read.
     */
    override fun call(): List<AiOcrTextPageEntity> {
        val query = dao.database.query(query)
        try {
            val indexId = getColumnIndexOrThrow(query, "id")
            val indexSourceType = getColumnIndexOrThrow(query, "source_type")
            val indexSourceUri = getColumnIndexOrThrow(query, "source_uri")
            val indexContent = getColumnIndexOrThrow(query, "content")
            val indexCreationTime = getColumnIndexOrThrow(query, "creation_time")
            val indexLastModificationTime =
                getColumnIndexOrThrow(query, "last_modification_time")
            val indexExtras = getColumnIndexOrThrow(query, "extras")
            // Sized to the cursor's row count so that adding rows never grows the list.
            val result = ArrayList<AiOcrTextPageEntity>(query.count)
            while (query.moveToNext()) {
                val id = query.getString(indexId)
                val sourceType = query.getInt(indexSourceType)
                val sourceUri = query.getString(indexSourceUri)
                val content = query.getString(indexContent)
                val creationTime = query.getLong(indexCreationTime)
                val lastModificationTime = query.getLong(indexLastModificationTime)
                // A NULL extras column passes null to Gson, which returns a null Bundle instead of
                // throwing. The stored text null also decodes to null.
                val extras =
                    dao.converters.gson.fromJson(if (query.isNull(indexExtras)) null else query.getString(
                        indexExtras
                    ), Bundle::class.java)
                result.add(
                    AiOcrTextPageEntity(
                        id = id,
                        sourceType = sourceType,
                        sourceUri = sourceUri,
                        content = content,
                        creationTime = creationTime,
                        lastModificationTime = lastModificationTime,
                        extras = extras
                    )
                )
            }
            return result
        } finally {
            // Only the cursor is closed here. The query stays bound because the flow may call this
            // again after the table changes.
            query.close()
        }
    }

    // The bound query is released only once this callable is collected.
    fun finalize() {
        query.release()
    }

}
