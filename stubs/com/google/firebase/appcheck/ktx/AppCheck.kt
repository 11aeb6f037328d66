// Stand-in for Firebase App Check's Kotlin extension Firebase.appCheck
// (com.google.firebase:firebase-appcheck is not served here).
package com.google.firebase.appcheck.ktx

import com.google.firebase.appcheck.FirebaseAppCheck
import com.google.firebase.ktx.Firebase

val Firebase.appCheck: FirebaseAppCheck
    get() = FirebaseAppCheck.instance
