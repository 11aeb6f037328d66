/*
 * Shows a bottom sheet dialog whose sheet is resized to 90% of the screen height, full width with
 * 20 dp side margins, each time the fragment starts and whenever the configuration changes.
 */
package com.pelvimex.aiocr.ui

import app.ui.sheet.SheetRunnable as SheetHeightRunnable
import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pelvimex.aiocr.R
import util.DimensionUtils

@Suppress("DEPRECATION")
open class RoundBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * Needs the fragment attached to an activity, or the !! throws. Example: heightPixels 2000
     * gives a sheet height of 1800. The sheet's params are edited in place, then a
     * SheetHeightRunnable carrying that height is posted to the fragment's view.
     */
    fun updateSheetHeight() {
        val metrics = DisplayMetrics()
        val windowManager = activity?.windowManager!!
        windowManager.defaultDisplay!!.getMetrics(metrics)
        val height = (metrics.heightPixels * 0.9).toInt()
        dialog?.let { d ->
            val bottomSheet: View = d.findViewById(R.id.design_bottom_sheet)
            val params = bottomSheet.layoutParams as ViewGroup.MarginLayoutParams
            params.height = height
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.marginStart = DimensionUtils.dp(20)
            params.marginEnd = DimensionUtils.dp(20)
        }
        view?.apply {
            post(SheetHeightRunnable(height, 1, this@RoundBottomSheetDialogFragment))
        }
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses the same colour resource that BaseDialogFragment uses as its default background.
        dialog?.window?.setBackgroundDrawableResource(R.color.bg_default_thirdly)
    }

    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateSheetHeight()
    }

    final override fun onStart() {
        super.onStart()
        updateSheetHeight()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
