/*
 * Coroutine body that reads the AI feature configuration string from the view model's
 * remote-config repository and answers whether public testing is on. create binds a fresh instance
 * to the same view model. invoke starts that instance with Unit, and invokeSuspend completes
 * without suspending.
 */
package ocr.viewmodel.coroutines;

import com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;

import timber.log.Timber;

import org.json.JSONObject;

@DebugMetadata(c = "com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel$isAiFeaturePublicTesting$2", f = "AiOcrViewModel.kt", l = {}, m = "invokeSuspend")
public final class IsAiFeaturePublicTestingContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

	public final AiOcrViewModel viewModel;

	public IsAiFeaturePublicTestingContinuation(AiOcrViewModel aiOcrViewModel, Continuation<? super IsAiFeaturePublicTestingContinuation> continuation) {
		super(2, (Continuation) continuation);
		this.viewModel = aiOcrViewModel;
	}

	@Override
	public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
		return (Continuation<Unit>) (Continuation) new IsAiFeaturePublicTestingContinuation(this.viewModel, (Continuation) continuation);
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		return ((IsAiFeaturePublicTestingContinuation) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
		ResultKt.throwOnFailure(obj);
		try {
			String config = this.viewModel.getRemoteConfigRepo().normalizeText("rconfig_ai_feature_configuration");
			// optBoolean falls back to true when the key is missing. For example, {} gives true
			// and {"public_testing": false} gives false.
			return Boolean.valueOf(new JSONObject(config).optBoolean("public_testing", true));
		} catch (Exception e) {
			Timber.Forest.e(e);
			return Boolean.FALSE;
		}
	}
}
