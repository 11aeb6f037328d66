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
}
