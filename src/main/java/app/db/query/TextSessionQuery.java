/*
 * Executes the text-session query passed in by the DAO and maps each cursor row to a text
 * recognition session entity, returning the list. Column indices are resolved by name first, so a
 * missing column throws before mapping starts. Text columns become null on SQL NULL, the two
 * timestamps are read as longs and the deprecated flag as an int. The finally block closes the
 * cursor and releases the query on both success and failure.
 */
package app.db.query;

import android.database.Cursor;

import com.pelvimex.aiocr.data.db.entity.TextRecognizeSessionEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.util.CursorUtil;

import androidx.room.RoomSQLiteQuery;

public final class TextSessionQuery implements Callable<List<TextRecognizeSessionEntity>> {
    public final RoomSQLiteQuery _statement;
    public final TextSessionDaoImpl dao;

    public TextSessionQuery(TextSessionDaoImpl textSessionDaoImpl, RoomSQLiteQuery sqlQuery) {
        this.dao = textSessionDaoImpl;
        this._statement = sqlQuery;
    }

    @Override // java.util.concurrent.Callable
    public List<TextRecognizeSessionEntity> call() throws Exception {
        Cursor query = this.dao.__db.query(this._statement);
        try {
            int columnIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndex2 = CursorUtil.getColumnIndexOrThrow(query, "title");
            int columnIndex3 = CursorUtil.getColumnIndexOrThrow(query, "content_md5");
            int columnIndex4 = CursorUtil.getColumnIndexOrThrow(query, "input_source_json");
            int columnIndex5 = CursorUtil.getColumnIndexOrThrow(query, "creation_time");
            int columnIndex6 = CursorUtil.getColumnIndexOrThrow(query, "last_modification_time");
            int columnIndex7 = CursorUtil.getColumnIndexOrThrow(query, "deprecated");
            // Presized to the row count; no rows yields an empty list.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                // str starts as null for each row and is replaced only when input_source_json is
                // present, giving the same null mapping as the other text columns.
                String str = null;
                String string = query.isNull(columnIndex) ? null : query.getString(columnIndex);
                String string2 = query.isNull(columnIndex2) ? null : query.getString(columnIndex2);
                String string3 = query.isNull(columnIndex3) ? null : query.getString(columnIndex3);
                if (!query.isNull(columnIndex4)) {
                    str = query.getString(columnIndex4);
                }
                // The deprecated value is passed on as read; for the query built in getSessions it
                // is always 0.
                arrayList.add(new TextRecognizeSessionEntity(string, string2, string3, str, query.getLong(columnIndex5), query.getLong(columnIndex6), query.getInt(columnIndex7)));
            }
            return arrayList;
        } finally {
            query.close();
            this._statement.release();
        }
    }
}
