package app.db.query;

import android.database.Cursor;

import com.pelvimex.aiocr.data.db.entity.NoteinGoogleSubscriptionPurchaseEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import o0OO00O.OooO0O0_2;

import o0OOO0o.RoomSQLiteQuery;

public final class SubscriptionPurchaseQuery implements Callable {
    public final PurchaseDao owner;
    public final RoomSQLiteQuery statement;

    public SubscriptionPurchaseQuery(PurchaseDao purchaseDao, RoomSQLiteQuery roomSQLiteQuery) {
        this.owner = purchaseDao;
        this.statement = roomSQLiteQuery;
    }

    public final Object call() throws Exception {
        Cursor cursor = this.owner.database.OooOOO(this.statement);
        try {
            // Column indexes are resolved once, before the loop, instead of for every row.
            int columnIndexOrThrow = OooO0O0_2.OooO00o("purchase_token", cursor);
            int columnIndexOrThrow2 = OooO0O0_2.OooO00o("user_id", cursor);
            int columnIndexOrThrow3 = OooO0O0_2.OooO00o("line_items_json", cursor);
            int columnIndexOrThrow4 = OooO0O0_2.OooO00o("acknowledgement_state", cursor);
            int columnIndexOrThrow5 = OooO0O0_2.OooO00o("subscription_state", cursor);
            int columnIndexOrThrow6 = OooO0O0_2.OooO00o("status", cursor);
            // The count only sizes the list; an empty result gives an empty list, never null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // Every column is read as a nullable string, so a NULL in any column, including
                // purchase_token, becomes a null field rather than an error. The argument order
                // must match the entity constructor.
                arrayList.add(new NoteinGoogleSubscriptionPurchaseEntity(cursor.isNull(columnIndexOrThrow) ? null : cursor.getString(columnIndexOrThrow), cursor.isNull(columnIndexOrThrow2) ? null : cursor.getString(columnIndexOrThrow2), cursor.isNull(columnIndexOrThrow3) ? null : cursor.getString(columnIndexOrThrow3), cursor.isNull(columnIndexOrThrow4) ? null : cursor.getString(columnIndexOrThrow4), cursor.isNull(columnIndexOrThrow5) ? null : cursor.getString(columnIndexOrThrow5), cursor.isNull(columnIndexOrThrow6) ? null : cursor.getString(columnIndexOrThrow6)));
            }
            cursor.close();
            return arrayList;
        } catch (Throwable th) {
            cursor.close();
            throw th;
        }
    }

    /**
     * The statement is released only at finalization, as in the other queries.
     */
    public final void finalize() {
        this.statement.release();
    }
}
