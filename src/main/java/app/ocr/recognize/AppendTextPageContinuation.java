/*
 * Holds the suspended state of the recognizer's appendTextPageToSession coroutine so the call can
 * be resumed later.
 */
package app.ocr.recognize;

import java.util.List;

import coroutines.Continuation;

@coroutinesjvm.DebugMetadata(c = "com.pelvimex.aiocr.ui.ocr.AiOcrRecognizer", f = "AiOcrRecognizer.kt", l = {67, 69, 79}, m = "appendTextPageToSession")
public final class AppendTextPageContinuation extends coroutinesjvm.ContinuationImpl {
    public String text;
    public List pages;
    public AiOcrRecognizer recognizer;
    // owner is the only field this class sets; text, pages and recognizer start out null.
    public final AiOcrRecognizer owner;
    public int label;
    public Object result;

    public AppendTextPageContinuation(AiOcrRecognizer recognizer, Continuation<? super AppendTextPageContinuation> completion) {
        super((Continuation) completion);
        owner = recognizer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // mark the call as a resumption
        label |= Integer.MIN_VALUE;
        // Re-enters appendTextPageToSession with this object as its continuation and returns
        // whatever that call returns.
        return this.owner.appendTextPageToSession(null, null, this);
    }
}
