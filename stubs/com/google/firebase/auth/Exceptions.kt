// Stand-in for Firebase Auth's exceptions (com.google.firebase:firebase-auth is not served here).
// The stand-in fails its Tasks with these, with Firebase's error codes.
package com.google.firebase.auth

import com.google.firebase.FirebaseException

open class FirebaseAuthException(val errorCode: String, message: String) : FirebaseException(message)

/** An e-mail address that is already in use. */
class FirebaseAuthUserCollisionException(errorCode: String, message: String) :
    FirebaseAuthException(errorCode, message)

/** A wrong password, a malformed e-mail address or a password under 6 characters. */
class FirebaseAuthInvalidCredentialsException(errorCode: String, message: String) :
    FirebaseAuthException(errorCode, message)

/** An unknown account, or a credential for another account. */
class FirebaseAuthInvalidUserException(errorCode: String, message: String) :
    FirebaseAuthException(errorCode, message)
