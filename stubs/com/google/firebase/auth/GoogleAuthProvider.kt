// Stand-in for Firebase Auth's GoogleAuthProvider (com.google.firebase:firebase-auth is not served here).
// The ID token string itself is taken as the Google account's stable identity.
package com.google.firebase.auth

object GoogleAuthProvider {
    const val PROVIDER_ID = "google.com"

    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential =
        AuthCredential(PROVIDER_ID, requireNotNull(idToken) { "idToken is required" }, null)
}
