// Stand-in for Firebase Auth's AuthCredential (com.google.firebase:firebase-auth is not served here):
// what EmailAuthProvider and GoogleAuthProvider hand to signInWithCredential and reauthenticate.
package com.google.firebase.auth

class AuthCredential internal constructor(
    internal val providerId: String,
    /** The e-mail address, or the Google ID token (taken as the Google account's identity). */
    internal val id: String,
    internal val password: String?,
)
