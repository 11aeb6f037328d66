/*
 * Frame for a suspended getAllSessionsSync on the owning text-recognition session repo.
 * invokeSuspend stores the resumed value, ORs Integer.MIN_VALUE into label and re-enters the
 * method with itself, returning whatever it returns.
 */
package app.repo;

import o00Oo00.ContinuationImpl;
import o00Oo00.DebugMetadata;

import o00OoOoO.Continuation;

@DebugMetadata(c = "com.pelvimex.aiocr.data.repo.ocr.TextRecognizeSessionRepoImpl", f = "TextRecognizeSessionRepoImpl.kt", l = {56}, m = "getAllSessionsSync")
public final class TextSessionsSyncContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public TextRecognizeSessionRepoImpl savedRepo;
    public final TextRecognizeSessionRepoImpl owner;

    public TextSessionsSyncContinuation(TextRecognizeSessionRepoImpl textRecognizeSessionRepoImpl, Continuation<? super TextSessionsSyncContinuation> continuation) {
        super((Continuation) continuation);
        this.owner = textRecognizeSessionRepoImpl;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Only the sign bit changes, so a label of 3 becomes 0x80000003.
        this.label |= Integer.MIN_VALUE;
        return this.owner.getAllSessionsSync(this);
    }
}
