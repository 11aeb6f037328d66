package app.db.query;

import android.database.Cursor;

import com.pelvimex.aiocr.data.db.entity.NoteinFirebaseUserEntity;

import java.util.concurrent.Callable;

import o0OO00O.OooO0O0_2;

import dbcore.CollectionUtils;

/**
 * Runs the by-id query for observeById, reusing one bound statement across calls.
 */
public final class FirebaseUserByIdCallable implements Callable<NoteinFirebaseUserEntity> {
    public final FirebaseUserDaoImpl dao;
    public final CollectionUtils statement;

    public FirebaseUserByIdCallable(FirebaseUserDaoImpl firebaseUserDaoImpl, CollectionUtils statement) {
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
            int idIndex = OooO0O0_2.OooO00o("id", cursor);
            int firebaseUidIndex = OooO0O0_2.OooO00o("firebase_uid", cursor);
            int concatEmailIndex = OooO0O0_2.OooO00o("concat_email", cursor);
            int creationTimeIndex = OooO0O0_2.OooO00o("creation_time", cursor);
            // Only the first row is mapped; no match yields null. creation_time is read without a
            // null check, while the three string columns map NULL to null.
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
                noteinFirebaseUserEntity = new NoteinFirebaseUserEntity(string, string2, string3, cursor.getLong(creationTimeIndex));
            } else {
                noteinFirebaseUserEntity = null;
            }
            return noteinFirebaseUserEntity;
        } finally {
            cursor.close();
        }
    }

    @Override
    public final void finalize() {
        this.statement.release();
    }
}
