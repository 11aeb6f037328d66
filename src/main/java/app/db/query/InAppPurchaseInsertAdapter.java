/*
 * Gives Room's insertion adapter the SQL and the per-entity binding for writing in-app purchase
 * rows. The adapter reuses one compiled statement per insert call and calls bind once for each
 * entity before executing it.
 */
package app.db.query;

import com.pelvimex.aiocr.data.db.entity.NoteinGoogleInAppPurchaseEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

public final class InAppPurchaseInsertAdapter extends EntityInsertionAdapter {
    public InAppPurchaseInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // OR REPLACE makes a row that conflicts on a unique or primary key overwrite the existing
        // row instead of failing, so storing a purchase again updates it.
        return "INSERT OR REPLACE INTO `NoteinGoogleInAppPurchaseEntity` (`purchase_token`,`user_id`,`product_id`,`acknowledgement_state`,`purchase_state`,`status`,`consumption_state`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement sqlStatement, Object value) {
        // Placeholder indices are 1-based and follow the column list: token 1, user 2, product 3,
        // acknowledgement 4, purchase state 5, status 6, consumption 7.
        NoteinGoogleInAppPurchaseEntity entity = (NoteinGoogleInAppPurchaseEntity) value;
        if (entity.getPurchaseToken() == null) {
            sqlStatement.bindNull(1);
        } else {
            sqlStatement.bindString(1, entity.getPurchaseToken());
        }
        if (entity.getUserId() == null) {
            sqlStatement.bindNull(2);
        } else {
            sqlStatement.bindString(2, entity.getUserId());
        }
        if (entity.getProductId() == null) {
            sqlStatement.bindNull(3);
        } else {
            sqlStatement.bindString(3, entity.getProductId());
        }
        // The three state fields bind as longs with no null branch, while each text field binds
        // NULL when its getter returns null.
        sqlStatement.bindLong(4, entity.getAcknowledgementState());
        sqlStatement.bindLong(5, entity.getPurchaseState());
        if (entity.getStatus() == null) {
            sqlStatement.bindNull(6);
        } else {
            sqlStatement.bindString(6, entity.getStatus());
        }
        sqlStatement.bindLong(7, entity.getConsumptionState());
    }
}
