/*
 * Builds a 180 dp alignment menu whose three item views send clicks directly to an
 * EditorToolbarClickListener, and keeps their activated state and icon tint in step with a style
 * map. The first updateStyles call runs show, which inflates the window and fills menuItemButtons;
 * later calls only restyle the items. Dismissal reaches onDismissListener through DismissHandler
 * with type 0.
 */
package ui.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import app.ocr.editor.EditorToolbarClickListener
import java.util.concurrent.atomic.AtomicBoolean
import util.DimensionUtils

class AlignmentMenuPopup(
      private val context: Context
    , private val clickListener: EditorToolbarClickListener

) 
{
    private val itemIds: List<Int> = listOf(
            2131296682
          , 2131296681
          , 2131296683
    )
    var popupWindow: PopupWindow? = null
    /**
     * Set only in show. Reading it before then throws, because the lateinit property is still
     * uninitialized.
     */
    private lateinit var menuItemButtons: ArrayList<View>
    val shown = AtomicBoolean(false)

    var onDismissListener: PopupWindow.OnDismissListener? = null

    fun show() {

        val layoutInflater = 
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
           
        val popupView = layoutInflater.inflate(2131493021, null)

        popupWindow = PopupWindow(
            popupView,
            DimensionUtils.dpToPx(180),
            ViewGroup.LayoutParams.WRAP_CONTENT,
            false
        ).apply { 
            isOutsideTouchable = false
            elevation = 10f
        }

          menuItemButtons = ArrayList(itemIds.map { id ->
            val itemView = popupView.findViewById<View>(id)
            itemView.setOnClickListener(clickListener)
            itemView
        })

        popupWindow?.setOnDismissListener(DismissHandler(this, 0))
    }

    fun updateStyles(newStyles: Map<Int, Any?>) {

        // compareAndSet lets exactly one call build the window, so every later call reuses the
        // same item views.
        if (shown.compareAndSet(false, true))  show()

        menuItemButtons.forEach { itemView ->
            
            // Style keys 7, 8 and 9 flag the active alignment
            when (itemView.id)
            { 
                2131296682 -> itemView.isActivated = (newStyles[7] == true)
                2131296681 -> itemView.isActivated = (newStyles[8] == true)
                2131296683 -> itemView.isActivated = (newStyles[9] == true)
            }

            // Active items take the tint from the color resource, and inactive ones have the tint
            // cleared. Each item is cast to TextView, so an item that is not a TextView throws
            // here.
            if (itemView.isActivated == true) TextViewCompat.setCompoundDrawableTintList(itemView as TextView, context.getColorStateList(2131100351))
            else TextViewCompat.setCompoundDrawableTintList(itemView as TextView, null)
        }
    }
}
