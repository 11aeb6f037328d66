/*
 * Rebuilds the five arguments of a login confirmation screen from a Bundle and exposes them as a
 * data class that implements the Navigation library's NavArgs. The single entry point, fromBundle,
 * reads the keys provider, display_name, email, photo_uri and extras in that order. It throws
 * IllegalArgumentException at the first key that is absent or holds null, so a failing call never
 * reports on later keys.
 */
package app.login

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import androidx.navigation.NavArgs as NavigationArgs

data class FirebaseLoginConfirmFragmentArgs(
    val provider: String,
    val displayName: String,
    val email: String,
    val photoUri: Uri,
    val extras: Bundle,
) : NavigationArgs {
    @Suppress("CanBeVal", "LocalVariableName")
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FirebaseLoginConfirmFragmentArgs {
            // Set before any read so that Parcelable values such as the Uri and the nested Bundle
            // are unmarshalled with this app's class loader.
            bundle.classLoader = FirebaseLoginConfirmFragmentArgs::class.java.classLoader
            // Declared nullable and checked for null separately; past that check the compiler
            // smart-casts it to String for the constructor call at the end. A missing key and a
            // stored null throw different messages.
            val __provider : String?
            if (bundle.containsKey("provider")) {
                __provider = bundle.getString("provider")
                if (__provider == null) {
                    throw IllegalArgumentException("Argument \"provider\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"provider\" is missing and " +
                    "does not have an android:defaultValue")
            }

            val __displayName : String
            if (bundle.containsKey("display_name")) {
                // Same rule as provider in a shorter form: the elvis throw covers a stored null
                // and the else branch covers a missing key.
                __displayName = bundle.getString("display_name")
                    ?: throw IllegalArgumentException("Argument \"display_name\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"display_name\" is missing and " +
                    "does not have an android:defaultValue")
            }

            val __email : String
            if (bundle.containsKey("email")) {
                __email = bundle.getString("email")
                    ?: throw IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"email\" is missing and " +
                    "does not have an android:defaultValue")
            }

            val __photoUri: Uri?
            if (bundle.containsKey("photo_uri")) {
                // Checks that the type can be held in a Bundle; Uri implements Parcelable, so this
                // check passes and the read below runs.
                if (!Parcelable::class.java.isAssignableFrom(Uri::class.java) && !Serializable::class.java.isAssignableFrom(Uri::class.java)) {
                    throw UnsupportedOperationException(Uri::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }

                // Untyped lookup plus cast, so a value of some other type fails with
                // ClassCastException rather than the IllegalArgumentException used for null.
                __photoUri = bundle["photo_uri"] as Uri?
                    ?: throw IllegalArgumentException("Argument \"photo_uri\" is marked as non-null but was passed a null value.")

            } else {
                throw IllegalArgumentException("Required argument \"photo_uri\" is missing and does not have an android:defaultValue")
            }

            val __extras: Bundle?
            if (bundle.containsKey("extras")) {
                if (!Parcelable::class.java.isAssignableFrom(Bundle::class.java) && !Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
                    throw UnsupportedOperationException(Bundle::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }

                __extras = bundle["extras"] as Bundle?
                    ?: throw IllegalArgumentException("Argument \"extras\" is marked as non-null but was passed a null value.")

            } else {
                throw IllegalArgumentException("Required argument \"extras\" is missing and does not have an android:defaultValue")
            }

            // Reached only when all five values were found and non-null.
            return FirebaseLoginConfirmFragmentArgs(
                provider = __provider,
                displayName = __displayName,
                email = __email,
                photoUri = __photoUri,
                extras = __extras
            )
        }
    }
}
