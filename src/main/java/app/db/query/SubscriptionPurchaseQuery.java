/*
 * Runs a Room query on the owner PurchaseDao's database and turns each row into a subscription
 * purchase entity, returning them as a list in cursor order. Column positions are found by name
 * once, before the row loop. The cursor is closed both when mapping succeeds and when it throws.
 */
package app.db.query;

import android.database.Cursor;

import com.pelvimex.aiocr.data.db.entity.NoteinGoogleSubscriptionPurchaseEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import androidx.room.util.CursorUtil;

import androidx.room.RoomSQLiteQuery;

public final class SubscriptionPurchaseQuery implements Callable {
    public final PurchaseDao owner;
    public final RoomSQLiteQuery statement;

    public SubscriptionPurchaseQuery(PurchaseDao purchaseDao, RoomSQLiteQuery roomSQLiteQuery) {
        this.owner = purchaseDao;
        this.statement = roomSQLiteQuery;
    }

    public final Object call() throws Exception {
        Cursor cursor = this.owner.database.query(this.statement);
        try {
            // getColumnIndexOrThrow fails at once if any of the six named columns is missing from
            // the result, before any row is read.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "purchase_token");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "line_items_json");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "acknowledgement_state");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "subscription_state");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            // The row count only sizes the list; an empty result gives an empty list, not null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // Each of the six columns is read as a string, with SQL NULL kept as null. They
                // are passed in the order token, user, line items, acknowledgement state,
                // subscription state, status.
                arrayList.add(new NoteinGoogleSubscriptionPurchaseEntity(cursor.isNull(columnIndexOrThrow) ? null : cursor.getString(columnIndexOrThrow), cursor.isNull(columnIndexOrThrow2) ? null : cursor.getString(columnIndexOrThrow2), cursor.isNull(columnIndexOrThrow3) ? null : cursor.getString(columnIndexOrThrow3), cursor.isNull(columnIndexOrThrow4) ? null : cursor.getString(columnIndexOrThrow4), cursor.isNull(columnIndexOrThrow5) ? null : cursor.getString(columnIndexOrThrow5), cursor.isNull(columnIndexOrThrow6) ? null : cursor.getString(columnIndexOrThrow6)));
            }
            cursor.close();
            return arrayList;
        } catch (Throwable th) {
            cursor.close();
            throw th;
        }
    }

    public final void finalize() {
        this.statement.release();
    }
}
