/*
 * Frame for a suspended getPagesByIdListSync on the owner. invokeSuspend saves the resumed value
 * in result, sets the sign bit of label and calls the method again with a null first argument and
 * itself. savedRepo starts as null and is not set here.
 */
package app.repo;

import o00Oo00.ContinuationImpl;
import o00Oo00.DebugMetadata;

import o00OoOoO.Continuation;

@DebugMetadata(c = "com.pelvimex.aiocr.data.repo.ocr.AiOcrTextPageRepoImpl", f = "AiOcrTextPageRepoImpl.kt", l = {51}, m = "getPagesByIdListSync")
public final class TextPagesByIdContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public AiOcrTextPageRepoImpl savedRepo;
    public final AiOcrTextPageRepoImpl owner;

    public TextPagesByIdContinuation(AiOcrTextPageRepoImpl aiOcrTextPageRepoImpl, Continuation<? super TextPagesByIdContinuation> continuation) {
        super((Continuation) continuation);
        this.owner = aiOcrTextPageRepoImpl;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.getPagesByIdListSync(null, this);
    }
}
