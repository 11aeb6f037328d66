// Stand-in for the app's back end (its AI page-to-HTML step): Debian's tesseract recognizes the
// text instead of the real server's AI model; a small in-process replacement, not the real server.
package backend

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartReader
import okio.buffer
import okio.source
import java.io.File
import java.io.InputStream

/** One `files` part of an images-to-html request. */
internal class ImageFile(val slot: Int, val fileName: String, val bytes: ByteArray)

/** The parts of an images-to-html body: image files and the metadata JSON of each slot, in order. */
internal class OcrRequest(val files: List<ImageFile>, val metadata: List<String>)

internal fun readOcrRequest(contentType: String, body: InputStream): OcrRequest {
    val boundary = contentType.toMediaType().parameter("boundary") ?: error("no multipart boundary")
    val files = mutableListOf<ImageFile>()
    val metadata = mutableListOf<String>()
    MultipartReader(body.source().buffer(), boundary).use { reader ->
        while (true) {
            val part = reader.nextPart() ?: break
            val disposition = part.headers["Content-Disposition"].orEmpty()
            val name = Regex("""(?:^|;)\s*name="([^"]*)"""").find(disposition)?.groupValues?.get(1)
            val fileName = Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1)
            val bytes = part.body.readByteArray()
            when (name) {
                "files" -> {
                    val slot = Regex("""(\d+)\.\w+$""").find(fileName.orEmpty())?.groupValues?.get(1)?.toInt()
                    files += ImageFile(slot ?: files.size, fileName.orEmpty(), bytes)
                }
                "metadata" -> metadata += bytes.decodeToString()
            }
        }
    }
    return OcrRequest(files.sortedBy { it.slot }, metadata)
}

internal object Tesseract {
    private val languages = mapOf(
        "en" to "eng", "auto" to "eng", "de" to "deu", "fr" to "fra", "it" to "ita", "ja" to "jpn",
        "ko" to "kor", "pt" to "por", "es" to "spa", "zh-rCN" to "chi_sim", "zh-rTW" to "chi_tra",
    )

    private val installed: Set<String> by lazy {
        runCatching {
            val p = ProcessBuilder("tesseract", "--list-langs").redirectErrorStream(true).start()
            p.inputStream.bufferedReader().readLines().drop(1).map { it.trim() }.toSet().also { p.waitFor() }
        }.getOrDefault(emptySet())
    }

    /** The tesseract language for the client's lang, or eng when its traineddata is not installed. */
    fun language(lang: String?): String = languages[lang]?.takeIf { it in installed } ?: "eng"

    /** Recognized text of an image, or a failure carrying tesseract's error text. */
    fun recognize(image: ByteArray, language: String): Result<String> {
        val input = File.createTempFile("ocr-", ".jpeg")
        val errors = File.createTempFile("ocr-", ".err")
        try {
            input.writeBytes(image)
            val p = ProcessBuilder("tesseract", input.path, "stdout", "-l", language)
                .redirectError(errors).start()
            val text = p.inputStream.bufferedReader().readText()
            return if (p.waitFor() == 0) Result.success(text)
            else Result.failure(RuntimeException(errors.readText().trim().ifEmpty { "tesseract failed" }))
        } catch (e: Exception) {
            return Result.failure(e)
        } finally {
            input.delete()
            errors.delete()
        }
    }
}

/** One `<p>` per non-blank line of the recognized text, HTML-escaped. */
internal fun textToHtml(text: String): String =
    text.lines().filter { it.isNotBlank() }.joinToString("") { "<p>${escapeHtml(it.trim())}</p>" }

private fun escapeHtml(s: String) = buildString {
    for (c in s) when (c) {
        '&' -> append("&amp;"); '<' -> append("&lt;"); '>' -> append("&gt;")
        '"' -> append("&quot;"); '\'' -> append("&#39;"); else -> append(c)
    }
}

internal fun billableCharacters(text: String): Long = text.count { !it.isWhitespace() }.coerceAtLeast(1).toLong()
