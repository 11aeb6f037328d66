/*
 * Continuation state holder for the view model's session-loading suspend call. Its public fields
 * keep that call's locals, step label and last resumed result between suspensions, and
 * invokeSuspend resumes the call.
 */
package ocr.viewmodel.coroutines;

import com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel", f = "AiOcrViewModel.kt", l = {647}, m = "loadSessionInternal")
public final class LoadSessionInternalContinuation extends ContinuationImpl {

	public String sessionId;
	public int label;
	public AiOcrViewModel sessionViewModel;
	public Object result;
	public final AiOcrViewModel outerViewModel;

	public LoadSessionInternalContinuation(AiOcrViewModel viewModel,
	                                       Continuation<? super LoadSessionInternalContinuation> continuation) {
		super((Continuation) continuation);
		this.outerViewModel = viewModel;
	}

	@Override public Object invokeSuspend(Object obj) {
		this.result = obj;
		// Setting the sign bit of label is the Kotlin marker that this continuation is being
		// resumed rather than newly created. fetchSession is then re-entered with null for its
		// argument and this object as its continuation.
		this.label |= Integer.MIN_VALUE;
		return this.outerViewModel.fetchSession(null, this);
	}
}
