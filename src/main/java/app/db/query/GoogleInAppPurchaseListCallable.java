package app.db.query;

import android.database.Cursor;

import com.pelvimex.aiocr.data.db.entity.NoteinGoogleInAppPurchaseEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import o0OO00O.OooO0O0_2;

import dbcore.CollectionUtils;

/**
 * Maps every row of the given purchase query into entities. The statement is reused across calls
 * and released only in finalize.
 */
public final class GoogleInAppPurchaseListCallable implements Callable<List<NoteinGoogleInAppPurchaseEntity>> {
    public final PurchaseDao dao;
    public final CollectionUtils statement;

    public GoogleInAppPurchaseListCallable(PurchaseDao purchaseDao, CollectionUtils statement) {
        this.dao = purchaseDao;
        this.statement = statement;
    }

    @Override
    public final List<NoteinGoogleInAppPurchaseEntity> call() throws Exception {
        Cursor cursor = this.dao.database.query(this.statement);
        try {
            int purchaseTokenIndex = OooO0O0_2.OooO00o("purchase_token", cursor);
            int userIdIndex = OooO0O0_2.OooO00o("user_id", cursor);
            int productIdIndex = OooO0O0_2.OooO00o("product_id", cursor);
            int acknowledgementStateIndex = OooO0O0_2.OooO00o("acknowledgement_state", cursor);
            int purchaseStateIndex = OooO0O0_2.OooO00o("purchase_state", cursor);
            int statusIndex = OooO0O0_2.OooO00o("status", cursor);
            int consumptionStateIndex = OooO0O0_2.OooO00o("consumption_state", cursor);
            // The list is presized to the row count; an empty result returns an empty list, not
            // null.
            ArrayList<NoteinGoogleInAppPurchaseEntity> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String string = cursor.isNull(purchaseTokenIndex) ? null : cursor.getString(purchaseTokenIndex);
                String string2 = cursor.isNull(userIdIndex) ? null : cursor.getString(userIdIndex);
                String string3 = cursor.isNull(productIdIndex) ? null : cursor.getString(productIdIndex);
                // The three int state columns are read without null checks. Only the string
                // columns purchase_token, user_id, product_id and status are mapped to null when
                // NULL.
                int i = cursor.getInt(acknowledgementStateIndex);
                int i2 = cursor.getInt(purchaseStateIndex);
                String string4 = cursor.isNull(statusIndex) ? null : cursor.getString(statusIndex);
                int i3 = cursor.getInt(consumptionStateIndex);
                // The constructor arguments follow the column reads in order, so adding a column
                // means updating the lookups, the reads and this call together.
                arrayList.add(new NoteinGoogleInAppPurchaseEntity(string, string2, string3, i, i2, string4, i3));
            }
            return arrayList;
        } finally {
            cursor.close();
        }
    }

    @Override
    public final void finalize() {
        this.statement.release();
    }
}
