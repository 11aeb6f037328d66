/*
 * Converts dp to pixels with the system display density, and installs click listeners that drop
 * any click arriving less than an interval after the last accepted one. Every wrapper, in the
 * object or at top level, forwards to View.setOnThrottledClickListener and differs only in name,
 * parameter order and default interval.
 */
package util

import android.content.res.Resources
import android.os.SystemClock
import android.view.View

/** dp to pixels, and click listeners that ignore a click closer than an interval to the last one. */
object DimensionUtils {
    /**
     * Adds 0.5 before truncating, so positive results round to nearest: 10 dp at density 2.625 is
     * 26.25, plus 0.5 is 26.75, which gives 26. Resources.getSystem() reads the system-wide
     * density, so no Context is needed.
     */
    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dp(dp: Int): Int = dpToPx(dp)

    @JvmStatic
    fun setThrottledClickListener(view: View, intervalMs: Long, onClick: (View) -> Unit) =
        view.setOnThrottledClickListener(intervalMs) { onClick(it) }

    @JvmStatic
    fun setDebouncedClick(view: View, intervalMs: Long, listener: View.OnClickListener) =
        view.setOnThrottledClickListener(intervalMs, listener)

    @JvmStatic
    fun setOnDebounceClickListener(view: View, intervalMs: Long, listener: View.OnClickListener) =
        view.setOnThrottledClickListener(intervalMs, listener)
}

fun Int.dpToPx(): Int = DimensionUtils.dpToPx(this)

fun View.setOnThrottledClickListener(intervalMs: Long = 500L, listener: View.OnClickListener) {
    // Each installed listener has its own last time, starting at 0, so the first click passes once
    // elapsedRealtime reaches intervalMs. Installing again replaces the view's listener and its
    // state.
    var last = 0L
    setOnClickListener { v ->
        val now = SystemClock.elapsedRealtime()
        if (now - last >= intervalMs) {
            // last only moves on an accepted click. With 500 ms, clicks at 1000, 1300 and 1600
            // run, drop and run, since 1600 - 1000 = 600.
            last = now
            listener.onClick(v)
        }
    }
}

// The same listener under the names its callers use.
fun View.setDebouncedClickListener(interval: Long = 500L, onTap: View.OnClickListener) = setOnThrottledClickListener(interval, onTap)
fun View.setOnDebouncedClickListener(interval: Long = 500L, clickListener: View.OnClickListener) = setOnThrottledClickListener(interval, clickListener)
fun View.setThrottledClickListener(interval: Long = 500L, listener: View.OnClickListener) = setOnThrottledClickListener(interval, listener)
fun View.setThrottleClick(interval: Long = 500L, listener: View.OnClickListener) = setOnThrottledClickListener(interval, listener)
fun View.setDebounceClickListener(thresholdMillis: Long = 500L, clickedAction: View.OnClickListener) = setOnThrottledClickListener(thresholdMillis, clickedAction)
fun View.setSafeOnClickListener(safeClickable: View.OnClickListener, clickIntervalMs: Long = 500L) = setOnThrottledClickListener(clickIntervalMs, safeClickable)
fun View.setOnClickListener(interval: Long, listener: View.OnClickListener) = setOnThrottledClickListener(interval, listener)
fun setThrottledClick(view: View, interval: Long, listener: View.OnClickListener) = view.setOnThrottledClickListener(interval, listener)
