/*
 * Runs one prepared query on the session DAO's database and maps each result row to an AI OCR
 * session entity. Column positions are looked up by name once, before the row loop, so a missing
 * column throws before any row is read. The stored page id string is turned into a list by the
 * DAO's list converter. The finally block closes the cursor and releases the query whether mapping
 * succeeds or throws, so the bound query is given back after a single call.
 */
package app.db.query;

import android.database.Cursor;

import com.pelvimex.aiocr.data.db.entity.AiOcrSessionEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.util.CursorUtil;

import androidx.room.RoomSQLiteQuery;

public final class AiOcrSessionQuery implements Callable<List<AiOcrSessionEntity>> {

    public final SessionDaoImpl dao;
    public final RoomSQLiteQuery _statement;

    public AiOcrSessionQuery(SessionDaoImpl sessionDaoImpl, RoomSQLiteQuery sqlQuery) {
        this.dao = sessionDaoImpl;
        this._statement = sqlQuery;
    }

    @Override
    public List<AiOcrSessionEntity> call() throws Exception {
        Cursor query = this.dao.database.query(this._statement);
        try {
            int columnIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndex2 = CursorUtil.getColumnIndexOrThrow(query, "title");
            int columnIndex3 = CursorUtil.getColumnIndexOrThrow(query, "user_id");
            int columnIndex4 = CursorUtil.getColumnIndexOrThrow(query, "page_ids");
            int columnIndex5 = CursorUtil.getColumnIndexOrThrow(query, "input_source_json");
            int columnIndex6 = CursorUtil.getColumnIndexOrThrow(query, "creation_time");
            int columnIndex7 = CursorUtil.getColumnIndexOrThrow(query, "last_modification_time");
            // The list is presized to the cursor's row count, and an empty result gives an empty,
            // non-null list.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                String string = query.isNull(columnIndex) ? null : query.getString(columnIndex);
                String string2 = query.isNull(columnIndex2) ? null : query.getString(columnIndex2);
                String string3 = query.isNull(columnIndex3) ? null : query.getString(columnIndex3);
                String string4 = query.isNull(columnIndex4) ? null : query.getString(columnIndex4);
                // page_ids is the only column that is not stored directly as text or a number, and
                // its raw string, possibly null, goes to the converter unchanged.
                List stringToChildren = this.dao.listConverter.stringToChildren(string4);
                String string5 = query.isNull(columnIndex5) ? null : query.getString(columnIndex5);
                // Both timestamps are read as longs with no null branch, unlike the text columns
                // above.
                long j = query.getLong(columnIndex6);
                long j2 = query.getLong(columnIndex7);

                Object aiOcrSessionEntity = new AiOcrSessionEntity(string, string2, string3, stringToChildren, string5, j, j2);
                arrayList.add(aiOcrSessionEntity);
            }
            return arrayList;
        } finally {
            query.close();
            // Release comes after close, so the cursor is finished before the query is given back
            // to Room's pool.
            this._statement.release();
        }
    }
}
