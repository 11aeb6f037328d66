/*
 * Hosts a subclass's layout, centred on a full-screen translucent dialog, and slides it up when
 * the soft keyboard would cover it. onCreateView wraps the inflated layout in a coloured
 * FrameLayout and opens a KeyboardPopupWindow on the activity. The popup reports keyboard heights
 * to onHeightChanged only between onResume and onPause, while this fragment is its listener.
 * onHeightChanged keeps the applied shift in shiftOffset, so a later height of 0 animates the
 * layout back.
 */
package com.pelvimex.aiocr.ui

import display.DisplayHelper
import app.config2.KeyboardHeightListener
import app.config2.KeyboardPopupWindow
import androidx.core.content.ContextCompat as ContextUtils
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import com.pelvimex.aiocr.R
import kotlin.Pair

abstract class BaseDialogFragment : DialogFragment(), KeyboardHeightListener {

    /**
     * Layout resource that onCreateView inflates into the centred container; each subclass
     * supplies it.
     */
    abstract val layoutId: Int

    /**
     * A colour resource id, not a colour value: onCreateView resolves it with getColor to fill the
     * full-screen container behind the layout.
     */
    open val backgroundColor: Int
        get() = R.color.bg_default_thirdly

    final override fun getTheme(): Int {
        return android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
    }

    /**
     * Created in onCreateView; onPause, onResume and onDestroyView all use it, so none of them may
     * run before the view is created.
     */
    private lateinit var keyboardHeightProvider: KeyboardPopupWindow

    private lateinit var root: View

    /**
     * Current upward translation of root in pixels: 0 when unshifted, negative after
     * onHeightChanged has moved the layout up.
     */
    private var shiftOffset = 0

    final override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        // The window is made transparent so only the container colour shows; the no-title feature
        // has to be requested before content is set.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            requestFeature(Window.FEATURE_NO_TITLE)
        }
        val containerView = FrameLayout(requireContext())
        containerView.setBackgroundColor(ContextUtils.getColor(requireContext(), backgroundColor))

        keyboardHeightProvider = KeyboardPopupWindow(requireActivity())
        keyboardHeightProvider.apply {
            // The popup is shown at most once, and only when the anchor view already has a window
            // token to attach to.
            if (!isShowing && parentView.windowToken != null) {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0)
            }
        }
        // Inflate layout
        root = inflater.inflate(layoutId, containerView, false)
        // Inflating against the container gives FrameLayout params, but the layout is added with
        // WRAP_CONTENT so it keeps its own size and sits centred.
        containerView.addView(root, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        })

        return containerView
    }

    final override fun onDestroyView() {
        super.onDestroyView()
        // The listener is cleared before dismissing, so no height reaches a destroyed view.
        keyboardHeightProvider.listener = null
        keyboardHeightProvider.dismiss()
    }

    final override fun onPause() {
        super.onPause()
        keyboardHeightProvider.listener = null
    }

    override fun onResume() {
        super.onResume()
        keyboardHeightProvider.listener = this
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stretches the dialog window over the whole screen so the container colour covers it and
        // the layout can move within it.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    final override fun onHeightChanged(height: Int) {
        if (height == 0) {
            // Restore
            if (shiftOffset < 0) {
                root.animate().translationY(0f).setDuration(200)
                shiftOffset = 0
            }
            return
        }

        // Screen height
        val context = requireContext()
        // Holds (width, height) of the default display in pixels; only the height is read below.
        val point =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // api30及以上使用displayContext的代码
                val instances = DisplayHelper.instances
                // One cached helper per context
                val helper = synchronized(instances) {
                    var cached = instances[context]
                    if (cached == null) {
                        cached = DisplayHelper(context)
                        instances[context] = cached
                    }
                    cached
                }
                val displayManager =
                    helper.context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
                val display = DisplayHelper.DisplayLookup.getDisplay(displayManager, Display.DEFAULT_DISPLAY)!!
                val displayContext = context.createDisplayContext(display)
                val metrics = displayContext.resources.displayMetrics
                Pair(metrics.widthPixels, metrics.heightPixels)
            } else {
                // Below API 30 the WindowManager's default display fills the metrics directly.
                val metrics = DisplayMetrics()
                val windowManager =
                    context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                windowManager.defaultDisplay.getMetrics(metrics)
                Pair(metrics.widthPixels, metrics.heightPixels)
            }

        val screenHeight = point.second

        val focus = root.findFocus()
        // When the focused field's top lies below the keyboard's top edge, nothing moves. Example:
        // screen 2000, keyboard 700, field top 1400 gives 2000 - 1400 - 700 = -100, so it returns.
        if (focus is EditText) {
            val location = Rect()
            focus.getGlobalVisibleRect(location)
            val distance = screenHeight - location.top - height
            if (distance < 0)
                return
        }

        // Move up
        val location = Rect()
        root.getGlobalVisibleRect(location)
        // Negative when the keyboard covers the layout's bottom. Example: screen 2000, root bottom
        // 1500, keyboard 700 gives -200, so root slides up 200 px over 200 ms; a value of 0 or
        // more keeps the current shift.
        val distance = screenHeight - location.bottom - height
        if (distance < 0) {
            shiftOffset = distance
            root.animate().translationY(shiftOffset.toFloat()).setDuration(200)
        }
    }
}
