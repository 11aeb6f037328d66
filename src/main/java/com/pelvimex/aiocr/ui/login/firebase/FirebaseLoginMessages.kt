/*
 * Turns a numeric login result code into a user-facing string from resources. Codes 1001 to 1009
 * each pick their own message. Any other code, including ones this table does not list, falls back
 * to the generic login_error_toast.
 */
package com.pelvimex.aiocr.ui.login.firebase

import android.content.Context
import com.pelvimex.aiocr.R

/** The text shown for a login result code (see FirebaseLoginViewModel.results). */
object FirebaseLoginMessages {
    fun errorMessage(context: Context, code: Int): String = context.getString(
        when (code) {
            1001 -> R.string.login_error_toast_firebase_auth_failed
            1002 -> R.string.login_error_toast_network_failed
            1003 -> R.string.login_error_toast_firebase_sign_failed
            1004 -> R.string.login_error_toast_firebase_no_user
            1005 -> R.string.login_error_toast_provider_credential_auth_failed
            1006 -> R.string.login_error_toast_no_google_credential
            1007 -> R.string.login_error_toast_no_google_id_token
            1008 -> R.string.login_error_toast_email_conflict
            1009 -> R.string.login_error_toast_invalid_email_or_password
            else -> R.string.login_error_toast
        }
    )
}

/**
 * The extension form of errorMessage, with the receiver Context used to look up the string
 * resource.
 */
fun Context.loginErrorMessage(code: Int): String = FirebaseLoginMessages.errorMessage(this, code)
