// Stand-in for Firebase Auth's AuthResult (com.google.firebase:firebase-auth is not served here).
// Java, because callers use both result.user and result.getUser().
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public interface AuthResult {
    @Nullable FirebaseUser getUser();
}
