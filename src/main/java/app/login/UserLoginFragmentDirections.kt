package app.login

import android.net.Uri
import android.os.Bundle
import androidx.navigation.NavDirections

/** Actions leaving the e-mail login screen towards the confirm screen. */
class UserLoginFragmentDirections private constructor() {
    companion object {
        /** To the confirm screen with a Google account (provider "google"). */
        fun actionUserLoginToConfirm(displayName: String, email: String, photoUri: Uri, extras: Bundle): NavDirections =
            UserLoginToLoginConfirmAction(displayName, email, photoUri, extras)
    }
}
