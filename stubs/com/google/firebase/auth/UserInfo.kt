// Stand-in for Firebase Auth's UserInfo (com.google.firebase:firebase-auth is not served here):
// one entry of FirebaseUser.providerData.
package com.google.firebase.auth

interface UserInfo {
    /** "password" for an e-mail account, "google.com" for a Google one. */
    val providerId: String
}
