/*
 * Suspended state for the recognizer's static createTextPageWithPdfPages coroutine, holding a
 * path, a keepOriginal flag, a document object, a page title and a file name across suspensions.
 */
package app.ocr.recognize;

import coroutines.Continuation;

@coroutinesjvm.DebugMetadata(c = "com.pelvimex.aiocr.ui.ocr.AiOcrRecognizer", f = "AiOcrRecognizer.kt", l = {369, 400}, m = "createTextPageWithPdfPages")
public final class CreateTextPageContinuation2 extends coroutinesjvm.ContinuationImpl {
    // Typed Object, so it can hold any saved value; nothing in this class assigns it.
    public Object state;
    public final AiOcrRecognizer owner;
    public String path;
    public boolean keepOriginal;
    public o00OOOoO.OooOOO_2 document;
    public String pageTitle;
    public String fileName;
    public int label;
    public Object result;

    public CreateTextPageContinuation2(AiOcrRecognizer recognizer, Continuation<? super CreateTextPageContinuation2> completion) {
        super((Continuation) completion);
        owner = recognizer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // mark the call as a resumption
        label |= Integer.MIN_VALUE;
        // Re-entry passes owner and this continuation; every other argument is null or false.
        return AiOcrRecognizer.createTextPageWithPdfPages(this.owner, null, null, null, null, null, null, null, null, null, false, this);
    }
}
