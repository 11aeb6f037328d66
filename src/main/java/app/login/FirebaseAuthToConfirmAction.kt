/*
 * A NavDirections value for the action from the user auth screen to the login confirmation screen.
 * Reading arguments packs a fixed provider, the display name, the email, the photo Uri and an
 * extra Bundle under fixed keys.
 */
package app.login

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.pelvimex.aiocr.R
import java.io.Serializable

// 導向 FirebaseLoginConfirmFragment 的 action，附帶 Firebase 使用者資訊引數。
data class FirebaseAuthToConfirmAction(
    val displayName: String,
    val email: String,
    val photoUri: Uri,
    val extras: Bundle
) : NavDirections {
    // 登入來源識別。
    val provider: String = "google"
    /**
     * A new Bundle is built on every read, so changes made to a returned Bundle do not reach this
     * object or later reads.
     */
    override val arguments: Bundle
        get() {
            return Bundle().apply {
                putString("provider", provider)
                putString("display_name", displayName)
                putString("email", email)
                // A runtime type check picks putParcelable when Uri implements Parcelable and
                // putSerializable otherwise, and throws if Uri implements neither; android.net.Uri
                // implements Parcelable.
                if (Parcelable::class.java.isAssignableFrom(Uri::class.java)) {
                    putParcelable("photo_uri", photoUri as Parcelable)
                } else {
                    if (!Serializable::class.java.isAssignableFrom(Uri::class.java)) {
                        throw UnsupportedOperationException(
                            Uri::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                        )
                    }
                    putSerializable("photo_uri", photoUri as Serializable)
                }
                // Bundle implements Parcelable, so the nested extras Bundle is stored with
                // putParcelable under "extras".
                if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)) {
                    putParcelable("extras", extras as Parcelable)
                } else {
                    if (!Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
                        throw UnsupportedOperationException(
                            Bundle::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                        )
                    }
                    putSerializable("extras", (extras as Any) as Serializable)
                }
            }
        }
    override val actionId: Int
        get() = R.id.action_firebaseUserAuthFragment_to_firebaseLoginConfirmFragment

    /**
     * Hashes the five properties with the usual multiplier of 31. provider is always "google", so
     * including it shifts every hash by the same amount. The hash stays consistent with the
     * generated equals, which compares only the four constructor properties.
     */
    override fun hashCode(): Int {
        var result = provider.hashCode()
        result = result * 31 + displayName.hashCode()
        result = result * 31 + email.hashCode()
        result = result * 31 + photoUri.hashCode()
        result = result * 31 + extras.hashCode()
        return result
    }

    /**
     * The generated data class toString would leave out provider because it is not a constructor
     * property, so this version adds it.
     */
    override fun toString(): String {
        return "ActionFirebaseUserAuthFragmentToFirebaseLoginConfirmFragment(provider=" + provider +
            ", displayName=" + displayName + ", email=" + email + ", photoUri=" + photoUri +
            ", extras=" + extras + ")"
    }
}
