/*
 * A sidebar view whose touch handling fades a bubble out when the touch ends. The bubble's opacity
 * lives in bubbleAlpha, whose setter redraws the view. dispatchTouchEvent drives that property
 * through the ObjectAnimator kept in bubbleAnimator, cancelling any earlier one first so two fades
 * never compete.
 */
package com.pelvimex.aiocr.ui.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.Keep

class NoteInSidebar : View {

    private val minorPaint: Paint
        get() {
            throw NullPointerException()
        }
    private val letterPaint: TextPaint
        get() {
            throw NullPointerException()
        }
    private val bubbleTextPaint: TextPaint
        get() {
            throw NullPointerException()
        }

    /**
     * Both accessors keep their names through shrinking, because ObjectAnimator finds
     * setBubbleAlpha by reflection from the string "bubbleAlpha". Renaming the property means
     * changing that string too.
     */
    @get:Keep
    @set:Keep
    var bubbleAlpha: Float = 0f
        set(value) {
            field = value
            // Invalidating on every set makes each animator frame schedule onDraw, so the fade
            // shows without further calls.
            invalidate()
        }
    /**
     * Holds the running fade so that a later touch end can cancel it. It is null until the first
     * ACTION_UP or ACTION_CANCEL.
     */
    var bubbleAnimator: ObjectAnimator? = null
    var onTouchLetterChangeListener: ((Int, String) -> Unit)? = null

    // ======================================================================
    // Constructors
    // ======================================================================
    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        throw NullPointerException()
    }


    // ======================================================================
    // Set data
    // ======================================================================
    fun setCurrentSelectLetter(letter: String?) {
        throw NullPointerException()
    }


    // ======================================================================
    // Calculation
    // ======================================================================
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        throw NullPointerException()
    }


    // ======================================================================
    // Drawing
    // ======================================================================
    override fun onDraw(canvas: Canvas) {
        throw NullPointerException()
    }


    // ======================================================================
    // Touch
    // ======================================================================

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val y = event.y
        val x = event.x
        // Returning false on ACTION_DOWN declines the gesture, so its later events are not
        // delivered here, while returning true keeps them coming.
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (x < measuredWidth - paddingRight - 0f || y < 0f || y > 0f) {
                    return false // Not in sidebar bounds
                }
                throw NullPointerException()
            }
            MotionEvent.ACTION_MOVE -> {
                throw NullPointerException()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Fade the bubble out
                bubbleAnimator?.cancel()
                // Always runs from 1 to 0 over 300 ms, so a fade cancelled at 0.4 jumps back to
                // full opacity before fading again.
                bubbleAnimator = ObjectAnimator.ofFloat(this, "bubbleAlpha", 1f, 0f).apply {
                    duration = 300L
                    start()
                }
                true // Consume event
            }
            else -> true // Consume event
        }
    }
}
