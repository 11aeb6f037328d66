/*
 * Coroutine body that copies all OCR pages held by the view model to the clipboard as one
 * rich-text clip and reports success as a Boolean. create binds a fresh instance to the same view
 * model and clipboard manager. invoke builds that instance and runs invokeSuspend at once with
 * Unit, and invokeSuspend finishes without suspending.
 */
package ocr.viewmodel.coroutines;

import android.content.ClipData;
import android.content.ClipboardManager;

import com.pelvimex.aiocr.richeditor.converter.ConverterHtmlToText;
import com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;

import timber.log.Timber;

@DebugMetadata(c = "com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel$copyAllTextToClipboard$2", f = "AiOcrViewModel.kt", l = {}, m = "invokeSuspend")
public final class CopyAllTextToClipboardContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

	public final ClipboardManager clipboardManager;
	public final AiOcrViewModel viewModel;

	public CopyAllTextToClipboardContinuation(AiOcrViewModel viewModel,
	                                          ClipboardManager clipboardManager,
	                                          Continuation<? super CopyAllTextToClipboardContinuation> continuation) {
		super(2, (Continuation) continuation);
		this.viewModel = viewModel;
		this.clipboardManager = clipboardManager;
	}

	@Override public Continuation<Unit> create(Object obj, Continuation<?> continuation) {
		return (Continuation<Unit>) (Continuation) new CopyAllTextToClipboardContinuation(viewModel, clipboardManager, (Continuation) continuation);
	}

	@Override public Object invoke(Object obj, Object obj2) {
		return ((CopyAllTextToClipboardContinuation) (Object) create((CoroutineScope) obj, (Continuation) obj2))
				.invokeSuspend(Unit.INSTANCE);
	}

	@Override public Object invokeSuspend(Object obj) {
		CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
		// Rethrows if the coroutine was resumed with a failure, before any page is read.
		ResultKt.throwOnFailure(obj);
		AiOcrViewModel aiOcrViewModel = viewModel;
		List list = (List) aiOcrViewModel.getPages().getValue();
		// With no pages nothing is written, so the clipboard keeps its previous contents and the
		// caller gets false.
		if (list.isEmpty()) {
			return Boolean.FALSE;
		}
		try {
			// The joined pages become the HTML part of the clip, and a plain-text conversion of
			// the same string is stored under a fixed label as the text fallback.
			String contents = AiOcrViewModel.Companion.joinPageContents(list);
			ClipData clipData = ClipData.newHtmlText("notein_styled_text",
					ConverterHtmlToText.convert(contents), contents);
			clipboardManager.setPrimaryClip(clipData);
		} catch (Exception e) {
			Timber.Forest.tag("AiOcrViewModel");
			Timber.Forest.e("Failed to copy text to clipboard. " + e);
			return Boolean.FALSE;
		}
		return Boolean.TRUE;
	}
}
