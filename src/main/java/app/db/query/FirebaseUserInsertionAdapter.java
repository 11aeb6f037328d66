/*
 * Binds each NoteinFirebaseUserEntity into the INSERT OR REPLACE statement that Room's
 * EntityInsertionAdapter builds from createQuery.
 */
package app.db.query;

import com.pelvimex.aiocr.data.db.entity.NoteinFirebaseUserEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

public final class FirebaseUserInsertionAdapter extends EntityInsertionAdapter {
    public FirebaseUserInsertionAdapter(RoomDatabase transactionRunner) {
        super(transactionRunner);
    }

    @Override
    public final String createQuery() {
        // A row that conflicts with an existing key replaces it, which is what lets upsertAll
        // update users already stored.
        return "INSERT OR REPLACE INTO `NoteinFirebaseUserEntity` (`id`,`firebase_uid`,`concat_email`,`creation_time`) VALUES (?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement sqliteStatement, Object obj) {
        // Slots 1 to 4 must follow the column order listed in createQuery. Null strings go through
        // bindNull, and the creation time is bound as a long.
        NoteinFirebaseUserEntity noteinFirebaseUserEntity = (NoteinFirebaseUserEntity) obj;
        if (noteinFirebaseUserEntity.getId() == null) {
            sqliteStatement.bindNull(1);
        } else {
            sqliteStatement.bindString(1, noteinFirebaseUserEntity.getId());
        }
        if (noteinFirebaseUserEntity.getFirebaseUid() == null) {
            sqliteStatement.bindNull(2);
        } else {
            sqliteStatement.bindString(2, noteinFirebaseUserEntity.getFirebaseUid());
        }
        if (noteinFirebaseUserEntity.getConcatEmail() == null) {
            sqliteStatement.bindNull(3);
        } else {
            sqliteStatement.bindString(3, noteinFirebaseUserEntity.getConcatEmail());
        }
        sqliteStatement.bindLong(4, noteinFirebaseUserEntity.getCreationTime());
    }
}
