package app.db.query;

import com.pelvimex.aiocr.data.db.entity.AiOcrSessionEntity;

import app.repo.AiOcrSessionsSyncContinuation;
import app.repo.OrphanSessionsSyncContinuation;

import datasource.DeleteSessionContinuation;

import lang.Unit;

import flow.Flow;

import coroutines.Continuation2;

public interface SessionDao {
  Object insertSessions(final AiOcrSessionEntity[] sessions,final Continuation2<? super Unit> $completion);

  Object updateSessions(final AiOcrSessionEntity[] sessions,final Continuation2<? super Unit> $completion);

  /**
   * Deleting an id that has no row is not an error. It changes nothing.
   */
  Object deleteSessionById(final String sessionId,final DeleteSessionContinuation $completion);

  /**
   * This is the only read that returns a Flow. The other reads complete once through their
   * completion argument.
   */
  Flow observeSessionsByUser(final String userId);

  Object getSessionsByUser(final String userId,final AiOcrSessionsSyncContinuation $completion);

  Object getUnownedSessions(final OrphanSessionsSyncContinuation $completion);

  /**
   * The result is null when no session has the given id.
   */
  Object getSessionById(final String id,final SessionByIdContinuation $completion);
}
