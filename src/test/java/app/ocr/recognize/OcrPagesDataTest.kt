package app.ocr.recognize

import com.google.firebase.auth.FirebaseAuth
import com.pelvimex.aiocr.LocalBackendRule
import com.pelvimex.aiocr.appComponent
import com.pelvimex.aiocr.domain.models.ocr.AiOcrSession
import com.pelvimex.aiocr.printedPage
import com.pelvimex.aiocr.signInToBackend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * The data part of O1-O7: page images go through DocumentRepository / OcrApi to the back end and
 * come back as HTML stored as pages of a session; with no AI quota left the answer is 500005. The
 * recognizer is built from AppComponent's providers as ViewModelFactoryMap builds it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OcrPagesDataTest {
    @get:Rule
    val backend = LocalBackendRule()

    private val sessions get() = appComponent.aiOcrSessionRepositoryProvider.get()
    private val pages get() = appComponent.textPageServiceProvider.get()
    private val recognizer by lazy {
        AiOcrRecognizer(appComponent.vertexRepositoryProvider.get(), pages, sessions,
            appComponent.remoteConfigSourceProvider.get(), RuntimeEnvironment.getApplication())
    }

    @After
    fun signOut() = FirebaseAuth.getInstance().signOut()

    private suspend fun newSession(userId: String) =
        AiOcrSession("session-1", userId, "Scan", emptyList(), creationTime = 1, lastModificationTime = 1)
            .also { sessions.saveSession(it) }

    private suspend fun recognize(userId: String, vararg lines: List<String>, last: Boolean = true) = recognizer.recognizeImageBatch(
        userId, "en", "file:///scan.pdf", "scan.pdf", null, 0 to lines.size, lines.map { printedPage(it) }, userId, "session-1", last,
    )

    @Test
    fun printedTextComesBackAsHtmlStoredAsAPageOfTheSession() = runBlocking {
        val user = signInToBackend()
        newSession(user.id)

        assertEquals("0", recognize(user.id, listOf("INVOICE NUMBER 4711", "TOTAL AMOUNT DUE")))

        val session = sessions.findSession("session-1")!!
        val page = pages.getPages(session.pageIds).single()
        assertTrue(page.content, page.content.contains("INVOICE NUMBER 4711"))
        assertTrue(page.content, page.content.contains("TOTAL AMOUNT DUE"))
    }

    @Test
    fun noQuotaLeftIsAnswered500005() = runBlocking {
        // a user with 5 credits: the first page costs more than that, the page after it is refused
        backend.backend.newUserCredits = 5
        val user = signInToBackend()
        newSession(user.id)
        assertEquals("500005", recognize(user.id, listOf("FIRST PAGE TEXT"), listOf("REFUSED PAGE")))
        val stored = pages.getPages(sessions.findSession("session-1")!!.pageIds)
        assertEquals(2, stored.size)
        assertTrue(stored.any { it.content.contains("FIRST PAGE TEXT") })

        // a request with no quota at all: 500005 while batches remain, the back end's 500001 on the last
        assertEquals("500005", recognize(user.id, listOf("MORE"), last = false))
        assertEquals("500001", recognize(user.id, listOf("MORE"), last = true))
    }
}
