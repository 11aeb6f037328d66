/*
 * Streams an activity's layout updates from the observer's tracker and keeps only the first
 * folding feature of each update. Each kept feature goes to the observer's listener view, which
 * relayouts with a transition. collectLayoutState builds the chain: tracker flow,
 * FoldingFeatureFlow's filter, OooOOO0_2.Oooo0o0, then LayoutStateEmitter. The listener is read
 * again on every emission, so replacing it redirects later updates.
 */
package app.folding

import android.app.Activity
import androidx.transition.o0OoOo0_2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import o00000o0.OooO0o_2
import o00000o0.Oooo000_2
import Oooo0oO.o0OO00O_2
import OooOOo0.OooOOO0_2

class LayoutStateCollector(
    private val observer: FoldingFeatureObserver,
    private val activity: Activity
) {

    /**
     * Suspends until the tracker's flow completes or the calling coroutine is cancelled.
     */
    suspend fun collectLayoutState() {
        observer.tracker.OooO00o(activity)
            .run(::FoldingFeatureFlow)
            .let { OooOOO0_2.Oooo0o0(it) }
            .collect(LayoutStateEmitter(observer))
    }

    class FoldingFeatureFlow(
        private val source: Flow<Oooo000_2>
    ) : Flow<OooO0o_2> {

        override suspend fun collect(collector: FlowCollector<OooO0o_2>) {
            source.collect(
                FoldingFeatureFilter(collector)
            )
        }

        private class FoldingFeatureFilter(
            private val downstream: FlowCollector<OooO0o_2>
        ) : FlowCollector<Oooo000_2> {
            // Only the first folding feature of a layout is passed on; layouts without one are skipped.
            override suspend fun emit(value: Oooo000_2) {
                value.OooO00o
                    .filterIsInstance<OooO0o_2>()
                    .firstOrNull()
                    ?.let { downstream.emit(it) }
            }
        }
    }

    class LayoutStateEmitter(
        private val observer: FoldingFeatureObserver
    ) : FlowCollector<OooO0o_2> {

        /**
         * The listener must be null or a FoldingFeatureView.LayoutListener; with null the update
         * is dropped, and any other listener type makes the cast throw.
         */
        override suspend fun emit(value: OooO0o_2) {
            (observer.listener as FoldingFeatureView.LayoutListener?)?.apply {
                view.featureState = value
                view.animateLayoutChange()
            }
        }

        private fun FoldingFeatureView.animateLayoutChange() {
            androidx.transition.OooO0O0_2().apply {
                setDuration(300L)
                setInterpolator(
                    o0OO00O_2
                        .OooO0O0(0.2f, 0.0f, 0.0f, 1.0f)
                )
            }.run {
                o0OoOo0_2.OooO00o(
                    this@animateLayoutChange,
                    this
                )
            }

            // The transition is handed over before requestLayout, so the layout pass this triggers
            // runs after the transition is registered.
            requestLayout()
        }
    }
}
