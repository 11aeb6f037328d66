/*
 * Builds the whole popup at construction: a focusable 180 dp window holding a RecyclerView bound
 * to the adapter. Both the adapter and the window are exposed as properties.
 */
package ui.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import app.ui.list.SelectableListAdapter
import com.pelvimex.aiocr.R
import util.DimensionUtils

class LanguageListPopup(context: Context) {
    val popupWindow: PopupWindow
    val adapter = SelectableListAdapter()

    init {
        val layoutInflater = 
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
           
        val popupView = layoutInflater.inflate(R.layout.popup_window_language_list, null)
        // rv_lang_list
        popupView.findViewById<RecyclerView>(R.id.rv_lang_list).apply {
            // The qualified this is needed because, inside apply, a bare adapter would name the
            // RecyclerView's own property.
            adapter = this@LanguageListPopup.adapter
        }

        popupWindow = PopupWindow(
            popupView,
            DimensionUtils.dpToPx(180),
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply { 
            isOutsideTouchable = false
            elevation = 10f
        }
    }
}
