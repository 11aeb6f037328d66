/*
 * Coroutine body that rewrites the view model's loadingState map. It copies the current map, drops
 * keys 5 and 6, and swaps in the matching styleOverrides value for each remaining key whose
 * override is non-null. The result is published as a new map. create and invoke bind and start a
 * fresh instance that finishes without suspending.
 */
package ocr.viewmodel.coroutines;

import com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;

import kotlin.collections.MapsKt;

@DebugMetadata(c = "com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel$setTextStyleLocked$2", f = "AiOcrViewModel.kt", l = {}, m = "invokeSuspend")
public final class SetTextStyleLockedContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

	// These are replacement values keyed by the same integers as loadingState, and a key absent
	// from loadingState is never added from here.
	public final Map<Integer, Object> styleOverrides;
	public final AiOcrViewModel viewModel;

	public SetTextStyleLockedContinuation(AiOcrViewModel viewModel,
	                                      Map<Integer, ? extends Object> styleOverrides,
	                                      Continuation<? super SetTextStyleLockedContinuation> continuation) {
		super(2, (Continuation) continuation);
		this.viewModel = viewModel;
		this.styleOverrides = (Map<Integer, Object>) styleOverrides;
	}

	@Override public Continuation<Unit> create(Object obj, Continuation<?> continuation) {
		return (Continuation<Unit>) (Continuation) new SetTextStyleLockedContinuation(viewModel, styleOverrides, (Continuation) continuation);
	}

	@Override public Object invoke(Object obj, Object obj2) {
		return ((SetTextStyleLockedContinuation) (Object) create((CoroutineScope) obj,
				(Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
	}

	@Override public Object invokeSuspend(Object obj) {
		CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
		ResultKt.throwOnFailure(obj);
		AiOcrViewModel aiOcrViewModel = viewModel;
		Map map = (Map) aiOcrViewModel.loadingState.getValue();
		// Works on a copy, so the map still held by loadingState is not changed in place before
		// the new one is set.
		Map mutableCopy = MapsKt.toMutableMap(map);
		mutableCopy.remove(new Integer(5));
		mutableCopy.remove(new Integer(6));
		Set setEntrySet = mutableCopy.entrySet();
		LinkedHashMap linkedHashMap = new LinkedHashMap(MapsKt.mapCapacity(mutableCopy
				.size()));
		// Example: state {1:a, 5:b, 7:c} with overrides {7:x, 9:y} becomes {1:a, 7:x}, and the
		// copy's iteration order is kept.
		for (Map.Entry entry : (Set<Map.Entry>) setEntrySet) {
			Object key = entry.getKey();
			// Keys must be Numbers, and their int value, boxed again, is the lookup key into
			// styleOverrides.
			int iIntValue = ((Number) entry.getKey()).intValue();
			Object value = entry.getValue();
			Integer num = new Integer(iIntValue);
			Object override = styleOverrides.get(num);
			linkedHashMap.put(key, override != null ? override : value);
		}
		aiOcrViewModel.loadingState.setValue(linkedHashMap);
		return Unit.INSTANCE;
	}
}
