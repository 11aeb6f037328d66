package app.db.query;

import app.repo.TextSessionsSyncContinuation;

public interface TextSessionDao {

    /**
     * Marks the session with this id as deprecated.
     */
    void deprecateSession(String str);

    /**
     * Suspending read of the non-deprecated sessions.
     */
    Object getSessions(TextSessionsSyncContinuation continuation);
}
