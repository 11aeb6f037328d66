/*
 * Turns each NoteinAiQuotaRecordEntity into one row of an INSERT OR REPLACE statement. Room's
 * EntityInsertionAdapter compiles that statement from createQuery and fills it through bind for
 * every entity passed to insert.
 */
package app.db.query;

import com.pelvimex.aiocr.data.db.entity.NoteinAiQuotaRecordEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

public final class AiQuotaInsertionAdapter extends EntityInsertionAdapter {
    public AiQuotaInsertionAdapter(RoomDatabase transactionRunner) {
        super(transactionRunner);
    }

    @Override
    public final String createQuery() {
        // OR REPLACE means a row that conflicts with an existing one on a unique or primary key
        // replaces it. Re-inserting a record with a known key therefore overwrites it instead of
        // failing.
        return "INSERT OR REPLACE INTO `NoteinAiQuotaRecordEntity` (`id`,`user_id`,`amount`,`source_type`,`link_purchase_token`,`usage_metadata_json`,`created_at`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement sqliteStatement, Object obj) {
        // Placeholder positions 1 to 7 follow the column order in createQuery. Changing either
        // side alone stores values in the wrong columns.
        NoteinAiQuotaRecordEntity noteinAiQuotaRecordEntity = (NoteinAiQuotaRecordEntity) obj;
        // Null strings go through bindNull, and present ones through bindString.
        if (noteinAiQuotaRecordEntity.getId() == null) {
            sqliteStatement.bindNull(1);
        } else {
            sqliteStatement.bindString(1, noteinAiQuotaRecordEntity.getId());
        }
        if (noteinAiQuotaRecordEntity.getUserId() == null) {
            sqliteStatement.bindNull(2);
        } else {
            sqliteStatement.bindString(2, noteinAiQuotaRecordEntity.getUserId());
        }
        // The int amount is widened to long for bindLong, so negative amounts are stored with
        // their sign.
        sqliteStatement.bindLong(3, noteinAiQuotaRecordEntity.getAmount());
        if (noteinAiQuotaRecordEntity.getSourceType() == null) {
            sqliteStatement.bindNull(4);
        } else {
            sqliteStatement.bindString(4, noteinAiQuotaRecordEntity.getSourceType());
        }
        if (noteinAiQuotaRecordEntity.getLinkPurchaseToken() == null) {
            sqliteStatement.bindNull(5);
        } else {
            sqliteStatement.bindString(5, noteinAiQuotaRecordEntity.getLinkPurchaseToken());
        }
        if (noteinAiQuotaRecordEntity.getUsageMetadataJson() == null) {
            sqliteStatement.bindNull(6);
        } else {
            sqliteStatement.bindString(6, noteinAiQuotaRecordEntity.getUsageMetadataJson());
        }
        sqliteStatement.bindLong(7, noteinAiQuotaRecordEntity.getCreatedAt());
    }
}
