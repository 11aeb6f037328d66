/*
 * Reads a session's saved HTML content from app-private storage. It returns null when the session
 * folder cannot be created or holds no content file.
 */
package app.ocr.datasource

import android.content.Context
import app.db.query.TextSessionDao
import kotlinx.coroutines.sync.Mutex
import java.io.File

class TextRecognizeSessionLocalDataSource(
    val context: Context,
    val dao: TextSessionDao
    ) {

    private val mutex = Mutex()

    suspend fun getSessionContent(sessionId: String): String?  {
        val rootFile = File(context.filesDir.absolutePath + "/text_recognize_sessions/$sessionId")
        // Creates the folder if it is absent, so a first read leaves an empty directory behind.
        if (!rootFile.exists()) {
            rootFile.mkdirs()
        }
        if (!rootFile.exists()) {
            return null
        }
        val contentFile = File(rootFile, "content.html")

        if (!contentFile.exists()) {
            return null
        }
        return contentFile.reader(Charsets.UTF_8).use { it.readText() }
    }
}
