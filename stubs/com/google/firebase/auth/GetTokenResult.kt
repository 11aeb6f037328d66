// Stand-in for Firebase Auth's GetTokenResult (com.google.firebase:firebase-auth is not served here).
package com.google.firebase.auth

class GetTokenResult internal constructor(
    /** An opaque random ID token; FirebaseAuth.verifyIdToken maps it back to the uid. */
    val token: String?,
    /** When the token expires, in seconds since the epoch. */
    val expirationTimestamp: Long,
)
