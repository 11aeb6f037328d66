/*
 * Checks that starting the home screen moves a legacy text session into the AI OCR store. The test
 * signs in, inserts a raw row into the legacy table, writes that session's content HTML file and
 * clears the setup wizard flag, all before launching the activity. It then polls for the migrated
 * session and checks its owner, title and pages in order. Last, it polls until the legacy session
 * list is empty.
 */
package com.pelvimex.aiocr.ui.ocr.viewmodel

import androidx.datastore.preferences.core.edit
import app.datastore.userIrrelevantDataStore
import app.prefs.PrefKeys
import com.google.firebase.auth.FirebaseAuth
import com.pelvimex.aiocr.LocalBackendRule
import com.pelvimex.aiocr.MainActivity
import com.pelvimex.aiocr.appComponent
import com.pelvimex.aiocr.signInToBackend
import com.pelvimex.aiocr.waitFor
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * O12: a legacy text session (a row of the old table and its content.html) becomes an AI OCR
 * session of the signed-in user, one page per part between dividers, when the OCR view model of
 * home starts; the legacy session is then marked deprecated.
 */
@RunWith(RobolectricTestRunner::class)
class LegacySessionMigrationTest {
    @get:Rule
    val backend = LocalBackendRule()

    /**
     * Sign-in state lives in a process-wide instance, so signing out leaves no user behind for the
     * next test.
     */
    @After
    fun signOut() = FirebaseAuth.getInstance().signOut()

    @Test
    fun legacySessionIsMigratedOnStart() {
        val app = RuntimeEnvironment.getApplication()
        val user = signInToBackend()
        val source = """{"id":"source-1","sourceType":0,"sourceUris":[],"cursor":0}"""
        // The values are positional, so they must follow the legacy table's column order. The id
        // must match the folder name written below.
        appComponent.aiOcrDatabaseProvider.get().openHelper.writableDatabase.execSQL(
            "INSERT INTO TextRecognizeSessionEntity VALUES (?, ?, ?, ?, ?, ?, ?)", arrayOf("legacy-1", "Old notes", "md5", source, 1L, 2L, 0))
        // One hr divider splits the content into two parts, hence two pages.
        File(app.filesDir, "text_recognize_sessions/legacy-1").apply { mkdirs() }
            .resolve("content.html").writeText("<p>First part</p><hr><p>Second part</p>")
        // Written before the activity is built, so the launch reads the flag already cleared.
        runBlocking { app.userIrrelevantDataStore.edit { it[PrefKeys.canShowSetupWizard] = false } }

        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val sessions = appComponent.aiOcrSessionRepositoryProvider.get()
        // Migration runs asynchronously after the activity starts, so the session is polled for
        // rather than read once.
        waitFor("the migrated session") { runBlocking { sessions.findSession("legacy-1") } != null }
        val session = runBlocking { sessions.findSession("legacy-1") }!!
        assertEquals(user.id, session.userId)
        assertEquals("Old notes", session.title)
        val pages = runBlocking { appComponent.textPageServiceProvider.get().getPages(session.pageIds) }
            .sortedBy { session.pageIds.indexOf(it.id) }
        assertEquals(2, pages.size)
        assertTrue(pages[0].content, pages[0].content.contains("First part"))
        assertTrue(pages[1].content, pages[1].content.contains("Second part"))
        // The legacy session counts as deprecated once it no longer appears in getSessions'
        // results.
        waitFor("the legacy session deprecated") {
            runBlocking { appComponent.textRecognizeSessionProvider.get().getSessions() }.isEmpty()
        }
        // Takes the activity through the rest of its lifecycle so it is torn down before the next
        // test.
        controller.pause().stop().destroy()
    }
}
