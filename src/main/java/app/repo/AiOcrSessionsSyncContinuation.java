/*
 * Frame for a suspended call on the owning session repo. On resumption it saves the resumed value
 * in result, flags label and re-enters owner.getOrphanSessions with itself. savedRepo is never
 * written here and starts as null.
 */
package app.repo;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.coroutines.Continuation;

@DebugMetadata(c = "com.pelvimex.aiocr.data.repo.ocr.AiOcrSessionRepoImpl", f = "AiOcrSessionRepoImpl.kt", l = {57}, m = "getAllSessionsSync")
public final class AiOcrSessionsSyncContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public AiOcrSessionRepoImpl savedRepo;

    public final AiOcrSessionRepoImpl owner;

    public AiOcrSessionsSyncContinuation(AiOcrSessionRepoImpl aiOcrSessionRepoImpl, Continuation<? super AiOcrSessionsSyncContinuation> continuation) {
        super((Continuation) continuation);
        this.owner = aiOcrSessionRepoImpl;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks the frame as resumed, as the compiler's own frames do.
        this.label |= Integer.MIN_VALUE;
        // Whatever getOrphanSessions returns is handed straight back to the caller of
        // invokeSuspend.
        return this.owner.getOrphanSessions(this);
    }
}
