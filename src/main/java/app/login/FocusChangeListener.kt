/*
 * One listener class serves both login fields: fieldIndex selects the email or password wrapper,
 * and that wrapper's activated state follows the field's focus, turning on when focus arrives and
 * off when it leaves.
 */
package app.login

import android.view.View
import com.pelvimex.aiocr.ui.login.firebase.FirebaseUserLoginFragment

/** 啟用輸入框焦點狀態對應的外框樣式。 */
class FocusChangeListener(
    private val fragment: FirebaseUserLoginFragment,
    private val fieldIndex: Int
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        // 0：Email 輸入框；其他：密碼輸入框
        when (fieldIndex) {
            0 -> {
                fragment.emailWrapper.isActivated = hasFocus
            }

            else -> {
                fragment.passwordWrapper.isActivated = hasFocus
            }
        }
    }
}
