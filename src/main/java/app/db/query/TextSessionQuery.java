package app.db.query;

import android.database.Cursor;

import com.pelvimex.aiocr.data.db.entity.TextRecognizeSessionEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.db.util.CursorUtil;

import app.db.room.SqlQuery;

/**
 * Maps rows of the getSessions query into TextRecognizeSessionEntity objects. The statement is
 * released once call finishes, so each instance serves a single call.
 */
public final class TextSessionQuery implements Callable<List<TextRecognizeSessionEntity>> {
    public final SqlQuery _statement;
    public final TextSessionDaoImpl dao;

    public TextSessionQuery(TextSessionDaoImpl textSessionDaoImpl, SqlQuery sqlQuery) {
        this.dao = textSessionDaoImpl;
        this._statement = sqlQuery;
    }

    @Override // java.util.concurrent.Callable
    public List<TextRecognizeSessionEntity> call() throws Exception {
        Cursor query = this.dao.__db.query(this._statement);
        try {
            int columnIndex = CursorUtil.getColumnIndex("id", query);
            int columnIndex2 = CursorUtil.getColumnIndex("title", query);
            int columnIndex3 = CursorUtil.getColumnIndex("content_md5", query);
            int columnIndex4 = CursorUtil.getColumnIndex("input_source_json", query);
            int columnIndex5 = CursorUtil.getColumnIndex("creation_time", query);
            int columnIndex6 = CursorUtil.getColumnIndex("last_modification_time", query);
            int columnIndex7 = CursorUtil.getColumnIndex("deprecated", query);
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                // Declared inside the loop, so a NULL input_source_json yields null rather than
                // the previous row's value.
                String str = null;
                String string = query.isNull(columnIndex) ? null : query.getString(columnIndex);
                String string2 = query.isNull(columnIndex2) ? null : query.getString(columnIndex2);
                String string3 = query.isNull(columnIndex3) ? null : query.getString(columnIndex3);
                if (!query.isNull(columnIndex4)) {
                    str = query.getString(columnIndex4);
                }
                // The argument order must match the constructor: id, title, content_md5,
                // input_source_json, creation_time, last_modification_time, deprecated.
                arrayList.add(new TextRecognizeSessionEntity(string, string2, string3, str, query.getLong(columnIndex5), query.getLong(columnIndex6), query.getInt(columnIndex7)));
            }
            return arrayList;
        } finally {
            // Runs even when mapping fails, so the cursor and statement are always freed.
            query.close();
            this._statement.release();
        }
    }
}
