/*
 * Executes a quota-record query through the quota DAO's database and turns each row into a quota
 * record entity, collected in a list presized to the row count. Column indices are resolved by
 * name before iteration, so a missing column throws before any row is mapped. Text columns map SQL
 * NULL to null, while amount and created_at are read straight as longs. The finally block closes
 * the cursor and releases the query on both success and failure.
 */
package app.db.query;

import android.database.Cursor;

import com.pelvimex.aiocr.data.db.entity.NoteinAiQuotaRecordEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.util.CursorUtil;

import androidx.room.RoomSQLiteQuery;

public final class AiQuotaRecordQuery implements Callable {
    public final RoomSQLiteQuery _statement;
    public final AiQuotaDaoImpl dao;

    public AiQuotaRecordQuery(AiQuotaDaoImpl aiQuotaDaoImpl, RoomSQLiteQuery sqlQuery) {
        this.dao = aiQuotaDaoImpl;
        this._statement = sqlQuery;
    }

    @Override
    public List call() throws Exception {
        RoomSQLiteQuery sqlQuery;
        Cursor query = this.dao.database.query(this._statement);
        try {
            int columnIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndex2 = CursorUtil.getColumnIndexOrThrow(query, "user_id");
            int columnIndex3 = CursorUtil.getColumnIndexOrThrow(query, "amount");
            int columnIndex4 = CursorUtil.getColumnIndexOrThrow(query, "source_type");
            int columnIndex5 = CursorUtil.getColumnIndexOrThrow(query, "link_purchase_token");
            int columnIndex6 = CursorUtil.getColumnIndexOrThrow(query, "usage_metadata_json");
            int columnIndex7 = CursorUtil.getColumnIndexOrThrow(query, "created_at");
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                // Arguments run id, user id, amount, source type, linked purchase token, usage
                // metadata JSON, creation time; reordering them would silently swap values of the
                // same type, such as the four strings.
                arrayList.add(new NoteinAiQuotaRecordEntity(
                        query.isNull(columnIndex) ? null : query.getString(columnIndex),
                        query.isNull(columnIndex2) ? null : query.getString(columnIndex2),
                        query.getLong(columnIndex3),
                        query.isNull(columnIndex4) ? null : query.getString(columnIndex4),
                        query.isNull(columnIndex5) ? null : query.getString(columnIndex5),
                        query.isNull(columnIndex6) ? null : query.getString(columnIndex6),
                        query.getLong(columnIndex7)
                ));
            }
            return arrayList;
        } finally {
            query.close();
            // Release hands the acquired query back to Room's pool, and it runs only after the
            // cursor is closed.
            sqlQuery = this._statement;
            sqlQuery.release();
        }
    }
}
