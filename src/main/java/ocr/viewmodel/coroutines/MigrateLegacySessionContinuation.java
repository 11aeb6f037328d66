/*
 * Continuation state holder for the view model's legacy-session migration. Its fields keep the
 * migration's locals across its several suspension points, such as the page list, an iterator over
 * it, the current page and the input source.
 */
package ocr.viewmodel.coroutines;

import com.pelvimex.aiocr.domain.models.ocr.AiOcrSessionInputSource;
import com.pelvimex.aiocr.domain.models.ocr.AiOcrTextPage;
import com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel;

import java.util.Iterator;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel", f = "AiOcrViewModel.kt", l = {818, 837, 838, 885, 886}, m = "migrateLegacySession")
public final class MigrateLegacySessionContinuation extends ContinuationImpl {

	public AiOcrTextPage currentPage;
	public Object sessionObject;
	public Object sessionValue;
	public Object legacyItem;
	public Object migratedItem;
	public int label;
	public List pages;
	public AiOcrSessionInputSource inputSource;
	public Iterator pageIterator;
	public Object tempResult;
	public final AiOcrViewModel outerViewModel;

	public MigrateLegacySessionContinuation(AiOcrViewModel viewModel,
	                                        Continuation<? super MigrateLegacySessionContinuation> continuation) {
		super((Continuation) continuation);
		this.outerViewModel = viewModel;
	}

	@Override public Object invokeSuspend(Object obj) {
		this.tempResult = obj;
		// The sign bit on label marks a resume. migrateLegacySession is then re-entered with null
		// for its three value arguments and this object as the continuation.
		this.label |= Integer.MIN_VALUE;
		return this.outerViewModel.migrateLegacySession(null, null, null, this);
	}
}
