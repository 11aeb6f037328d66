package app.db.query;

import android.database.Cursor;

import com.pelvimex.aiocr.data.db.entity.AiOcrSessionEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.db.util.CursorUtil;

import app.db.room.SqlQuery;

/**
 * Maps AiOcr session rows into AiOcrSessionEntity objects. page_ids is stored as one string column
 * and converted into a list.
 */
public final class AiOcrSessionQuery implements Callable<List<AiOcrSessionEntity>> {

    public final SessionDaoImpl dao;
    public final SqlQuery _statement;

    public AiOcrSessionQuery(SessionDaoImpl sessionDaoImpl, SqlQuery sqlQuery) {
        this.dao = sessionDaoImpl;
        this._statement = sqlQuery;
    }

    @Override
    public List<AiOcrSessionEntity> call() throws Exception {
        // The query runs on the DAO's database, and the statement is released in finally once call
        // ends.
        Cursor query = this.dao.__db.query(this._statement);
        try {
            int columnIndex = CursorUtil.getColumnIndex("id", query);
            int columnIndex2 = CursorUtil.getColumnIndex("title", query);
            int columnIndex3 = CursorUtil.getColumnIndex("user_id", query);
            int columnIndex4 = CursorUtil.getColumnIndex("page_ids", query);
            int columnIndex5 = CursorUtil.getColumnIndex("input_source_json", query);
            int columnIndex6 = CursorUtil.getColumnIndex("creation_time", query);
            int columnIndex7 = CursorUtil.getColumnIndex("last_modification_time", query);
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                String string = query.isNull(columnIndex) ? null : query.getString(columnIndex);
                String string2 = query.isNull(columnIndex2) ? null : query.getString(columnIndex2);
                String string3 = query.isNull(columnIndex3) ? null : query.getString(columnIndex3);
                String string4 = query.isNull(columnIndex4) ? null : query.getString(columnIndex4);
                // The converter is called even when page_ids is NULL, so it receives null in that
                // case.
                List stringToChildren = this.dao.listConverter.stringToChildren(string4);
                String string5 = query.isNull(columnIndex5) ? null : query.getString(columnIndex5);
                long j = query.getLong(columnIndex6);
                long j2 = query.getLong(columnIndex7);

                // The argument order must match the constructor: id, title, user_id, page ids
                // list, input_source_json, creation_time, last_modification_time.
                Object aiOcrSessionEntity = new AiOcrSessionEntity(string, string2, string3, stringToChildren, string5, j, j2);
                arrayList.add(aiOcrSessionEntity);
            }
            return arrayList;
        } finally {
            // The cursor is closed and the statement released even if a conversion throws.
            query.close();
            this._statement.release();
        }
    }
}
