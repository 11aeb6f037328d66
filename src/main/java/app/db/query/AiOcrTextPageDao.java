package app.db.query;

import com.pelvimex.aiocr.data.db.entity.AiOcrTextPageEntity;

import java.util.List;

import app.repo.TextPagesByIdContinuation;

import app.lang.Unit;

import app.coroutines.internal.ContinuationImpl;

import app.flow.Flow;

import app.coroutines.Continuation;

/**
 * The suspending methods take a continuation and return Object. observePagesByIds returns a Flow
 * instead.
 */
public interface AiOcrTextPageDao {
    Object deletePagesOfSession(String str, Continuation<? super Unit> continuation);

    Object insertPage(AiOcrTextPageEntity aiOcrTextPageEntity, Continuation<? super Unit> continuation);

    Object insertPages(AiOcrTextPageEntity[] aiOcrTextPageEntityArr, ContinuationImpl continuation);

    Flow observePagesByIds(List list);

    /**
     * Upserts the given pages. Unlike insertPages, this method takes a List rather than an array.
     */
    Object upsertPages(List list, TextPagesByIdContinuation continuation);
}
