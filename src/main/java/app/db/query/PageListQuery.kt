package app.db.query

import android.os.Bundle
import com.google.gson.Gson
import com.pelvimex.aiocr.data.db.entity.AiOcrTextPageEntity
import java.util.concurrent.Callable
import cursors.CursorUtil
import storage.CollectionUtils

class PageListQuery(
    val dao: TextPageDaoImpl,
    val query: CollectionUtils
) : Callable<List<AiOcrTextPageEntity>> {

    /**
     * This is a one-shot query: the statement is released in finally, so the same instance cannot
     * be called again.
     */
    override fun call(): List<AiOcrTextPageEntity> {
        val query = dao.database.query(query)
        try {
            val indexId = CursorUtil.getColumnIndex("id", query)
            val indexSourceType = CursorUtil.getColumnIndex("source_type", query)
            val indexSourceUri = CursorUtil.getColumnIndex("source_uri", query)
            val indexContent = CursorUtil.getColumnIndex("content", query)
            val indexCreationTime = CursorUtil.getColumnIndex("creation_time", query)
            val indexLastModificationTime =
                CursorUtil.getColumnIndex("last_modification_time", query)
            val indexExtras = CursorUtil.getColumnIndex("extras", query)
            // Presized from the row count. A query that matches nothing returns an empty list.
            val result = ArrayList<AiOcrTextPageEntity>(query.count)
            while (query.moveToNext()) {
                val id = if (query.isNull(indexId)) null else query.getString(indexId)
                val sourceType = query.getInt(indexSourceType)
                val sourceUri = if (query.isNull(indexSourceUri)) null else query.getString(indexSourceUri)
                val content = if (query.isNull(indexContent)) null else query.getString(indexContent)
                val creationTime = query.getLong(indexCreationTime)
                val lastModificationTime = query.getLong(indexLastModificationTime)
                // A NULL extras column makes Gson return a null Bundle.
                val extras =
                    (dao.converters.OooO as Gson).fromJson(if (query.isNull(indexExtras)) null else query.getString(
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
            // Here this.query is the bound statement, because the local cursor shadows that name.
            // It is released even when reading throws.
            this.query.release()
        }
    }

}
