package app.db.query;

import dbexec.ComparatorUtil;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.pelvimex.aiocr.data.db.entity.NoteinFirebaseUserEntity;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import sqlite.SqliteStatement;

import o00OOOoO.Oooo0_2;

import o00OoOo0.o000O000_2;

import coroutine.Continuation2;

import o0OO00O.OooO0O0_2;

import dbcore.TransactionRunner;
import dbcore.FileProviderHelper;
import dbcore.CollectionUtils;

public final class FirebaseUserDaoImpl implements FirebaseUserDao {
    public final TransactionRunner database;
    public final FirebaseUserDeleteStatement deleteAdapter;
    public final FirebaseUserInsertionAdapter insertionAdapter;

    /**
     * The insert and delete helpers share the same TransactionRunner as the queries.
     */
    public FirebaseUserDaoImpl(TransactionRunner transactionRunner) {
        this.database = transactionRunner;
        this.insertionAdapter = new FirebaseUserInsertionAdapter(transactionRunner);
        new AtomicBoolean(false);
        this.deleteAdapter = new FirebaseUserDeleteStatement(transactionRunner);
    }

    @Override
    public Object getByFirebaseUid(final String str, Continuation2<? super NoteinFirebaseUserEntity> continuation2) {
        final CollectionUtils statement = CollectionUtils.acquire(1, "select * from NoteinFirebaseUserEntity where firebase_uid = ?");
        // A null uid binds NULL, which matches no row, so the result is null.
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, str);
        }
        // This is a one-shot query, so the statement is released in finally right after the single
        // run. The flow callables release theirs in finalize instead.
        return ComparatorUtil.executeCancellable(this.database, new CancellationSignal(), new Callable<NoteinFirebaseUserEntity>() {
            @Override
            public NoteinFirebaseUserEntity call() throws Exception {
                NoteinFirebaseUserEntity noteinFirebaseUserEntity = null;
                String string = null;
                Cursor cursor = FirebaseUserDaoImpl.this.database.query(statement);
                try {
                    int idIndex = OooO0O0_2.OooO00o("id", cursor);
                    int firebaseUidIndex = OooO0O0_2.OooO00o("firebase_uid", cursor);
                    int concatEmailIndex = OooO0O0_2.OooO00o("concat_email", cursor);
                    int creationTimeIndex = OooO0O0_2.OooO00o("creation_time", cursor);
                    // Only the first row is used, and no match gives null.
                    if (cursor.moveToFirst()) {
                        String string2 = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                        String string3 = cursor.isNull(firebaseUidIndex) ? null : cursor.getString(firebaseUidIndex);
                        if (!cursor.isNull(concatEmailIndex)) {
                            string = cursor.getString(concatEmailIndex);
                        }
                        noteinFirebaseUserEntity = new NoteinFirebaseUserEntity(string2, string3, string, cursor.getLong(creationTimeIndex));
                    }
                    return noteinFirebaseUserEntity;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation2);
    }

    @Override
    public Object upsertAll(final NoteinFirebaseUserEntity[] noteinFirebaseUserEntityArr, Continuation2<? super Oooo0_2> continuation2) {
        return ComparatorUtil.execute(this.database, new Callable<Oooo0_2>() {
            @Override
            public Oooo0_2 call() throws Exception {
                // The batch runs in one transaction, so either all users are written or none are.
                FirebaseUserDaoImpl.this.database.beginTransaction();
                try {
                    FirebaseUserDaoImpl.this.insertionAdapter.insert(noteinFirebaseUserEntityArr);
                    FirebaseUserDaoImpl.this.database.setTransactionSuccessful();
                    return Oooo0_2.OooO00o;
                } finally {
                    FirebaseUserDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation2);
    }

    @Override
    public Object getById(final String str, Continuation2<? super NoteinFirebaseUserEntity> continuation2) {
        final CollectionUtils statement = CollectionUtils.acquire(1, "select * from NoteinFirebaseUserEntity where id = ?");
        // Unlike getByFirebaseUid, there is no null branch here; the id is always bound as a
        // string.
        statement.bindString(1, str);
        return ComparatorUtil.executeCancellable(this.database, new CancellationSignal(), new Callable<NoteinFirebaseUserEntity>() {
            @Override
            public NoteinFirebaseUserEntity call() throws Exception {
                NoteinFirebaseUserEntity noteinFirebaseUserEntity = null;
                String string = null;
                Cursor cursor = FirebaseUserDaoImpl.this.database.query(statement);
                try {
                    int idIndex = OooO0O0_2.OooO00o("id", cursor);
                    int firebaseUidIndex = OooO0O0_2.OooO00o("firebase_uid", cursor);
                    int concatEmailIndex = OooO0O0_2.OooO00o("concat_email", cursor);
                    int creationTimeIndex = OooO0O0_2.OooO00o("creation_time", cursor);
                    if (cursor.moveToFirst()) {
                        String string2 = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                        String string3 = cursor.isNull(firebaseUidIndex) ? null : cursor.getString(firebaseUidIndex);
                        if (!cursor.isNull(concatEmailIndex)) {
                            string = cursor.getString(concatEmailIndex);
                        }
                        noteinFirebaseUserEntity = new NoteinFirebaseUserEntity(string2, string3, string, cursor.getLong(creationTimeIndex));
                    }
                    return noteinFirebaseUserEntity;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation2);
    }

    @Override
    public o000O000_2 observeById(String str) {
        // The bound statement is handed to FirebaseUserByIdCallable, which keeps it for repeated
        // runs and releases it on finalize.
        final CollectionUtils statement = CollectionUtils.acquire(1, "select * from NoteinFirebaseUserEntity where id = ?");
        statement.bindString(1, str);
        return ComparatorUtil.createFlow(this.database, new String[]{"NoteinFirebaseUserEntity"}, new FirebaseUserByIdCallable(this, statement));
    }

    @Override
    public void deleteById(String str) {
        // This is a blocking delete, checked so that it is not called from inside a suspending
        // transaction.
        this.database.assertNotSuspendingTransaction();
        FileProviderHelper fileProviderHelper = this.deleteAdapter;
        SqliteStatement statement = fileProviderHelper.acquire();
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, str);
        }
        // The statement is bound before the transaction starts. It is released only after
        // endTransaction, in finally, so it is returned even when the delete throws.
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            fileProviderHelper.release(statement);
        }
    }
}
