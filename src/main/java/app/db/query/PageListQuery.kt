/*
 * Runs a prepared page query once and maps each returned row into an AiOcrTextPageEntity, for a
 * one-shot suspending read. call opens a cursor through dao.database and looks up the seven column
 * indexes by name. It then builds the list row by row and turns the extras JSON into a Bundle with
 * dao.converters.gson. The cursor and the pooled query are both given up when call ends, so each
 * instance serves a single call.
 */
package app.db.query

import android.os.Bundle
import com.google.gson.Gson
import com.pelvimex.aiocr.data.db.entity.AiOcrTextPageEntity
import java.util.concurrent.Callable
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.RoomSQLiteQuery

class PageListQuery(
    val dao: TextPageDaoImpl,
    val query: RoomSQLiteQuery
) : Callable<List<AiOcrTextPageEntity>> {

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
            // Capacity equals the cursor's row count. For example, three matched ids give a list
            // sized for three.
            val result = ArrayList<AiOcrTextPageEntity>(query.count)
            while (query.moveToNext()) {
                val id = query.getString(indexId)
                val sourceType = query.getInt(indexSourceType)
                val sourceUri = query.getString(indexSourceUri)
                val content = query.getString(indexContent)
                val creationTime = query.getLong(indexCreationTime)
                val lastModificationTime = query.getLong(indexLastModificationTime)
                // Gson returns null for a null input, so rows with NULL extras get a null Bundle.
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
            query.close()
            // Returns the pooled RoomSQLiteQuery after the cursor is closed, even when mapping
            // throws. this.query is the constructor field, not the local cursor that shadows it.
            this.query.release()
        }
    }

}
