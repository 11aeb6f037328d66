package com.pelvimex.aiocr.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * ConstraintLayout that reports every touch event to an optional listener, both before and after
 * normal dispatch.
 */
class CustomConstraintLayout : ConstraintLayout {

    /**
     * Null means dispatch runs with no callbacks. It is read on each event, so it can be swapped
     * between events.
     */
    var dispatchEventListener: DispatchEventListener? = null

    // ======================================================================
    // Constructors
    // ======================================================================

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

    // Not usable: always throws before the view is created
    constructor() : super(throw NullPointerException())

    // ======================================================================
    // Touch event
    // ======================================================================
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Runs before any child sees the event, so the listener observes events a child later
        // consumes too.
        dispatchEventListener?.onBeforeDispatch(ev)
        // The value from super is returned unchanged. The listener only receives it and cannot
        // change what this method returns.
        return super.dispatchTouchEvent(ev).also {
            dispatchEventListener?.onAfterDispatch(ev, it)
        }
    }


    // ======================================================================
    // Callback listener
    // ======================================================================

    interface DispatchEventListener {

        /**
         * 當事件分發的過程之前發展的回調
         * 可以對事件進行統一的預處理或控制
         *
         * Callback before the event is dispatched.
         * You can do unified pre-processing of events
         * or<br></br>
         * used for controlling if you want to intervene at this stage.
         *
         * @param event event
         */
        fun onBeforeDispatch(event: MotionEvent?)

        /**
         * 當事件分發結束的回調
         * 可以對事件最後的結果的統一控制
         *
         * Callback at the end of event distribution
         * Can unify the control of the final result of the event
         *
         * @param event   事件
         * @param handled 是否被攔截
         */
        fun onAfterDispatch(event: MotionEvent?, handled: Boolean)
    }
}
