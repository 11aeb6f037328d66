package ui.popup

import android.widget.PopupWindow

// Forwards a popup's dismissal to its listener; type selects the owning popup class
class DismissHandler(
      private val owner : Any
    , private val type  : Int

) : PopupWindow.OnDismissListener
{ 
    // Types 0 and 1 select those classes; any other value treats the owner as TextStylePopup. If
    // the owner's class does not match, the cast fails when dismissal happens.
    override fun onDismiss() { 
        when (type)   { 
            0 -> (           owner as AlignmentMenuPopup) .onDismissListener ?.onDismiss()
            1 -> (             owner as TextColorMenuPopup) .onDismissListener ?.onDismiss()   
         else -> (               owner as TextStylePopup)     .dismissListener   ?.onDismiss()
            }       
        }
}
