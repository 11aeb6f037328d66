/*
 * Frame for a suspended saveInputSourceLocked on the owner. invokeSuspend stores the resumed
 * value, sets the sign bit of label and calls the static method again with the owner, null for
 * both middle arguments, and itself. inputSource and savedSource are public slots that nothing
 * here writes, so they start as null.
 */
package app.ocr.datasource;

import com.pelvimex.aiocr.domain.models.ocr.AiOcrSessionInputSource;

import o00Oo00.ContinuationImpl;
import o00Oo00.DebugMetadata;

import o00OoOoO.Continuation;

@DebugMetadata(c = "com.pelvimex.aiocr.data.repo.ocr.datasource.AiOcrSessionLocalDataSource", f = "AiOcrSessionLocalDataSource.kt", l = {174, 181}, m = "saveInputSourceLocked")
public final class SaveInputSourceContinuation extends ContinuationImpl {
    public AiOcrSessionInputSource inputSource;
    public int label;
    public AiOcrSessionLocalDataSource savedSource;
    public Object result;

    public final AiOcrSessionLocalDataSource owner;

    public SaveInputSourceContinuation(AiOcrSessionLocalDataSource aiOcrSessionLocalDataSource, Continuation<? super SaveInputSourceContinuation> continuation) {
        super((Continuation) continuation);
        this.owner = aiOcrSessionLocalDataSource;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return AiOcrSessionLocalDataSource.saveInputSourceLocked(this.owner, null, null, this);
    }
}
