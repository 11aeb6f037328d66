// Stand-in for Firebase Auth's UserProfileChangeRequest (com.google.firebase:firebase-auth is not
// served here). Only the fields that were set are changed by FirebaseUser.updateProfile.
package com.google.firebase.auth

import android.net.Uri

class UserProfileChangeRequest private constructor(
    internal val displayName: String?,
    internal val displayNameSet: Boolean,
    internal val photoUri: Uri?,
    internal val photoUriSet: Boolean,
) {
    class Builder {
        private var displayName: String? = null
        private var displayNameSet = false
        private var photoUri: Uri? = null
        private var photoUriSet = false

        fun setDisplayName(displayName: String?): Builder = apply {
            this.displayName = displayName
            displayNameSet = true
        }

        fun setPhotoUri(photoUri: Uri?): Builder = apply {
            this.photoUri = photoUri
            photoUriSet = true
        }

        fun build() = UserProfileChangeRequest(displayName, displayNameSet, photoUri, photoUriSet)
    }
}
