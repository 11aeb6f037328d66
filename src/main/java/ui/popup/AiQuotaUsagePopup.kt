/*
 * Builds a 250 dp wide popup from an inflated layout and forwards clicks on two of its item views
 * to a plain OnClickListener, with each view throttled to one click per 500 ms. popupWindow starts
 * as an empty PopupWindow and show replaces it, so a dismiss before show acts on that empty
 * window.
 */
package ui.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.view.View.OnClickListener
import java.util.concurrent.atomic.AtomicBoolean
import util.DimensionUtils

class AiQuotaUsagePopup(
      private val context: Context
    , private val clickListener: OnClickListener

) 
{
    private val itemIds: List<Int> = listOf(
            2131296424
          , 2131296416
    )
    var popupWindow: PopupWindow = PopupWindow(context)
    private val outsideTouchable = false
    val shown = AtomicBoolean(false)


  @Synchronized fun dismiss()
   {

 
    popupWindow?.dismiss() ?: return
    
  }

    /**
     * Creates and configures the window and its listeners, but no call here places it on screen.
     * Each call inflates a new view and replaces popupWindow.
     */
    fun show() 
    {
        val layoutInflater = 
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
           
        val popupView = layoutInflater.inflate(2131493014, null)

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
                    DimensionUtils.setThrottledClickListener(this, 500L) { this@AiQuotaUsagePopup.clickListener.onClick(it) }
            }
        }

    }

   
   

   
}
