package app.login

import android.view.View
import com.pelvimex.aiocr.ui.BaseDialogFragment
import com.pelvimex.aiocr.ui.login.firebase.FirebaseCreateUserPasswordFragment
import com.pelvimex.aiocr.ui.login.firebase.FirebaseUserResetPasswordFragment
import com.pelvimex.aiocr.ui.ocr.dialog.ScannedPageSelectDialogFragment

/** Listeners who determines behaviors while focusing on views in Fragments.** 在 Fragment 輸入框焦點變化影響 UI 效果 */
class FragmentFocusListener(
  private val fragment: BaseDialogFragment,
  private val mode: Int,
) : View.OnFocusChangeListener {
  override fun onFocusChange(v: View?, hasFocus: Boolean) {
    // mode must match the fragment's real type, or the cast throws ClassCastException.
    when (mode) {
      0 -> (fragment as FirebaseCreateUserPasswordFragment).passwordWrapper?.isActivated =
          hasFocus
      
      1 -> (fragment as FirebaseUserResetPasswordFragment).emailWrapper.isActivated = hasFocus
      
      else -> {
        val pageFragment = fragment as ScannedPageSelectDialogFragment
        // Fill the input with the current page number once it gets focus
        if (hasFocus) {
          val pageNum = pageFragment.pageSelectorViewModel.dstPage.value
          pageFragment.inputPageNum.setText(pageNum.toString())
        }
      }
    }
  }
}
