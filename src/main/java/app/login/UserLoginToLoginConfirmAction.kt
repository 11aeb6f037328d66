/*
 * Navigation directions from the user login screen to the login confirm screen, carrying account
 * details as arguments. The public constructor fixes the provider to "google", and the arguments
 * bundle is rebuilt on every read.
 */
package app.login

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import androidx.navigation.NavDirections
import com.pelvimex.aiocr.R

data class UserLoginToLoginConfirmAction private constructor(val provider: String, val displayName: String, val email: String, val photoUri: Uri, val extras: Bundle) : NavDirections
{
	// This is the only public constructor, so callers outside the class cannot choose a provider.
	constructor(displayName: String, email: String, photoUri: Uri, extras: Bundle) : this("google", displayName, email, photoUri, extras)

	override val actionId = R.id.action_userloginfragment_to_loginconfirmfragment

	override val arguments: Bundle
		get() = Bundle().apply{
			putString("provider", provider)
			putString("display_name", displayName)
			putString("email", email)

			// Uri implements Parcelable, so the first branch runs and the exception is not
			// reached. The same is true for Bundle below.
			if(Parcelable::class.java.isAssignableFrom(Uri::class.java)) putParcelable("photo_uri", photoUri as Parcelable)
			else if(Serializable::class.java.isAssignableFrom(Uri::class.java)) putSerializable("photo_uri", photoUri as Serializable)
			else throw UnsupportedOperationException(Uri::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")

			if(Parcelable::class.java.isAssignableFrom(Bundle::class.java)) putParcelable("extras", extras as Parcelable)
			else if(Serializable::class.java.isAssignableFrom(Bundle::class.java)) putSerializable("extras", extras as Serializable)
			else throw UnsupportedOperationException(Bundle::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
		}

	// Prints all five properties in place of the data class's generated form.
	override fun toString() = "ActionFirebaseUserLoginFragmentToFirebaseLoginConfirmFragment(provider=" + provider + ", displayName=" +
		displayName + ", email=" + email + ", photoUri=" + photoUri + ", extras=" + extras + ")"
}
