package app.login

import android.view.View
import com.pelvimex.aiocr.ui.login.firebase.FirebaseUserModifyPasswordFragment

class ModifyPasswordFocusListener(private val fragment: FirebaseUserModifyPasswordFragment, private val view: Int) : View.OnFocusChangeListener
{
	override fun onFocusChange(view: View, hasFocus: Boolean)
	{
		// 0 marks the current password field, anything else the new password field
		when(this.view)
		{
			// Activation mirrors focus, so each password wrapper is highlighted only while its own
			// field has focus.
			0 -> fragment.passwordWrapper.isActivated = hasFocus
			else -> fragment.newPasswordWrapper.isActivated = hasFocus
		}
	}
}
