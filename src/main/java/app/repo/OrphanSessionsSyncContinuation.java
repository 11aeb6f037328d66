/*
 * Frame for a suspended getOrphanSessionsSync on the owner. invokeSuspend records the resumed
 * value, ORs Integer.MIN_VALUE into label and re-enters the method with only itself.
 */
package app.repo;

import o00Oo00.ContinuationImpl;
import o00Oo00.DebugMetadata;

import o00OoOoO.Continuation;

@DebugMetadata(c = "com.pelvimex.aiocr.data.repo.ocr.AiOcrSessionRepoImpl", f = "AiOcrSessionRepoImpl.kt", l = {39}, m = "getOrphanSessionsSync")
public final class OrphanSessionsSyncContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public AiOcrSessionRepoImpl savedRepo;
    public final AiOcrSessionRepoImpl owner;

    public OrphanSessionsSyncContinuation(AiOcrSessionRepoImpl aiOcrSessionRepoImpl, Continuation<? super OrphanSessionsSyncContinuation> continuation) {
        super((Continuation) continuation);
        this.owner = aiOcrSessionRepoImpl;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // With a label of 2 the OR gives 0x80000002; the low bits are unchanged.
        this.label |= Integer.MIN_VALUE;
        return this.owner.getOrphanSessionsSync(this);
    }
}
