/*
 * Runnable whose target type must match kind, since run casts it without checking. The sheet
 * branch resizes a dialog fragment already laid out inside a bottom sheet.
 */
package app.ui.sheet

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pelvimex.aiocr.ui.RoundBottomSheetDialogFragment

// kind 0 forwards the value to a posted target; any other kind sizes a bottom sheet to its content.
class SheetRunnable(val defaultPeekHeight: Int, val kind: Int, val target: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val sheet = target as DeferredCalls.Target
                DeferredCalls.Target.onPosted(sheet, defaultPeekHeight)
            }
            else -> {
                val dlg = target as RoundBottomSheetDialogFragment
                val def = RoundBottomSheetDialogFragment.DEFAULT_VALUE
                // A null view, a parent outside a CoordinatorLayout or a behavior that is not a
                // BottomSheetBehavior fails a cast. The empty catch swallows that failure and
                // leaves the sheet unchanged.
                try {
                    val parentView = dlg.view?.parent as View
                    val params = parentView.layoutParams as CoordinatorLayout.LayoutParams
                    val behavior = params.behavior as BottomSheetBehavior<*>
                    val viewHeight = dlg.view?.measuredHeight ?: defaultPeekHeight
                    // Setting the peek height to the measured content height, for example 640 px,
                    // lets the collapsed sheet show the whole view.
                    behavior.setPeekHeight(viewHeight)
                    // A fully transparent colour stops the container from drawing behind the
                    // content.
                    parentView.setBackgroundColor(0x00000000)
                } catch (e: Exception) {
                }
            }
        }
    }
}
