/*
 * Drives the home screen's records panel and output actions through Robolectric, against a local
 * back end. Each test starts from a new signed-in user who has two stored sessions of two pages
 * each, one stamped three days ago and one stamped now. It then clicks through the records list,
 * the session "more" menu, copy, share and export, and checks the repository, the view model, the
 * clipboard, started intents, toasts and recorded print jobs. The helpers build on each other:
 * openSession and moreMenu call openRecords, then row to find the session's view, then click.
 * RecordingPrintManager stands in for PrintManager so that export can be checked without a print
 * service; it keeps the jobs in a companion list that setUp empties.
 */
package com.pelvimex.aiocr.ui.ocr

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ocr.model.TextRecognizeSessionVO.RecencyGroup
import com.pelvimex.aiocr.App
import com.pelvimex.aiocr.AppScreen
import com.pelvimex.aiocr.LocalBackendRule
import com.pelvimex.aiocr.MainActivity
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.appComponent
import com.pelvimex.aiocr.signInToBackend
import com.pelvimex.aiocr.waitFor
import com.pelvimex.aiocr.domain.models.ocr.AiOcrSession
import com.pelvimex.aiocr.domain.models.ocr.AiOcrSessionInputSource
import com.pelvimex.aiocr.domain.models.ocr.AiOcrTextPage
import com.pelvimex.aiocr.ui.TipsDialogFragment
import com.pelvimex.aiocr.ui.ocr.dialog.SessionRenameDialogFragment
import com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast

