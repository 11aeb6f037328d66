/*
 * Runs a bound query over NoteinGoogleInAppPurchaseEntity rows on the database of the given
 * PurchaseDao. It maps every result row, in cursor order, into a list. The statement is released
 * only in finalize, so the same callable can run it again on each call until it is collected.
 */
package app.db.query;

import android.database.Cursor;

import com.pelvimex.aiocr.data.db.entity.NoteinGoogleInAppPurchaseEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.util.CursorUtil;

import androidx.room.RoomSQLiteQuery;

public final class GoogleInAppPurchaseListCallable implements Callable<List<NoteinGoogleInAppPurchaseEntity>> {
    public final PurchaseDao dao;
    public final RoomSQLiteQuery statement;

    public GoogleInAppPurchaseListCallable(PurchaseDao purchaseDao, RoomSQLiteQuery statement) {
        this.dao = purchaseDao;
        this.statement = statement;
    }

    @Override
    public final List<NoteinGoogleInAppPurchaseEntity> call() throws Exception {
        Cursor cursor = this.dao.database.query(this.statement);
        try {
            // Columns are looked up by name, so the statement may select them in any order but
            // must include all seven. A missing column throws before any row is read.
            int purchaseTokenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "purchase_token");
            int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
            int productIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "product_id");
            int acknowledgementStateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "acknowledgement_state");
            int purchaseStateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "purchase_state");
            int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            int consumptionStateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "consumption_state");
            // The list is presized from getCount, and an empty result returns an empty list, never
            // null.
            ArrayList<NoteinGoogleInAppPurchaseEntity> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // String columns map SQL NULL to null, while the three state columns are read as
                // ints with no null check.
                String string = cursor.isNull(purchaseTokenIndex) ? null : cursor.getString(purchaseTokenIndex);
                String string2 = cursor.isNull(userIdIndex) ? null : cursor.getString(userIdIndex);
                String string3 = cursor.isNull(productIdIndex) ? null : cursor.getString(productIdIndex);
                int i = cursor.getInt(acknowledgementStateIndex);
                int i2 = cursor.getInt(purchaseStateIndex);
                String string4 = cursor.isNull(statusIndex) ? null : cursor.getString(statusIndex);
                int i3 = cursor.getInt(consumptionStateIndex);
                // The constructor arguments go in this order: token, user id, product id,
                // acknowledgement state, purchase state, status, consumption state.
                arrayList.add(new NoteinGoogleInAppPurchaseEntity(string, string2, string3, i, i2, string4, i3));
            }
            return arrayList;
        } finally {
            cursor.close();
        }
    }

    /**
     * Release is deferred to finalize so that repeated calls can reuse the bound statement.
     */
    @Override
    public final void finalize() {
        this.statement.release();
    }
}
