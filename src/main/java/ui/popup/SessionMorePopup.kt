/*
 * Builds and holds a fixed-width popup with three menu items, each of which forwards its clicks to
 * the supplied listener. initPopup must run first to create the window. Until then popupWindow and
 * items stay null, and dismiss does nothing.
 */
package ui.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.pelvimex.aiocr.R
import app.ocr.recognize.TextRecognizeClickListener
import util.DimensionUtils
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Manages the "More" options popup of a recognize session.
 */
class SessionMorePopup(
    val context: Context,
    itemClickListener: TextRecognizeClickListener
) {

    val itemClickListener: View.OnClickListener = itemClickListener
    var popupWindow: PopupWindow? = null
    /**
     * The order of these ids sets the order of the views in items built by initPopup.
     */
    val itemIds: List<Int> = listOf(R.id.menu_item_more_share, R.id.menu_item_more_rename_win, R.id.menu_item_more_delete_win)
    val initialized: AtomicBoolean = AtomicBoolean(false)
    var items: List<View>? = null

    /**
     * Synchronized on this instance. Copying to a local lets a call made before initPopup return
     * quietly.
     */
    @Synchronized
    fun dismiss() {
        val toDismiss: PopupWindow? = popupWindow
        if (toDismiss == null) {
            return
        }
        toDismiss.dismiss()
    }

    fun initPopup() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentView: View = inflater.inflate(R.layout.popup_window_recognize_session_more, null)
        val width: Int = DimensionUtils.dpToPx(180)
        val popup: PopupWindow = PopupWindow(
            contentView,
            width,
            ViewGroup.LayoutParams.WRAP_CONTENT, false)
            .apply {
                // The popup is not focusable and outside touches are off, so tapping outside it
                // does not dismiss it.
                setOutsideTouchable(false)
                elevation = 10f
            }


        // Each call builds a new window and replaces the earlier window reference and item list.
        this.popupWindow = popup

        // Each item gets a click handler throttled to one click per second
        items = itemIds.map { id ->
            val item: View = contentView.findViewById(id)
            DimensionUtils.setThrottledClickListener(item, 1000L) { itemClickListener.onClick(it) }
            item
        }
    }
}