/**
 * Sessions and output (P1-P6) on the home screen as the app starts it: a user signed up through
 * the app's repository against the local back end, two sessions of two pages each stored through
 * the app's repositories, then the records panel, the "more" menu, copy and export used by clicks.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SessionsAndOutputTest.RecordingPrintManager::class])
class SessionsAndOutputTest {
    @get:Rule
    val backend = LocalBackendRule()

    private lateinit var app: App
    private lateinit var screen: AppScreen
    private lateinit var userId: String
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var fragment: TextRecognizeFragment
    /**
     * Read through the fragment on every access rather than cached, so it always follows the view
     * model the fragment currently holds.
     */
    private val model: AiOcrViewModel get() = fragment.aiOcrViewModel

    /**
     * One day in milliseconds; session timestamps below are offsets from now in these units, e.g.
     * 3 * day is 259,200,000 ms.
     */
    private val day = 86_400_000L
    /**
     * Set in setUp: older is stamped three days before now and newer at now, which puts them in
     * different recency sections of the records panel.
     */
    private lateinit var older: AiOcrSession
    private lateinit var newer: AiOcrSession

    /**
     * Records the print jobs handed to the print framework (it has no print service here; the
     * adapter is null, as Robolectric's WebView makes none).
     */
    @Implements(PrintManager::class)
    class RecordingPrintManager {
        /**
         * Replaces PrintManager.print: only the job name and attributes are kept, and the caller
         * receives null instead of a PrintJob.
         */
        @Implementation
        fun print(name: String, adapter: PrintDocumentAdapter?, attributes: PrintAttributes?): PrintJob? {
            jobs += name to attributes
            return null
        }

        companion object {
            /**
             * Lives in the companion, so it outlasts each test instance; setUp clears it so that
             * the export test can demand exactly one job with single().
             */
            val jobs = mutableListOf<Pair<String, PrintAttributes?>>()
        }
    }

    @Before
    fun setUp() {
        RecordingPrintManager.jobs.clear()
        app = RuntimeEnvironment.getApplication() as App
        // The nanoTime suffix gives each test a distinct account, and its id becomes the default
        // owner in storeSession.
        userId = signInToBackend("reader-${System.nanoTime()}@example.com").id

        val now = System.currentTimeMillis()
        // The sessions are stored before the screen starts, so home loads them on its first query.
        older = storeSession("Older notes", now - 3 * day, "<p>Alpha one</p>", "<p>Alpha two</p>")
        newer = storeSession("Newer notes", now, "<p>Beta one</p>", "<p>Beta two</p>")

        screen = AppScreen.start()
        controller = screen.controller
        fragment = screen.home
        // Home loads asynchronously: go on only once the user is logged in and both stored
        // sessions are in the adapter.
        waitFor { fragment.userViewModel.isLoggedIn && fragment.sessionAdapter.itemCount == 2 }
    }

    @After
    fun tearDown() = screen.close()

    /** A session whose pages are stored in the reverse of their order in the session. */
    private fun storeSession(title: String, modified: Long, vararg html: String, owner: String = userId): AiOcrSession {
        val id = "session-$title"
        val pages = html.mapIndexed { i, content -> AiOcrTextPage("$id-page-$i", 0, "content://pages/$i", content, modified, modified) }
        val source = AiOcrSessionInputSource("$id-source", AiOcrSessionInputSource.SOURCE_TYPE_IMAGE, listOf("content://pages/0"))
        val session = AiOcrSession(id, owner, title, pages.map { it.id }, source, modified, modified)
        // Blocks until both writes finish, so the data exists before the screen or a waitFor looks
        // for it.
        runBlocking {
            appComponent.textPageServiceProvider.get().exportText(pages.reversed())
            appComponent.aiOcrSessionRepositoryProvider.get().saveSession(session)
        }
        return session
    }

    /** Clicks after the buttons' throttle interval has passed. */
    private fun click(view: View) {
        // Idles the screen for 1750 ms first so that a click right after an earlier one is not
        // swallowed by the throttle; the 70 ms afterwards lets posted work run.
        screen.idle(1750)
        // performClick returns false when no click listener is attached, which fails the test
        // here.
        assertTrue(view.performClick())
        screen.idle(70)
    }

    private fun view(id: Int): View = fragment.requireView().findViewById(id)

    /** The row of the session titled [title] in the records panel. */
    private fun row(title: String): View {
        // The records list is nested: each child of records_list is a section with its own
        // recycler of rows. Only laid-out children are searched, and the search repeats inside
        // waitFor until a row whose tv_title equals the title appears.
        val sections = fragment.requireView().findViewById<RecyclerView>(R.id.records_list)
        var found: View? = null
        waitFor("row $title") {
            found = (0 until sections.childCount).asSequence()
                .map { sections.getChildAt(it).findViewById<RecyclerView>(R.id.recycler) }
                .flatMap { rows -> (0 until rows.childCount).asSequence().map { rows.getChildAt(it) } }
                .find { it.findViewById<TextView>(R.id.tv_title).text == title }
            found != null
        }
        // found is set by the predicate that made waitFor succeed.
        return found!!
    }

    private fun openRecords() {
        // The records button toggles, so it is clicked only when not yet activated; this keeps
        // openRecords harmless when several helpers call it in turn.
        if (!fragment.btnRecords.isActivated) click(view(R.id.btn_records))
        assertTrue(fragment.btnRecords.isActivated)
    }

    private fun openSession(session: AiOcrSession) {
        openRecords()
        click(row(session.title))
        waitFor("session ${session.title} shown") {
            // Requires both that the view model switched sessions and that the page adapter was
            // refilled to the session's page count.
            model.currentSession.value?.id == session.id && fragment.adapter.itemCount == session.pageIds.size
        }
    }

    /** Clicks an item of the "more" menu opened from the session's row. */
    private fun moreMenu(session: AiOcrSession, item: Int) {
        openRecords()
        click(row(session.title).findViewById(R.id.btn_more))
        // The popup belongs to the fragment's sessionItemMoreMenu and must exist once the row's
        // more button was clicked.
        val menu = fragment.sessionItemMoreMenu.popupWindow!!
        assertTrue(menu.isShowing)
        click(menu.contentView.findViewById(item))
    }

    /**
     * Reads straight from the repository, bypassing the UI, so tests check what was persisted; the
     * delete test relies on it returning null for a removed id.
     */
    private fun storedSession(id: String) = runBlocking { appComponent.aiOcrSessionRepositoryProvider.get().findSession(id) }

    @Test
    fun recordsPanelListsSessionsByDateOpensOneGoesHomeAndOffersTheSourcePopup() {
        openRecords()
        val sections = view(R.id.records_list) as RecyclerView
        waitFor("sections") { sections.childCount == 2 }
        val headers = (0 until 2).map { sections.getChildAt(it).findViewById<TextView>(R.id.vocabulary_instance).text.toString() }
        // newer (now) falls under today and older (three days ago) under the before-one-week
        // header.
        assertEquals(listOf(app.getString(R.string.section_today), app.getString(R.string.section_sessions_before_one_week)), headers)

        click(row(older.title))
        waitFor("older session shown") { model.currentSession.value?.id == older.id && fragment.adapter.itemCount == 2 }
        // Tags are stripped and whitespace trimmed; Alpha one comes before Alpha two because of
        // pageIds, although the pages were stored reversed.
        assertEquals(listOf("Alpha one", "Alpha two"),
            fragment.adapter.currentList.map { it.pageContent.replace(Regex("<[^>]*>"), "").trim() })
        // row is looked up again each time because the list may rebind the session to a different
        // view.
        waitFor("row selected") { row(older.title).isSelected }
        assertFalse(row(newer.title).isSelected)

        click(view(R.id.btn_home_page))
        waitFor("home") { model.currentSession.value == null && fragment.homePage.visibility == View.VISIBLE }

        click(view(R.id.btn_change_input_source))
        val popup = fragment.popupMenu!!.popupWindow!!
        assertTrue(popup.isShowing)
        click(popup.contentView.findViewById(R.id.btn_pdf))
        // The PDF item must start a document picker for a result and close the popup.
        val picker = shadowOf(controller.get()).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.action)
        assertFalse(popup.isShowing)
    }

    @Test
    fun renameSavesANewTitleAndRefusesAnEmptyOne() {
        moreMenu(older, R.id.menu_item_more_rename_win)
        val dialog = waitForRenameDialog()
        val input = dialog.requireView().findViewById<EditText>(R.id.input_name)
        // The dialog opens prefilled with the current title.
        assertEquals(older.title, input.text.toString())
        input.setText("Shopping list")
        click(dialog.requireView().findViewById(R.id.btn_confirm))
        waitFor("title saved") { storedSession(older.id)?.title == "Shopping list" }
        // row fails when nothing matches; runCatching turns that into false so that waitFor can
        // retry until the renamed row is bound.
        waitFor("row renamed") { runCatching { row("Shopping list") }.isSuccess }

        // The stored copy is used because its title is now "Shopping list", which row needs in
        // order to find the view.
        moreMenu(storedSession(older.id)!!, R.id.menu_item_more_rename_win)
        val again = waitForRenameDialog()
        val emptied = again.requireView().findViewById<EditText>(R.id.input_name)
        emptied.setText("")
        // With the field emptied, the old title remains as the hint, the clear button is hidden
        // and confirm is disabled.
        assertEquals("Shopping list", emptied.hint.toString())
        assertEquals(View.GONE, again.requireView().findViewById<View>(R.id.btn_clear).visibility)
        val confirm = again.requireView().findViewById<View>(R.id.btn_confirm)
        assertFalse(confirm.isEnabled)
        // The disabled confirm still handles the click: it shows the enter-a-filename toast and
        // leaves the dialog open.
        click(confirm)
        assertEquals(app.getString(R.string.toast_enter_a_filename), ShadowToast.getTextOfLatestToast())
        assertTrue(again.dialog!!.isShowing)
        // Gives any late save time to run before checking that the title is unchanged.
        screen.idle(1400)
        assertEquals("Shopping list", storedSession(older.id)?.title)
    }

    private fun waitForRenameDialog(): SessionRenameDialogFragment {
        var dialog: SessionRenameDialogFragment? = null
        waitFor("rename dialog") {
            // The dialog is looked up in home's parent fragment manager; only an instance whose
            // dialog is showing counts, which skips an earlier dismissed one that is still
            // attached.
            dialog = fragment.parentFragmentManager.fragments.filterIsInstance<SessionRenameDialogFragment>()
                .find { it.dialog?.isShowing == true }
            dialog != null
        }
        return dialog!!
    }

    @Test
    fun deleteAfterConfirmingRemovesTheOpenSessionAndGoesHome() {
        openSession(newer)
        moreMenu(newer, R.id.menu_item_more_delete_win)
        val tips = fragment.childFragmentManager.findFragmentByTag("TipsDialogFragment") as TipsDialogFragment
        screen.idle(70)
        // Opening the confirmation deletes nothing yet.
        assertNotNull(storedSession(newer.id))
        val confirm = tips.requireView().findViewById<TextView>(R.id.btn_confirm)
        assertEquals(app.getString(R.string.delete), confirm.text.toString())
        click(confirm)
        waitFor("session deleted") { storedSession(newer.id) == null }
        // After deletion, the open session is cleared and only older remains in the list.
        waitFor("home") { model.currentSession.value == null && fragment.sessionAdapter.itemCount == 1 }
        assertNotNull(storedSession(older.id))
    }

    @Test
    fun shareSendsTheSessionsTextInPageOrder() {
        moreMenu(older, R.id.menu_item_more_share)
        var started: Intent? = null
        waitFor("share intent") { started = shadowOf(app).nextStartedActivity; started != null }
        assertEquals(Intent.ACTION_CHOOSER, started!!.action)
        @Suppress("DEPRECATION")
        val send = started!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(older.title, send.getStringExtra(Intent.EXTRA_SUBJECT))
        val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
        // Alpha one's index must be non-negative and below Alpha two's, which proves both are
        // present and in page order; the text serves as the failure message.
        assertTrue(text, text.indexOf("Alpha one") in 0 until text.indexOf("Alpha two"))
    }

    @Test
    fun copyPutsBothPagesOnTheClipboard() {
        openSession(newer)
        click(view(R.id.btn_copy))
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        waitFor("clip") { clipboard.primaryClip != null }
        val item = clipboard.primaryClip!!.getItemAt(0)
        // The plain text is trimmed and runs of newlines are collapsed, so the check holds
        // whatever number of newlines separates the pages.
        assertEquals("Beta one\nBeta two", item.text.toString().trim().replace(Regex("\n+"), "\n"))
        // The HTML form must also hold both pages, with Beta one first.
        assertTrue(item.htmlText, item.htmlText.indexOf("Beta one") in 0 until item.htmlText.indexOf("Beta two"))
        waitFor("toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.success_to_copy_to_clipboard) }
    }

    @Test
    fun copyOfMoreThanAHundredPagesShowsTheTipsDialogInstead() {
        // 101 pages, one more than a hundred; the spread array passes each page's HTML as a
        // vararg.
        val large = storeSession("Large", System.currentTimeMillis(), *Array(101) { "<p>Line $it</p>" })
        openSession(large)
        click(view(R.id.btn_copy))
        waitFor("tips dialog") { fragment.childFragmentManager.findFragmentByTag("TipsDialogFragment") != null }
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The tips dialog appears in place of the copy, so no clip is set.
        assertNull(clipboard.primaryClip)
    }

    @Test
    fun exportPrintsTheSessionsJoinedPagesAsA4() {
        openSession(older)
        click(view(R.id.btn_export))
        waitFor("print web view") { fragment.printWebView != null }
        val webView = shadowOf(fragment.printWebView!!)
        val html = webView.lastLoadDataWithBaseURL.data
        // The page-break marker must lie between the first page's text and the second page's text.
        val pageBreak = html.indexOf("page-break-before: always")
        assertTrue(html, html.indexOf("Alpha one") in 0 until pageBreak)
        assertTrue(html, pageBreak < html.indexOf("Alpha two"))

        // Robolectric's WebView loads nothing: finish the page load as the engine would.
        webView.webViewClient.onPageFinished(fragment.printWebView!!, "about:blank")
        // Exactly one job must be recorded, named with the session's title and with A4 media size.
        val (name, attributes) = RecordingPrintManager.jobs.single()
        assertEquals(older.title, name)
        assertEquals(PrintAttributes.MediaSize.ISO_A4, attributes!!.mediaSize)
    }

    @Test
    fun sessionsAreGroupedByAgeNewestFirstOnlyTheUsersAndNoneOlderThanAMonth() {
        val now = System.currentTimeMillis()
        // Ten minutes on either side of each boundary keeps every case clear of the time that
        // passes during the test.
        val margin = 600_000L
        storeSession("Almost a day", now - day + margin)
        storeSession("Just over a day", now - day - margin)
        storeSession("Almost a week", now - 7 * day + margin)
        storeSession("Just over a week", now - 7 * day - margin)
        storeSession("Almost a month", now - 30 * day + margin)
        storeSession("Just over a month", now - 30 * day - margin)
        storeSession("Someone else's", now, owner = "someone-else")
        // Seven of this user's sessions remain: newer, older, "Almost a day", "Just over a day",
        // "Almost a week", "Just over a week" and "Almost a month". "Just over a month" and the
        // one owned by someone-else must be left out, or the sum would exceed 7.
        waitFor("groups") { model.sessionVOList.value.sumOf { it.first.size } == 7 }
        val groups = model.sessionVOList.value.map { (sessions, group) -> group to sessions.map { it.title } }
        // Groups come newest first, as do the sessions within them. For example, now - day + 10
        // min stays TODAY, while now - day - 10 min lands in BEFORE_WEEK next to older at three
        // days.
        assertEquals(
            listOf(
                RecencyGroup.TODAY to listOf(newer.title, "Almost a day"),
                RecencyGroup.BEFORE_WEEK to listOf("Just over a day", older.title, "Almost a week"),
                RecencyGroup.BEFORE_MONTH to listOf("Just over a week", "Almost a month"),
            ),
            groups,
        )

        openRecords()
        val sections = view(R.id.records_list) as RecyclerView
        // One section per non-empty group, in the same order as the view model's list.
        waitFor("three sections") { sections.childCount == 3 }
        assertEquals(
            listOf(R.string.section_today, R.string.section_sessions_before_one_week, R.string.section_sessions_before_one_month)
                .map { app.getString(it) },
            (0 until 3).map { sections.getChildAt(it).findViewById<TextView>(R.id.vocabulary_instance).text.toString() },
        )
    }

    @Test
    fun joinedPagesKeepOneStyleBlockAndBreakPagesForPrint() {
        val style = "<style>p { color: red; }</style>"
        val pages = listOf(style + "<p>One</p>", style + "<p>Two</p>", "<p>Three</p>")
            .mapIndexed { i, html -> AiOcrTextPage("p$i", 0, "", html) }

        // The first page's style block is kept, and the same block repeated at the start of page
        // two is dropped. Each page after the first follows a newline, a page-break div and
        // another newline.
        val printed = AiOcrViewModel.joinPageHtml(pages)
        assertEquals(
            style + "<p>One</p>\n" +
                "<div style=\"page-break-before: always;\"></div>\n<p>Two</p>\n" +
                "<div style=\"page-break-before: always;\"></div>\n<p>Three</p>",
            printed,
        )
        // joinPageContents ends every page with a newline, including the last, and adds no page
        // breaks.
        assertEquals("<p>One</p>\n<p>Two</p>\n<p>Three</p>\n", AiOcrViewModel.joinPageContents(pages))
        // No pages yield an empty string.
        assertEquals("", AiOcrViewModel.joinPageHtml(emptyList()))
    }
}
