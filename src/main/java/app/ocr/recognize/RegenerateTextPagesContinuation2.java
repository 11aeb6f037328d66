/*
 * Suspended state for the recognizer's static regenerateTextPages coroutine, keeping a resource, a
 * page list, old and new page collections, a session id, an iterator, a force flag and an index so
 * these values survive each suspension.
 */
package app.ocr.recognize;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import coroutines.Continuation;

@coroutinesjvm.DebugMetadata(c = "com.pelvimex.aiocr.ui.ocr.AiOcrRecognizer", f = "AiOcrRecognizer.kt", l = {732, 756}, m = "regenerateTextPages")
public final class RegenerateTextPagesContinuation2 extends coroutinesjvm.ContinuationImpl {
    public data.Resource pdfDocument;
    public List pages;
    public AiOcrRecognizer recognizer;
    public Collection oldPages;
    public Collection newPages;
    public String sessionId;
    public Iterator pageIterator;
    public final AiOcrRecognizer owner;
    public boolean force;
    public int label;
    // A second int counter alongside label; this class never changes it.
    public int index;
    public Object result;

    public RegenerateTextPagesContinuation2(AiOcrRecognizer recognizer, Continuation<? super RegenerateTextPagesContinuation2> completion) {
        super((Continuation) completion);
        owner = recognizer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // mark the call as a resumption
        label |= Integer.MIN_VALUE;
        // Resumes by calling the static function with owner and this continuation, other arguments
        // null or false.
        return AiOcrRecognizer.regenerateTextPages(this.owner, null, null, null, null, null, null, false, this);
    }
}
