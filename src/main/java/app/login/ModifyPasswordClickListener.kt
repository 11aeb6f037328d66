/*
 * Handles the taps on the change-password screen, with the action code picking the branch. 0
 * navigates up, 1 and 2 toggle whether the old or new password field is visible, and any other
 * code submits. A submit checks the new password's strength, the signed-in user and the old
 * password. It then reauthenticates with the old password, and only success hands the new password
 * to UpdatePasswordAction through SuccessRouter. A failed reauthentication goes to
 * PasswordTaskFailureListener.
 */
package app.login

import android.text.InputType
import android.view.View
import androidx.navigation.fragment.findNavController
import app.di.SuccessRouter
import app.logging.Logger as AppLogger
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.ui.login.firebase.FirebaseUserModifyPasswordFragment

class ModifyPasswordClickListener(
    private val fragment: FirebaseUserModifyPasswordFragment,
    private val action: Int
) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                fragment.findNavController().navigateUp()
            }
            1 -> {
                if (fragment.etPassword.inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    // 隐藏密码
                    fragment.btnPasswordVisibility.setImageResource(R.drawable.ic_visibility_off)
                    fragment.etPassword.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                } else {
                    // 显示密码
                    fragment.btnPasswordVisibility.setImageResource(R.drawable.ic_visibility_on)
                    fragment.etPassword.inputType =
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                }
            }
            2 -> {
                // This uses the same alternating check as the old-password toggle, applied to the
                // new-password field and its own button.
                if (fragment.etNewPassword.inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    // 隐藏密码
                    fragment.btnNewPasswordVisibility.setImageResource(R.drawable.ic_visibility_off)
                    fragment.etNewPassword.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                } else {
                    // 显示密码
                    fragment.btnNewPasswordVisibility.setImageResource(R.drawable.ic_visibility_on)
                    fragment.etNewPassword.inputType =
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                }
            }
            else -> {
                // Leading and trailing spaces are trimmed, so the trimmed value is both the one
                // validated and the one later sent for update.
                val newPassword = fragment.etNewPassword.text.toString().trim()
                // 验证密码强度
                if (!fragment.validatePassword(newPassword)) {
                    // A failed check only reveals the requirements. This listener never hides them
                    // again.
                    fragment.passwordRequirements.visibility = View.VISIBLE
                } else {
                    // 获取当前用户
                    val currentUser = FirebaseAuth.getInstance().currentUser

                    if (currentUser == null) {
                        // No signed-in user reports 1004, and nothing is sent.
                        fragment.handleLoginResult(1004)
                    } else {
                        // 获取旧密码
                        val oldPassword = fragment.etPassword.text.toString().trim()

                        if (oldPassword.isEmpty()) {
                            // An empty old password is flagged on its field, and the request is
                            // not sent.
                            fragment.etPassword.error =
                                fragment.getString(R.string.error_old_password_required)
                        } else {
                            // 邮箱为空时记录日志
                            val email = currentUser.email ?: ""
                            // A missing email becomes "" and is logged, yet reauthentication still
                            // goes ahead with it.
                            if (email.isEmpty()) {
                                AppLogger.ROOT.setTagOnAllTrees("FirebasePasswordFragment")
                                AppLogger.ROOT.logError("User email is empty")
                            }
                            // The button is disabled and swapped for a progress indicator before
                            // the async call, so repeated taps cannot send a second request.
                            fragment.btnContinue.isEnabled = false
                            fragment.btnContinue.text = ""
                            fragment.cpiBtnContinue.visibility = View.VISIBLE

                            // Reauthentication must succeed before the update. SuccessRouter gets
                            // code 5 with an UpdatePasswordAction carrying the user, the new
                            // password and the fragment. A failure goes to
                            // PasswordTaskFailureListener with code 3.
                            val credential = EmailAuthProvider.getCredential(email, oldPassword)
                            // 重新验证用户身份
                            currentUser.reauthenticate(credential)
                                .addOnSuccessListener(
                                    SuccessRouter(
                                        5,
                                        UpdatePasswordAction(
                                            user = currentUser,
                                            password = newPassword,
                                            fragment = fragment
                                        )
                                    )
                                )
                                .addOnFailureListener(PasswordTaskFailureListener(fragment, 3))
                        }
                    }
                }
            }
        }
    }
}
