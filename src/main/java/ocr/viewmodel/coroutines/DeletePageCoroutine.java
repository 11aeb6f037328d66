/*
 * Deletes one page as a coroutine. create copies the captured view model and page id into a fresh
 * instance bound to the given continuation, invoke builds one and starts it, and invokeSuspend
 * steps through a two-state machine kept in label.
 */
package ocr.viewmodel.coroutines;

import com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Suspend body launched by EditorListCallbacks when an empty page editor is deleted: it runs
 * AiOcrViewModel.deletePage(pageId).
 */
public final class DeletePageCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

	public final AiOcrViewModel viewModel;
	public final String pageId;
	public int label;

	public DeletePageCoroutine(AiOcrViewModel viewModel, String pageId,
	                           Continuation<? super DeletePageCoroutine> continuation) {
		// Arity 2 matches Function2: the scope and the continuation.
		super(2, (Continuation) continuation);
		this.viewModel = viewModel;
		this.pageId = pageId;
	}

	@Override public Continuation<Unit> create(Object obj, Continuation<?> continuation) {
		return (Continuation<Unit>) (Continuation) new DeletePageCoroutine(viewModel, pageId, (Continuation) continuation);
	}

	@Override public Object invoke(Object obj, Object obj2) {
		return ((DeletePageCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2))
				.invokeSuspend(Unit.INSTANCE);
	}

	// Label 0 starts the delete; label 1 is the resume after it suspended.
	@Override public Object invokeSuspend(Object obj) {
		// On resume, a failure from deletePage is rethrown here.
		ResultKt.throwOnFailure(obj);
		if (label == 0) {
			// Set before the call, so the resume after suspension returns Unit instead of deleting
			// again.
			label = 1;
			Object result = viewModel.deletePage(pageId, this);
			if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
				return result;
			}
		}
		return Unit.INSTANCE;
	}
}
