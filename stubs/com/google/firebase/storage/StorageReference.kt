// Stand-in for Firebase Storage's StorageReference (com.google.firebase:firebase-storage is not
// served here). Firebase Storage is a remote service; the stand-in serves each object from a local
// file, <files dir>/firebase-storage/<bucket>/<path>.
package com.google.firebase.storage

import android.content.Context
import java.io.File

class StorageReference internal constructor(
    private val context: Context,
    private val bucket: String,
    /** The object's path in its bucket, e.g. "images/photo.jpg". */
    val path: String,
) {
    internal val file: File
        get() = File(context.filesDir, "firebase-storage/$bucket/${path.trimStart('/')}")

    /** Starts reading the object; the task's snapshot holds the open stream. */
    fun getStream(): StreamDownloadTask = StreamDownloadTask(file).also { it.start() }

    override fun equals(other: Any?) =
        other is StorageReference && other.bucket == bucket && other.path == path

    override fun hashCode() = 31 * bucket.hashCode() + path.hashCode()

    override fun toString() = "gs://$bucket/${path.trimStart('/')}"
}
