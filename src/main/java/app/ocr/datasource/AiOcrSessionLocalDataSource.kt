/*
 * Keeps each session's files in its own folder under the app's private files directory and copies
 * user-supplied content URIs into that folder. getSessionDir builds and creates the folder.
 * saveSourceInputs empties its data_source subfolder, copies every URI there, and returns the
 * source rewritten to FileProvider URIs that point at the copies. For source type 0 the copy goes
 * through copyFileFromUri, which turns images upright from their EXIF orientation; other types are
 * copied byte for byte. clearSession removes the folder from the bottom up and then deletes the
 * database row through sessionDao.
 */
package app.ocr.datasource

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import androidx.core.content.FileProvider
import app.config2.FileUtils
import app.config2.ImageSaver
import app.config2.UriNameResolver
import app.db.query.SessionDao
import app.logging.Logger as AppLogger
import kotlinx.coroutines.sync.Mutex
import app.util.FileProviderHelper
import com.pelvimex.aiocr.domain.models.ocr.AiOcrSessionInputSource
import java.io.File
import java.io.IOException
import java.util.UUID

class AiOcrSessionLocalDataSource(
    private val context: Context,
    val sessionDao: SessionDao,
) {
    val scope = Mutex()

    suspend fun clearSession(sessionId: String) {
        val sessionDir = getSessionDir(sessionId)
        if (sessionDir.exists()) {
            // walkBottomUp visits children before their parents, so each directory is already
            // empty when its own delete runs; failed deletes are ignored.
            sessionDir.walkBottomUp().forEach { it.delete() }
        }
        // The database row is removed even if some files could not be deleted.
        sessionDao.deleteSessionById(sessionId)
    }

    /**
     * Clears the session's data source directory, copies the source's URIs into it and returns
     * a copy of the source pointing at the copied files. If nothing was copied, returns null.
     */
    suspend fun saveSourceInputs(
        sessionId: String,
        source: AiOcrSessionInputSource,
    ): AiOcrSessionInputSource? {
        // getSessionDir creates the session folder if it is missing, so this resolves to
        // filesDir/text_recognize_sessions/<sessionId>/data_source.
        val dataSourceDir = File(getSessionDir(sessionId), SESSION_DATA_SOURCE_PATH)
        FileUtils.ensureDirectory(dataSourceDir)
        if (dataSourceDir.exists() && dataSourceDir.isDirectory) {
            // listFiles returns null on an I/O error, in which case nothing is deleted.
            val files = dataSourceDir.listFiles()
            if (files != null && files.isNotEmpty()) {
                for (child in files) {
                    // Stops at the first file that could not be deleted
                    if (child.isFile &&
                        (if (child.isFile) !child.delete() else child.isDirectory && !FileUtils.deleteRecursively(child))
                    ) {
                        break
                    }
                }
            }
        }

        // Source type 0 is copied with orientation correction, other types are copied as is
        return if (source.sourceType == 0) {
            saveImageInputSourceLocked(dataSourceDir, source)
        } else {
            val stableUris = mutableListOf<Uri>()
            source.sourceUris.forEach { value ->
                val inputUri = Uri.parse(value)
                // If two URIs resolve to the same name, for example scan.jpg, the second copy is
                // written as <uuid>_scan.jpg so the first is not overwritten.
                val name = resolveTargetName(inputUri)
                var target = File(dataSourceDir, name)
                if (target.exists()) {
                    target = File(dataSourceDir, "${UUID.randomUUID()}_$name")
                }
                // A failed copy is skipped silently, so the result can hold fewer URIs than the
                // input, in the same order as the input.
                if (FileUtils.copyUriToFile(context, inputUri, target)) {
                    // FileProvider throws IllegalArgumentException if the target lies outside the
                    // paths configured for this authority.
                    val managedUri = FileProvider.getUriForFile(
                        context,
                        FileProviderHelper.getAuthority(context),
                        target,
                    )
                    stableUris += managedUri
                }
            }
            // Null only when the input list was empty or every copy failed.
            if (stableUris.isEmpty()) {
                null
            } else {
                source.copy(sourceUris = stableUris.map { it.toString() })
            }
        }
    }

    /**
     * Builds the callable object with this data source and invokes it at once.
     */
    suspend fun deleteSession(sessionId: String) = DeleteSessionCoroutine(this, sessionId)()

    suspend fun saveInputSource(sessionId: String, source: AiOcrSessionInputSource) =
        SaveInputSourceCoroutine(this, sessionId, source)()

    /**
     * mkdirs is not checked, so callers may get back a File that does not exist.
     */
    fun getSessionDir(sessionId: String): File {
        val path = "${context.filesDir.absolutePath}/$SESSION_ROOT_DIR/$sessionId"
        val dir = File(path)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    // Helper to copy file and fix rotation
    fun copyFileFromUri(uri: Uri, destFile: File): Boolean {
        // First, check orientation (Exif)
        var rotation = 0
        // A first stream is opened only to read the EXIF orientation; the copy below opens a fresh
        // stream because this one has been consumed.
        try {
            context.contentResolver.openInputStream(uri).use { input ->
                val exif = ExifInterface(input!!)
                val orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
                )
                // Flip and transpose orientations fall to 0, so only pure rotations are corrected;
                // ORIENTATION_ROTATE_90 gives a 90 degree rotation.
                rotation = when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270
                    else -> 0
                }
            }
        } catch (e: IOException) {
            // On a read error the rotation stays 0, so the file is copied unchanged below.
            e.printStackTrace()
        }

        try {
            // If rotation is needed, decode and re-encode as JPEG; otherwise copy the bytes as is.
            context.contentResolver.openInputStream(uri)?.use { input ->
                if (rotation != 0) {
                    // decodeStream returns null for data it cannot decode; the null is passed to
                    // ImageSaver.saveBitmap, whose return value becomes the result.
                    val original = BitmapFactory.decodeStream(input)
                    val rotatedBitmap = if (original == null || original.width == 0 || original.height == 0) {
                        null
                    } else {
                        // createBitmap sizes its output to the rotated bounds, so a 4000x3000
                        // image rotated by 90 becomes 3000x4000; the last argument enables
                        // filtering.
                        val matrix = Matrix().apply { setRotate(rotation.toFloat(), 0f, 0f) }
                        Bitmap.createBitmap(
                            original,
                            0,
                            0,
                            original.width,
                            original.height,
                            matrix,
                            true
                        )
                    }
                    // The rotated output is always re-encoded as JPEG, whatever the input format.
                    return ImageSaver.saveBitmap(rotatedBitmap, destFile.absolutePath, Bitmap.CompressFormat.JPEG)
                } else {
                    return FileUtils.copyUriToFile(context, uri, destFile)
                }
            } ?: return false
        } catch (e: Exception) {
            AppLogger.setTagOnAllTrees("TextRecognizeSessionLocalDataSource")
            AppLogger.logError("copyFileFromUri: Exception: %s", e.message.toString())
            return FileUtils.copyUriToFile(context, uri, destFile)
        }
    }

    // Copy image (fix orientation) and return the new file, or null if the copy failed
    suspend fun saveSessionImage(sessionId: String, uri: Uri): File? {
        val sessionDir = getSessionDir(sessionId)
        // getSessionDir has already tried to create the folder, so this returns null only if that
        // failed.
        if (!sessionDir.exists()) return null

        // The .jpg extension is used even when copyFileFromUri ends up copying non-JPEG bytes
        // unchanged.
        val filename = UUID.randomUUID().toString() + ".jpg"
        val destFile = File(sessionDir, filename)

        val success = copyFileFromUri(uri, destFile)
        return if (success) destFile else null
    }

    /**
     * Same loop as the non-image branch of saveSourceInputs, except each copy goes through
     * copyFileFromUri for orientation correction.
     */
    suspend fun saveImageInputSourceLocked(
        dataSourceDir: File,
        source: AiOcrSessionInputSource,
    ): AiOcrSessionInputSource? {
        val stableUris = mutableListOf<Uri>()
        source.sourceUris.forEach { value ->
            val inputUri = Uri.parse(value)
            val name = resolveTargetName(inputUri)
            var target = File(dataSourceDir, name)
            if (target.exists()) {
                target = File(dataSourceDir, "${UUID.randomUUID()}_$name")
            }
            if (copyFileFromUri(inputUri, target)) {
                val managedUri = FileProvider.getUriForFile(
                    context,
                    FileProviderHelper.getAuthority(context),
                    target,
                )
                stableUris += managedUri
            }
        }
        return if (stableUris.isEmpty()) {
            null
        } else {
            source.copy(sourceUris = stableUris.map { it.toString() })
        }
    }

    private fun resolveTargetName(uri: Uri): String {
        // Taking File(it).name keeps only the last path segment, so a display name such as
        // a/b/c.png becomes c.png and the copy stays inside the target folder.
        val name = UriNameResolver.resolveDisplayName(context, uri)?.let { File(it).name }
        // An empty name, "." or ".." is replaced by a bare UUID with no extension.
        return if (name.isNullOrEmpty() || name == "." || name == "..") UUID.randomUUID().toString() else name
    }

    private companion object {
        private const val SESSION_ROOT_DIR = "text_recognize_sessions"
        private const val SESSION_DATA_SOURCE_PATH = "data_source"
    }
}
