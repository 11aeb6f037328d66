/*
 * User record linking an id to a Firebase uid, with an optional email and creation time.
 */
package com.pelvimex.aiocr.data.db.entity

data class NoteinFirebaseUserEntity(
    val id: String,
    val firebaseUid: String,
    val concatEmail: String?,
    val creationTime: Long,
) {
    companion object {
        private const val TAG = "NoteinFirebaseUserEntity"

        /**
         * Shared instance with empty strings and zero creation time; concatEmail is an empty
         * string here, not null.
         */
        val DUMMY = NoteinFirebaseUserEntity(
            id = "",
            firebaseUid = "",
            concatEmail = "",
            creationTime = 0,
        )
    }
}
