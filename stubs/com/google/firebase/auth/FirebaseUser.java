// Stand-in for Firebase Auth's FirebaseUser (com.google.firebase:firebase-auth is not served here).
// Java, because callers use both user.uid and user.getUid(); the stand-in's account store
// (StandInUser in FirebaseAuth.kt) does the work.
package com.google.firebase.auth;

import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.gms.tasks.Task;
import java.util.List;

public abstract class FirebaseUser {
    FirebaseUser() {}

    @NonNull public abstract String getUid();
    @Nullable public abstract String getEmail();
    @Nullable public abstract String getDisplayName();
    @Nullable public abstract Uri getPhotoUrl();
    public abstract boolean isEmailVerified();
    public abstract boolean isAnonymous();
    @NonNull public abstract List<? extends UserInfo> getProviderData();

    @NonNull public abstract Task<GetTokenResult> getIdToken(boolean forceRefresh);
    @NonNull public abstract Task<Void> reload();
    @NonNull public abstract Task<Void> reauthenticate(@NonNull AuthCredential credential);
    @NonNull public abstract Task<Void> updatePassword(@NonNull String password);
    @NonNull public abstract Task<Void> updateProfile(@NonNull UserProfileChangeRequest request);
    @NonNull public abstract Task<Void> sendEmailVerification();
}
