/*
 * Saved coroutine state for the recognizer's static createBitmapForAiOcrTextPage; besides a page
 * list it carries an Iterator field, which can keep an iteration position between suspensions.
 */
package app.ocr.recognize;

import java.util.Iterator;
import java.util.List;

import coroutines.Continuation;

@coroutinesjvm.DebugMetadata(c = "com.pelvimex.aiocr.ui.ocr.AiOcrRecognizer", f = "AiOcrRecognizer.kt", l = {527, 533}, m = "createBitmapForAiOcrTextPage")
public final class CreateBitmapContinuation extends coroutinesjvm.ContinuationImpl {
    public List pages;
    public Iterator pageIterator;
    public AiOcrRecognizer recognizer;
    public final AiOcrRecognizer owner;
    public int label;
    public Object result;

    public CreateBitmapContinuation(AiOcrRecognizer recognizer, Continuation<? super CreateBitmapContinuation> completion) {
        super((Continuation) completion);
        owner = recognizer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // mark the call as a resumption
        label |= Integer.MIN_VALUE;
        // Resumes through the static form of the function, passing owner and this continuation.
        return AiOcrRecognizer.createBitmapForAiOcrTextPage(this.owner, null, this);
    }
}
