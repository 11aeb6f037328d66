/*
 * Holds the frame for a suspended deleteSessionLocked on the owner. On resumption it records the
 * result, flags label with the sign bit and re-enters the static method with the owner, null as
 * the second argument, and itself. sessionId and savedSource are not set here and start as null.
 */
package app.ocr.datasource;

import o00Oo00.ContinuationImpl;
import o00Oo00.DebugMetadata;

import o00OoOoO.Continuation;

@DebugMetadata(c = "com.pelvimex.aiocr.data.repo.ocr.datasource.AiOcrSessionLocalDataSource", f = "AiOcrSessionLocalDataSource.kt", l = {64, 69}, m = "deleteSessionLocked")
public final class DeleteSessionContinuation extends ContinuationImpl {
    public Object result;
    public AiOcrSessionLocalDataSource savedSource;
    public String sessionId;
    public int label;

    public final AiOcrSessionLocalDataSource owner;

    public DeleteSessionContinuation(AiOcrSessionLocalDataSource aiOcrSessionLocalDataSource, Continuation<? super DeleteSessionContinuation> continuation) {
        super((Continuation) continuation);
        this.owner = aiOcrSessionLocalDataSource;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return AiOcrSessionLocalDataSource.deleteSessionLocked(this.owner, null, this);
    }
}
