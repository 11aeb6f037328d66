/*
 * Purchase flow state machine in which each State object is one step, and nextState maps an
 * incoming Event to the following step, or to null when the pair has no transition. The main path
 * runs Idle, Loading, Confirming, Paying, Verifying, then Failed, and Done collects the failure
 * branches. Events are matched by identity, so the Event companion aliases, such as
 * LaunchBillingFlow, select the same branch as Fail.
 */
package com.pelvimex.aiocr.ui.pay

import androidx.annotation.Keep
import app.logging.Logger as AppLogger

@Keep
sealed class State {

    object Idle : State()
    object Loading : State()
    object Confirming : State()
    object Paying : State()
    object Verifying : State()
    object Failed : State()
    object Done : State()

    /**
     * An unlisted pair logs under TAG and yields null. For example, Idle with Confirm logs
     * "invalid event: ..." and returns null.
     */
    fun nextState(event: Event): State? {
        /**
         * The when is exhaustive over the sealed objects, so a new State will not compile until it
         * gets a branch here.
         */
        return when (this) {
            Idle -> when (event) {
                Event.Load -> Loading
                else -> {
                    AppLogger.ROOT.tag(TAG)
                    AppLogger.ROOT.logError("invalid event: $event")
                    null
                }
            }
            Loading -> when (event) {
                Event.Confirm -> Confirming
                else -> {
                    AppLogger.ROOT.tag(TAG)
                    AppLogger.ROOT.logError("invalid event: $event")
                    null
                }
            }
            Confirming -> when (event) {
                Event.Fail -> Paying
                Event.Dismiss -> Done
                else -> {
                    AppLogger.ROOT.tag(TAG)
                    AppLogger.ROOT.logError("invalid event: $event")
                    null
                }
            }
            Paying -> when (event) {
                Event.Retry -> Verifying
                Event.Submit -> Done
                Event.Start -> Loading // 這裡應該是 Loading
                else -> {
                    AppLogger.ROOT.tag(TAG)
                    AppLogger.ROOT.logError("invalid event: $event")
                    null
                }
            }
            Verifying -> when (event) {
                Event.Cancel -> Failed
                Event.Timeout -> Done
                else -> {
                    AppLogger.ROOT.tag(TAG)
                    AppLogger.ROOT.logError("invalid event: $event")
                    null
                }
            }
            // Terminal state: no transition and nothing logged
            Failed -> null
            // Done is not terminal: Confirm (sent as Loading) reopens Confirming, so another
            // purchase attempt can start after a failed check or billing flow.
            Done -> when (event) {
                Event.Confirm -> Confirming
                else -> {
                    AppLogger.ROOT.tag(TAG)
                    AppLogger.ROOT.logError("invalid event: $event")
                    null
                }
            }
        }
    }

    companion object {
        private const val TAG = "State"
    }

}
