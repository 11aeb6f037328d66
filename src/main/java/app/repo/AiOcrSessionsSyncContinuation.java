package app.repo;

import o00Oo00.ContinuationImpl;
import o00Oo00.DebugMetadata;

import o00OoOoO.Continuation;

@DebugMetadata(c = "com.pelvimex.aiocr.data.repo.ocr.AiOcrSessionRepoImpl", f = "AiOcrSessionRepoImpl.kt", l = {57}, m = "getAllSessionsSync")
public final class AiOcrSessionsSyncContinuation extends ContinuationImpl {
    // label holds the resume point, and result holds the value passed to invokeSuspend.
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
        // Setting the sign bit tells getAllSessionsSync that it is being resumed with this frame,
        // not called afresh.
        this.label |= Integer.MIN_VALUE;
        return this.owner.getAllSessionsSync(null, this);
    }
}
