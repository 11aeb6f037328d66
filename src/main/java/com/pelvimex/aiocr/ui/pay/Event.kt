package com.pelvimex.aiocr.ui.pay

import androidx.annotation.Keep

/**
 * Inputs to State.nextState. Each event is a single object, so events are matched by identity.
 */
@Keep
sealed class Event {
    object Start : Event()
    object Submit : Event()
    object Retry : Event()
    object Confirm : Event()
    object Dismiss : Event()
    object Fail : Event()
    object Load : Event()
    object Timeout : Event()
    object Cancel : Event()

    /**
     * The names the purchase code sends these events by, for what they mean in State.nextState.
     */
    companion object {
        /** Buy tapped: Loading or Done to Confirming. */
        @JvmField val Loading: Event = Confirm
        /** A check before the purchase failed (payload: the error code): Confirming to Done. */
        @JvmField val Error: Event = Dismiss
        /** Checks passed (payload: the product and its BillingFlowParams): Confirming to Paying. */
        @JvmField val LaunchBillingFlow: Event = Fail
        /** launchBillingFlow did not answer OK: Paying to Done. */
        @JvmField val BillingFlowFailed: Event = Submit
        /** The back end verified the purchase (payload: the acknowledged purchase): to Failed, the success state. */
        @JvmField val Acknowledged: Event = Cancel
    }
}
