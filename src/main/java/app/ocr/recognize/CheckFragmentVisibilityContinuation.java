/*
 * Keeps the suspended state of the fragment's static checkOtherFragmentVisibility coroutine and
 * resumes it by calling that function again with itself.
 */
package app.ocr.recognize;

import com.pelvimex.aiocr.ui.ocr.TextRecognizeFragment;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import coroutines.Continuation;

@coroutinesjvm.DebugMetadata(c = "com.pelvimex.aiocr.ui.ocr.TextRecognizeFragment", f = "TextRecognizeFragment.kt", l = 463, m = "checkOtherFragmentVisibility")
public final class CheckFragmentVisibilityContinuation extends coroutinesjvm.ContinuationImpl {
    public TextRecognizeFragment fragment;
    public ViewComponentManager.FragmentContextWrapper contextWrapper;
    /**
     * fragmentRef is fixed at construction and passed back on every resume; fragment and
     * contextWrapper are not set here.
     */
    public final TextRecognizeFragment fragmentRef;
    public int label;
    public Object result;

    public CheckFragmentVisibilityContinuation(TextRecognizeFragment recognizeFragment, Continuation<? super CheckFragmentVisibilityContinuation> completion) {
        super((Continuation) completion);
        fragmentRef = recognizeFragment;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // mark the call as a resumption
        label |= Integer.MIN_VALUE;
        // The target is static, so the fragment is passed explicitly rather than used as the
        // receiver.
        return TextRecognizeFragment.checkOtherFragmentVisibility(this.fragmentRef, this);
    }
}
