/*
 * Gives Room's insertion adapter the SQL and binding for writing subscription purchase rows, with
 * one bind call per entity into a reused statement. Unlike the in-app adapter, every column here
 * is text, including the acknowledgement and subscription states, and each binds NULL when its
 * getter returns null.
 */
package app.db.query;

import com.pelvimex.aiocr.data.db.entity.NoteinGoogleSubscriptionPurchaseEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

public final class SubscriptionPurchaseInsertAdapter extends EntityInsertionAdapter {
    public SubscriptionPurchaseInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // INSERT OR REPLACE turns a key conflict into an overwrite, so storing the same purchase
        // again refreshes its row instead of throwing.
        return "INSERT OR REPLACE INTO `NoteinGoogleSubscriptionPurchaseEntity` (`purchase_token`,`user_id`,`line_items_json`,`acknowledgement_state`,`subscription_state`,`status`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement sqlStatement, Object value) {
        // Indices follow the column list: token 1, user 2, line items JSON 3, acknowledgement 4,
        // subscription state 5, status 6; a new column needs the SQL and this mapping changed
        // together.
        NoteinGoogleSubscriptionPurchaseEntity entity = (NoteinGoogleSubscriptionPurchaseEntity) value;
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
        if (entity.getLineItemsJson() == null) {
            sqlStatement.bindNull(3);
        } else {
            sqlStatement.bindString(3, entity.getLineItemsJson());
        }
        if (entity.getAcknowledgementState() == null) {
            sqlStatement.bindNull(4);
        } else {
            sqlStatement.bindString(4, entity.getAcknowledgementState());
        }
        if (entity.getSubscriptionState() == null) {
            sqlStatement.bindNull(5);
        } else {
            sqlStatement.bindString(5, entity.getSubscriptionState());
        }
        if (entity.getStatus() == null) {
            sqlStatement.bindNull(6);
        } else {
            sqlStatement.bindString(6, entity.getStatus());
        }
    }
}
