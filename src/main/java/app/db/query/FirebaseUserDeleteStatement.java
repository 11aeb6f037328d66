/*
 * Holds the one-parameter delete-by-id SQL that Room compiles once and lends to
 * FirebaseUserDaoImpl.deleteById through acquire and release.
 */
package app.db.query;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class FirebaseUserDeleteStatement extends SharedSQLiteStatement {
    public FirebaseUserDeleteStatement(RoomDatabase transactionRunner) {
        super(transactionRunner);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM NoteinFirebaseUserEntity WHERE id = ?";
    }
}
