/*
 * Holds a user record with an id, a Firebase uid, an optional concatEmail and a creation time.
 */
package com.pelvimex.aiocr.domain.models

data class NoteinFirebaseUser(
    val id: String,
    val firebaseUid: String,
    val concatEmail: String?,
    val creationTime: Long
) {
    companion object {
        private const val TAG = "NoteinFirebaseUser"
    }
}
