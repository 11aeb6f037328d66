// Stand-in for Firebase Storage's StreamDownloadTask (com.google.firebase:firebase-storage is not
// served here): opens the object's local file; a missing object fails the task.
package com.google.firebase.storage

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream

class StreamDownloadTask internal constructor(private val file: File) :
    StorageTask<StreamDownloadTask.TaskSnapshot>() {

    class TaskSnapshot internal constructor(val stream: InputStream)

    override fun run(): TaskSnapshot {
        if (!file.isFile) throw FileNotFoundException("Object does not exist at location: $file")
        return TaskSnapshot(FileInputStream(file))
    }
}
