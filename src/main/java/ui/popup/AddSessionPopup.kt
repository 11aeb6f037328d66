/*
 * Builds a 250 dp wide popup from an inflated layout and sends clicks on three of its item views
 * to a TextRecognizeClickListener, with each view throttled to one click per 1000 ms. popupWindow
 * stays null until initPopup runs, so dismiss does nothing before then.
 */
package ui.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.ocr.recognize.TextRecognizeClickListener
import java.util.concurrent.atomic.AtomicBoolean
import util.DimensionUtils


class AddSessionPopup(
      private val context: Context
    , private val clickListener: TextRecognizeClickListener

) 
{
    private val itemIds: List<Int> = listOf(
            2131296684
          , 2131296687
          , 2131296688
    )
    var popupWindow: PopupWindow? = null
    var showing: Boolean = false
    private val outsideTouchable = false
    val initialized = AtomicBoolean(false)


  @Synchronized fun dismiss()
   {

        // The elvis branch is taken only when popupWindow is null, so a dismiss before initPopup
        // just returns.
        popupWindow?.dismiss() ?: return
  }

    fun initPopup() 
    {
        val layoutInflater = 
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
           
        val popupView = layoutInflater.inflate(2131493013, null)

        // Width is 250 dp converted to pixels and height wraps the content. The final false makes
        // the window non-focusable.
        popupWindow = PopupWindow(
            popupView,
            DimensionUtils.dpToPx(250),
            ViewGroup.LayoutParams.WRAP_CONTENT,
            false
        )

        popupWindow?.apply { 
            isOutsideTouchable = outsideTouchable
            elevation = 10f
        }

         // Attach throttled click listeners to the menu items
        itemIds.map { id ->
            popupView.findViewById<View>(id).apply {
                    DimensionUtils.setThrottledClickListener(this, 1000L) { this@AddSessionPopup.clickListener.onClick(it) }
            }
        }

    }

   
   

   
}
