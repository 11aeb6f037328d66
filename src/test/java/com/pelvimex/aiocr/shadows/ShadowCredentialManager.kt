// Stand-in for the device's credential service behind android.credentials.CredentialManager (the
// system service that Credential Manager hands its requests to from SDK 34 on) and for the device's
// Google account: a Robolectric shadow, registered in robolectric.properties. The account is the
// system property google.account (an e-mail); without it the device has no Google account.
package com.pelvimex.aiocr.shadows

import android.content.Context
import android.credentials.Credential
import android.credentials.CredentialManager
import android.credentials.GetCredentialException
import android.credentials.GetCredentialRequest
import android.credentials.GetCredentialResponse
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.concurrent.Executor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(CredentialManager::class)
class ShadowCredentialManager {

    /**
     * A request holding a Sign in with Google option gets the account's Google ID token credential
     * (id: the e-mail; display name: the e-mail's name part, capitalised; no photo); its ID token is
     * the same string for the same account each time. Anything else gets the no-credential answer.
     */
    @Implementation
    fun getCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: OutcomeReceiver<GetCredentialResponse, GetCredentialException>,
    ) {
        val account = System.getProperty("google.account")?.takeIf { it.isNotBlank() }
        val signInWithGoogle = request.credentialOptions.any {
            it.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL &&
                it.credentialRetrievalData.getString(GoogleIdTokenCredential.BUNDLE_KEY_GOOGLE_ID_TOKEN_SUBTYPE) ==
                GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_SIWG_CREDENTIAL
        }
        if (account == null || !signInWithGoogle) {
            executor.execute {
                callback.onError(GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL, "no Google account on this device"))
            }
            return
        }
        val google = GoogleIdTokenCredential.Builder()
            .setId(account)
            .setIdToken("stand-in-google-id-token:$account")
            .setDisplayName(account.substringBefore('@').replaceFirstChar { it.uppercase() })
            .build()
        executor.execute { callback.onResult(GetCredentialResponse(Credential(google.type, google.data))) }
    }
}
