package app.login

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments for the create-password screen: the e-mail of the account to create. The argument is
 * required and non-null, and a missing key or a null value throws.
 */
data class FirebaseCreateUserPasswordFragmentArgs(
    val email: String,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FirebaseCreateUserPasswordFragmentArgs {
            bundle.classLoader = FirebaseCreateUserPasswordFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("email")) {
                throw IllegalArgumentException("Required argument \"email\" is missing and does not have an android:defaultValue")
            }
            val email = bundle.getString("email")
                ?: throw IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value.")
            return FirebaseCreateUserPasswordFragmentArgs(email)
        }
    }
}
