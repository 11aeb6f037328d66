package com.pelvimex.aiocr.ui.ocr.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * The list of page editors. While [interceptTouchEvents] is true (reading mode) the list takes every
 * touch for itself, so it scrolls and the editors are not focused; in edit mode touches reach them.
 */
class AiOcrEditorList(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    var interceptTouchEvents = true

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean =
        interceptTouchEvents || super.onInterceptTouchEvent(e)
}
