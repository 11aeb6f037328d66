/*
 * Builds a 320 dp wide popup from its layout and forwards clicks on two buttons to a
 * TextRecognizeClickListener, with each button throttled to one click per 500 ms. show only
 * creates and configures the window and replaces popupWindow on every call, so dismiss acts on
 * whichever window show created last.
 */
package ui.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.ocr.recognize.TextRecognizeClickListener
import com.pelvimex.aiocr.R
import java.util.concurrent.atomic.AtomicBoolean
import util.DimensionUtils


class FirebaseUserInfoPopup(
      private val context: Context
    , private val clickListener: TextRecognizeClickListener

) 
{
    private val itemIds: List<Int> = listOf(
    R.id.popup_btn_text1,
    R.id.popup_btn_text2
    )
    var popupWindow: PopupWindow? = null
    val shown = AtomicBoolean(false)


  @Synchronized fun dismiss()
   {

    // popupWindow is null until show() has run, so calling dismiss() before it is made by this check
    // a no-op.
    val popupWindow = popupWindow ?: return
    popupWindow.dismiss()
    
  }

    fun show() 
    {
        val layoutInflater = 
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
           
        val popupView = layoutInflater.inflate(R.layout.popup_firebase_user_info, null)

        // The final false makes this window non-focusable, unlike the language list popup, which
        // passes true.
        popupWindow = PopupWindow(
            popupView,
            DimensionUtils.dpToPx(320),
            ViewGroup.LayoutParams.WRAP_CONTENT,
            false
        )

        popupWindow?.apply { 
            isOutsideTouchable = false
            elevation = 10f
        }

         // Attach throttled click listeners to the menu items
        itemIds.map { id ->
            popupView.findViewById<View>(id).apply {
                    DimensionUtils.setThrottledClickListener(this, 500L) { this@FirebaseUserInfoPopup.clickListener.onClick(it) }
            }
        }

    }

   
   

   
}
