// Stand-in for Firebase Auth's EmailAuthProvider (com.google.firebase:firebase-auth is not served here).
package com.google.firebase.auth

object EmailAuthProvider {
    @JvmStatic
    fun getCredential(email: String, password: String): AuthCredential =
        AuthCredential("password", email, password)
}
