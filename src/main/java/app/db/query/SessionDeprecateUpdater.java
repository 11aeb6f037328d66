package app.db.query;

import app.db.room.Database;
import app.db.room.SharedStatement;

/**
 * Reusable prepared UPDATE used by deprecateSession.
 */
public final class SessionDeprecateUpdater extends SharedStatement {
    public SessionDeprecateUpdater(Database database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // Soft delete: getSessions skips rows with deprecated = 1.
        return "UPDATE TextRecognizeSessionEntity SET deprecated = 1 WHERE id = ?";
    }
}
