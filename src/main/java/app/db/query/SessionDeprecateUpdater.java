/*
 * Holds the reusable SQL that flags one text-recognition session row, chosen by id, as deprecated
 * rather than deleting it.
 */
package app.db.query;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SessionDeprecateUpdater extends SharedSQLiteStatement {
    public SessionDeprecateUpdater(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "UPDATE TextRecognizeSessionEntity SET deprecated = 1 WHERE id = ?";
    }
}
