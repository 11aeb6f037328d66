/*
 * Maps the first row of a NoteinFirebaseUserEntity query into an entity and returns null when the
 * query yields no row. FirebaseUserDaoImpl.observeById hands it to a Room Flow, which invokes call
 * again after the table changes.
 */
package app.db.query;

import android.database.Cursor;

import com.pelvimex.aiocr.data.db.entity.NoteinFirebaseUserEntity;

import java.util.concurrent.Callable;

import androidx.room.util.CursorUtil;

import androidx.room.RoomSQLiteQuery;

public final class FirebaseUserByIdCallable implements Callable<NoteinFirebaseUserEntity> {
    public final FirebaseUserDaoImpl dao;
    public final RoomSQLiteQuery statement;

    public FirebaseUserByIdCallable(FirebaseUserDaoImpl firebaseUserDaoImpl, RoomSQLiteQuery statement) {
        this.dao = firebaseUserDaoImpl;
        this.statement = statement;
    }

    @Override
    public final NoteinFirebaseUserEntity call() throws Exception {
        NoteinFirebaseUserEntity noteinFirebaseUserEntity;
        String string;
        String string2;
        String string3;
        Cursor cursor = this.dao.database.query(this.statement);
        try {
            // Columns are found by name, so the order in which the query selects them does not
            // matter, but a missing column throws.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int firebaseUidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "firebase_uid");
            int concatEmailIndex = CursorUtil.getColumnIndexOrThrow(cursor, "concat_email");
            int creationTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "creation_time");
            // Only the first row is read, and any further rows are ignored.
            if (cursor.moveToFirst()) {
                if (cursor.isNull(idIndex)) {
                    string = null;
                } else {
                    string = cursor.getString(idIndex);
                }
                if (cursor.isNull(firebaseUidIndex)) {
                    string2 = null;
                } else {
                    string2 = cursor.getString(firebaseUidIndex);
                }
                if (cursor.isNull(concatEmailIndex)) {
                    string3 = null;
                } else {
                    string3 = cursor.getString(concatEmailIndex);
                }
                // creation_time is read as a long with no null check, unlike the three string
                // columns before it.
                noteinFirebaseUserEntity = new NoteinFirebaseUserEntity(string, string2, string3, cursor.getLong(creationTimeIndex));
            } else {
                noteinFirebaseUserEntity = null;
            }
            return noteinFirebaseUserEntity;
        } finally {
            cursor.close();
        }
    }

    /**
     * The statement stays acquired across repeated calls and is released only when this object is
     * finalized.
     */
    @Override
    public final void finalize() {
        this.statement.release();
    }
}
