package app.login

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvimex.aiocr.R

/** Actions leaving the e-mail login screen. */
class FirebaseUserLoginFragmentDirections private constructor() {
    companion object {
        /** To the e-mail verification screen of a signed-in, not yet verified account. */
        fun actionFragmentFirebaseLoginToFragmentFirebaseVerification(): NavDirections =
            ActionOnlyNavDirections(R.id.actionFragmentFirebaseLoginToFragmentFirebaseVerification)
    }
}
