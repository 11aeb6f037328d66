/*
 * Runs the app's OCR flows end to end in Robolectric with native graphics: importing images,
 * camera shots and PDFs (encrypted ones included), continuing, rescanning, replacing and deleting
 * pages, cancelling batches, choosing a language, the AI testing notice, review requests, quota
 * refusals and back-end error codes. Most tests start through signedIn, which also records the
 * screen for tearDown. They then drive home with AppScreen helpers (click, answer,
 * confirmPageSelector, waitForPages) and read results from its view model. Remote Config is
 * changed only through config, which marks the change so that tearDown restores the defaults after
 * closing the screen. Recognized HTML is compared through text.
 */
package com.pelvimex.aiocr.ui.ocr

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import android.widget.EditText
import androidx.datastore.preferences.core.edit
import androidx.recyclerview.widget.RecyclerView
import app.datastore.userIrrelevantDataStore
import app.prefs.PrefKeys
import com.pelvimex.aiocr.AppScreen
import com.pelvimex.aiocr.LocalBackendRule
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.appComponent
import com.pelvimex.aiocr.printedPage
import com.pelvimex.aiocr.setRemoteConfig
import com.pelvimex.aiocr.waitFor
import com.pelvimex.aiocr.domain.models.ocr.AiOcrSessionInputSource
import com.pelvimex.aiocr.ui.TipsDialogFragment
import com.pelvimex.aiocr.ui.notelist.PdfPasswordDialogFragment
import com.pelvimex.aiocr.ui.ocr.dialog.AiFeaturePublicTestingDialogFragment
import com.pelvimex.aiocr.ui.ocr.dialog.ReplacePageSelectorDialogFragment
import com.pelvimex.aiocr.ui.ocr.dialog.ScannedPageSelectDialogFragment
import com.pelvimex.aiocr.ui.ocr.view.AiOcrRichEditor
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** The OCR jobs O1-O11 and the rules they rest on, through home (TextRecognizeFragment) as the app starts it, tesseract on the local back end. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TextRecognizeFragmentTest {
    @get:Rule
    val backend = LocalBackendRule()

    /**
     * Null until a test starts the app, so tearDown closes a screen only if one was started.
     */
    private var screen: AppScreen? = null
    /**
     * Set by config so that tearDown resets Remote Config only after a test changed it.
     */
    private var configChanged = false

    @After
    fun tearDown() {
        screen?.close()
        // Firebase outlives one test's App: put Remote Config back to the app's defaults.
        if (configChanged) setRemoteConfig()
    }

    private fun config(vararg values: Pair<String, Any>) {
        configChanged = true
        setRemoteConfig(*values)
    }

    /**
     * Records the screen before signing in, so it is closed even if sign-in fails.
     */
    private fun signedIn(): AppScreen = AppScreen.start().also { screen = it; it.signIn() }

    /**
     * Upper-casing makes matches case-insensitive, and each tag becomes a space so that words from
     * separate elements stay apart, e.g. "<p>Hello</p><p>World</p>" becomes " HELLO  WORLD ".
     * Content that starts with a tag therefore starts with a space.
     */
    private fun text(html: String) = html.uppercase().replace(Regex("<[^>]*>"), " ")

    /** A session of two images, page 1 recognized from the page selector. */
    private fun imageSession(s: AppScreen) {
        s.click(R.id.btn_import_photos, s.home)
        s.answer(AppScreen.picked(AppScreen.image("HELLO WORLD"), AppScreen.image("SECOND PAGE")))
        // Only the first image is recognized, which leaves SECOND PAGE in the source for the
        // continue and replace tests.
        s.confirmPageSelector(all = false)
        s.waitForPages(1)
    }

    @Test
    fun o1_galleryPickCreatesSessionWithTheImagesText() {
        val s = signedIn()
        s.click(R.id.btn_import_photos, s.home)
        s.answer(AppScreen.picked(AppScreen.image("HELLO WORLD")))
        s.confirmPageSelector(all = false)
        val pages = s.waitForPages(1)
        assertTrue(pages[0].content, text(pages[0].content).contains("HELLO WORLD"))
        // Image imports get a title that starts with "Image ".
        assertTrue(s.vm.currentSession.value!!.title.startsWith("Image "))
    }

    @Test
    fun pageSelectorPreviewsAnImageOfTheThumbnailsOwnSize() {
        val s = signedIn()
        // A square PNG exactly preview_thumbnail_size on each side, written to app storage and
        // picked by file URI.
        val side = s.activity.resources.getDimensionPixelSize(R.dimen.preview_thumbnail_size)
        val file = File(s.activity.filesDir, "square.png")
        file.outputStream().use { Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        s.click(R.id.btn_import_photos, s.home)
        s.answer(AppScreen.picked(Uri.fromFile(file)))
        val selector = s.waitForTop<ScannedPageSelectDialogFragment>()
        waitFor("the preview") { selector.preview.drawable is BitmapDrawable }
        // The shown bitmap must still be usable, not recycled.
        assertFalse((selector.preview.drawable as BitmapDrawable).bitmap.isRecycled)
    }

    @Test
    fun o2_cameraTakesThePhotoWhenNoDocumentScannerIsThere() {
        // The document scanner is switched on in config, yet the camera's capture intent must
        // still be used.
        config("rconfig_enable_doc_scanner" to true)
        val s = signedIn()
        s.click(R.id.btn_import_camera, s.home)
        val request = s.answer(null) { AppScreen.takePhoto(it, AppScreen.image("CAMERA SHOT")) }
        // The app falls back to the plain image-capture action, which the test answers with a
        // photo of CAMERA SHOT.
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, request.action)
        s.confirmPageSelector(all = false)
        val pages = s.waitForPages(1)
        assertTrue(pages[0].content, text(pages[0].content).contains("CAMERA SHOT"))
    }

    @Test
    fun o3_encryptedPdfAsksThePasswordAgainWhenWrongThenRecognizesPages1And2() {
        val s = signedIn()
        s.click(R.id.btn_import_pdf, s.home)
        s.answer(Intent().setData(AppScreen.pdf("PAGE ONE", "PAGE TWO", password = "open-me")))
        var dialog = s.waitForTop<PdfPasswordDialogFragment>()
        dialog.inputPassword.setText("wrong")
        s.click(R.id.btn_confirm, dialog)
        // A wrong password must bring up a new dialog instance with a view, not the old one,
        // together with the encrypted-file toast, and must create no session.
        waitFor("the password dialog again") { s.top is PdfPasswordDialogFragment && s.top !== dialog && s.top.view != null }
        assertEquals(s.home.getString(R.string.encrypted_file), ShadowToast.getTextOfLatestToast())
        assertTrue(s.vm.currentSession.value == null)
        dialog = s.top as PdfPasswordDialogFragment
        dialog.inputPassword.setText("open-me")
        s.click(R.id.btn_confirm, dialog)
        // all = true recognizes every page of the document, so both are expected.
        s.confirmPageSelector(all = true)
        val pages = s.waitForPages(2)
        assertTrue(text(pages[0].content), text(pages[0].content).contains("PAGE ONE"))
        assertTrue(text(pages[1].content), text(pages[1].content).contains("PAGE TWO"))
    }

    @Test
    fun o4_continueRecognizesTheNextPageOfTheSource() {
        val s = signedIn()
        imageSession(s)
        // Continue goes on to the source's next unrecognized page.
        s.click(R.id.btn_continue_page, s.home)
        s.confirmPageSelector(all = false)
        val pages = s.waitForPages(2)
        assertTrue(text(pages[0].content).contains("HELLO WORLD"))
        assertTrue(text(pages[1].content), text(pages[1].content).contains("SECOND PAGE"))
    }

    @Test
    fun o5_rescanRecognizesThePagesAgain() {
        val s = signedIn()
        imageSession(s)
        val page = s.vm.pages.value.single()
        // The edit replaces the recognized text, so that "HELLO" can later only come from a new
        // recognition.
        s.vm.scheduleContentUpdate(page.id, android.text.SpannableString("edited"), 0)
        waitFor("edited page") { !text(s.vm.pages.value.single().content).contains("HELLO") }
        s.click(R.id.btn_rescan, s.home)
        waitFor("page recognized again") { text(s.vm.pages.value.single().content).contains("HELLO WORLD") }
        // The rescan overwrites the content in place: the page keeps its id.
        assertEquals(page.id, s.vm.pages.value.single().id)
    }

    @Test
    fun o6_replaceTextPage1WithSourcePage2() {
        val s = signedIn()
        imageSession(s)
        s.click(R.id.btn_retry, s.home)
        val dialog = s.waitForTop<ReplacePageSelectorDialogFragment>()
        // Forward moves the selector to source page 2 before confirming; the session keeps a
        // single page whose text is replaced.
        s.click(R.id.btn_page_forward, dialog)
        s.click(R.id.btn_confirm, dialog)
        waitFor("page 1 replaced") { text(s.vm.pages.value.single().content).contains("SECOND PAGE") }
    }

    @Test
    fun o7_deleteInAnEmptyPageEditorDeletesThePage() {
        val s = signedIn()
        val editor = focusedPageEditor(s)
        // Delete is sent on an editor already emptied; this removes the page from both the page
        // list and the session's pageIds.
        editor.setText("")
        editor.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
        waitFor("page deleted") { s.vm.pages.value.isEmpty() && s.vm.currentSession.value!!.pageIds.isEmpty() }
    }

    @Test
    fun pageTypedIntoInEditModeKeepsTheTextAfterHomeAndReopeningTheSession() {
        val s = signedIn()
        val editor = focusedPageEditor(s)
        // The cursor is put at the start, so the typed X comes before the recognized text.
        editor.setSelection(0)
        editor.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_X))
        editor.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_X))
        s.click(R.id.btn_home_page, s.home)
        s.click(R.id.btn_records, s.home)
        // A lambda, so that the row is looked up afresh; the parent of tv_title is the view that
        // gets clicked.
        val row = { s.home.requireView().findViewById<View>(R.id.tv_title)?.parent as View? }
        waitFor("the session in the records list") { row() != null }
        row()!!.performClick()
        // text turns the leading tag into a space, so the reopened page reads " XHELLO WORLD".
        assertTrue(text(s.waitForPages(1).single().content).startsWith(" XHELLO WORLD"))
    }

    /** A recognized page in edit mode, its editor focused. */
    private fun focusedPageEditor(s: AppScreen): AiOcrRichEditor {
        imageSession(s)
        s.click(R.id.btn_edit, s.home)
        val editor = s.home.editorList.findEditor()
        editor.requestFocus()
        s.idle()
        return editor
    }

    /**
     * Depth-first search for the first AiOcrRichEditor. A non-editor leaf fails the ViewGroup
     * cast, and runCatching turns that into null so the search moves on. firstNotNullOf throws
     * when no child yields one.
     */
    private fun View.findEditor(): AiOcrRichEditor =
        if (this is AiOcrRichEditor) this
        else (0 until (this as android.view.ViewGroup).childCount).firstNotNullOf {
            runCatching { getChildAt(it).findEditor() }.getOrNull()
        }

    @Test
    fun o8_cancelStopsBeforeTheNextBatchAndShowsNoError() {
        // One page per request, so the four pages go in four batches.
        config("rconfig_ai_ocr_request_concurrent_num" to 1)
        val s = signedIn()
        // The back end answers the first batch and holds the next ones until the cancel is clicked.
        val gate = java.util.concurrent.Semaphore(1)
        // The first OCR call takes the only permit; later calls block in beforeOcr until permits
        // are released.
        backend.backend.beforeOcr = { gate.acquire() }
        s.click(R.id.btn_import_pdf, s.home)
        s.answer(Intent().setData(AppScreen.pdf("PAGE ONE", "PAGE TWO", "PAGE THREE", "PAGE FOUR")))
        s.confirmPageSelector(all = true)
        waitFor("status overlay") { s.home.loadingView.visibility == View.VISIBLE }
        waitFor("first batch") { s.vm.pages.value.isNotEmpty() }
        s.home.requireView().findViewById<View>(R.id.btn_loading_cancel).performClick()
        s.idle()
        // Four permits free every held call, so the back end and the app can finish.
        gate.release(4)
        waitFor("overlay hidden") { s.home.loadingView.visibility == View.GONE }
        s.idle(2000)
        // One or two pages may remain, since the call held when cancel was clicked may still
        // complete; copy stays enabled and no error toast appears.
        assertTrue("${s.vm.pages.value.size} pages", s.vm.pages.value.size in 1..2)
        assertTrue(s.home.btnCopy.isEnabled)
        assertEquals(null, ShadowToast.getLatestToast())
    }

    @Test
    fun o9_languagePopupChangesTheLanguageSent() {
        val s = signedIn()
        s.click(R.id.lang_selector, s.home)
        val popup = s.home.popupDialog!!
        assertTrue(popup.popupWindow.isShowing)
        val list = popup.popupWindow.contentView.findViewById<RecyclerView>(R.id.rv_lang_list)
            ?: (popup.popupWindow.contentView as? RecyclerView) ?: error("no language list")
        // The list is measured and laid out by hand so that its row children exist to be searched.
        list.measure(0, 0); list.layout(0, 0, 600, 2000)
        val german = s.home.getString(R.string.lang_de)
        // generateSequence walks each row's view tree level by level, stopping at a level with no
        // children, and matches any TextView that shows the German name.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { v ->
            generateSequence(listOf(v)) { vs -> vs.flatMap { (it as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null } }
                .flatten().any { (it as? android.widget.TextView)?.text?.toString() == german }
        }
        row.performClick()
        s.idle()
        // Picking the row switches the language code sent to "de", updates the label and closes
        // the popup.
        assertEquals("de", s.vm.currentLanguageCode())
        assertEquals(german, s.home.currentLang.text.toString())
        assertFalse(popup.popupWindow.isShowing)
    }

    @Test
    fun o10_aiTestingNoticeShownOnceWhilePublicTesting() {
        config("rconfig_ai_feature_configuration" to """{"app_minimum_version":0,"public_testing":true}""")
        // Started without sign-in, and with the notice not yet shown.
        val s = AppScreen.start(testingNoticeShown = false).also { screen = it }
        waitFor("testing notice") { s.home.childFragmentManager.findFragmentByTag("AiFeaturePublicTestingDialogFragment") is AiFeaturePublicTestingDialogFragment }
        val dialog = s.home.childFragmentManager.findFragmentByTag("AiFeaturePublicTestingDialogFragment") as AiFeaturePublicTestingDialogFragment
        assertFalse("a guest is asked to sign in", dialog.isTesting)
        s.click(R.id.btn_confirm, dialog)
        val app = RuntimeEnvironment.getApplication()
        // Confirming stores the flag that the notice was shown.
        assertEquals(true, runBlocking { app.userIrrelevantDataStore.data.first()[PrefKeys.aiFeatureTestingDialogShown] })
    }

    /**
     * Counts PlayCore log lines that mention requestInAppReview; each one stands for a review
     * request.
     */
    private fun reviewRequests() = ShadowLog.getLogsForTag("PlayCore").count { it.msg.contains("requestInAppReview") }

    @Test
    fun o11_reviewIsRequestedWhenASecondSessionIsRecognizedUntilTheShownFlagIsSet() {
        config("rconfig_enable_in_app_review" to true)
        val s = signedIn()
        imageSession(s)
        // Gives a possible request time to happen, so that its absence after one session means
        // something.
        s.idle(1500)
        assertEquals("one session: no request", 0, reviewRequests())
        s.click(R.id.btn_home_page, s.home)
        s.click(R.id.btn_import_photos, s.home)
        s.answer(AppScreen.picked(AppScreen.image("OTHER TEXT")))
        s.confirmPageSelector(all = false)
        s.waitForPages(1)
        waitFor("the review requested") { reviewRequests() == 1 }
        // Play's ReviewManager answers -1 (no Play Store on this host), so the app leaves the flag unset.
        val prefs = RuntimeEnvironment.getApplication().userIrrelevantDataStore
        assertEquals(null, runBlocking { prefs.data.first()[PrefKeys.hasShownInAppReview] })
        // The flag is set by hand here, since the app left it unset.
        runBlocking { prefs.edit { it[PrefKeys.hasShownInAppReview] = true } }
        // The saved timestamp shows when the rescan has written new content.
        val saved = s.vm.pages.value.single().lastModificationTime
        s.click(R.id.btn_rescan, s.home)
        waitFor("rescanned") { s.vm.pages.value.single().lastModificationTime > saved && s.home.loadingView.visibility == View.GONE }
        s.idle(1500)
        // The count stays at 1 once the flag is set.
        assertEquals("the flag set: no more requests", 1, reviewRequests())
    }

    /** The quota dialog home shows, with its title, or fails. */
    private fun quotaDialog(s: AppScreen): TipsDialogFragment {
        // Waits until the dialog has a view, then requires the quota-used-up title among its
        // texts.
        waitFor("the quota used-up dialog") { s.home.childFragmentManager.findFragmentByTag("TipsDialogFragment")?.view != null }
        val dialog = s.home.childFragmentManager.findFragmentByTag("TipsDialogFragment") as TipsDialogFragment
        assertTrue(dialog.requireView().texts().contains(s.home.getString(R.string.title_dialog_ai_quota_used_up)))
        return dialog
    }

    /**
     * Collects every TextView's text in the tree, depth-first; other leaf views add nothing.
     */
    private fun View.texts(): List<String> = when (this) {
        is android.widget.TextView -> listOf(text.toString())
        is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    @Test
    fun noQuotaLeftRefusesContinueAndANewImportWithTheUsedUpDialog() {
        backend.backend.newUserCredits = 5
        val s = signedIn()
        imageSession(s)
        // quota is a (used, limit) pair; wait until nothing is left, e.g. (5, 5).
        waitFor("no quota left") { s.vm.quota.value.let { (used, limit) -> limit - used <= 0 } }
        s.click(R.id.btn_continue_page, s.home)
        quotaDialog(s).dismiss()
        // After dismissing, home is still on top: no page selector was opened.
        assertTrue("no page selector", s.top is TextRecognizeFragment)
        s.click(R.id.btn_import_photos, s.home)
        s.answer(AppScreen.picked(AppScreen.image("REFUSED")))
        quotaDialog(s)
        assertTrue("no page selector", s.top is TextRecognizeFragment)
        // The refused import leaves a session with no pages.
        waitFor("the new session without pages") { s.vm.pages.value.isEmpty() }
    }

    /** Signs in another new user with [credits] and waits until home shows that user's quota. */
    private fun switchUser(s: AppScreen, credits: Long) {
        backend.backend.newUserCredits = credits
        s.signIn()
        // A new user shows (0, credits), e.g. (0, 5), and has no open session.
        waitFor("the new user's quota") { s.vm.quota.value == 0 to credits.toInt() && s.vm.currentSession.value == null }
    }

    @Test
    fun backEndAnswersShowTheQuotaDialogOrTheNetworkErrorToast() {
        backend.backend.newUserCredits = 5
        val s = signedIn()
        val codes = java.util.concurrent.CopyOnWriteArrayList<String>()
        // Collects every recognize result code from another thread into a thread-safe list;
        // cancelled at the end of the test.
        val statuses = CoroutineScope(Dispatchers.Default).launch { s.vm.recognizeResult.collect { codes += it } }
        // 500005: the first page uses up the 5 credits, the second is refused in the same request
        s.click(R.id.btn_import_photos, s.home)
        s.answer(AppScreen.picked(AppScreen.image("HELLO WORLD"), AppScreen.image("SECOND PAGE")))
        s.confirmPageSelector(all = true)
        quotaDialog(s).dismiss()
        waitFor("overlay hidden") { s.home.loadingView.visibility == View.GONE }
        waitFor("the pages") { s.vm.pages.value.isNotEmpty() }
        assertTrue(text(s.vm.pages.value.first().content).contains("HELLO WORLD"))
        // Each import here records two codes, which is why later checks use drop(2) and then
        // drop(4).
        assertEquals(listOf("599997", "500005"), codes)

        // 500001: another device of the user used the credits up after home synced them
        switchUser(s, 5)
        // Home still shows the full quota, so the import below goes on to the back end.
        runBlocking { appComponent.vertexRepositoryProvider.get().extractTextFromImages("en", listOf(printedPage(listOf("OTHER DEVICE"))), listOf(null)) }
        s.click(R.id.btn_import_photos, s.home)
        s.answer(AppScreen.picked(AppScreen.image("HELLO WORLD")))
        s.confirmPageSelector(all = false)
        quotaDialog(s).dismiss()
        waitFor("overlay hidden") { s.home.loadingView.visibility == View.GONE }
        assertEquals(listOf("599997", "500001"), codes.drop(2))

        // 199999: the back end cannot be reached
        switchUser(s, 5)
        backend.backend.stop()
        // Clears earlier toasts so that the wait below sees only the new error.
        ShadowToast.reset()
        s.click(R.id.btn_import_photos, s.home)
        s.answer(AppScreen.picked(AppScreen.image("HELLO WORLD")))
        s.confirmPageSelector(all = false)
        waitFor("error toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(s.home.getString(R.string.app_error_toast, "199999", s.home.getString(R.string.error_toast_network_error)),
            ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, s.home.loadingView.visibility)
        // After the failure, the overlay is gone and continue is enabled again.
        assertTrue(s.home.btnContinuePage.isEnabled)
        assertEquals(listOf("599997", "199999"), codes.drop(4))
        statuses.cancel()
    }

    @Test
    fun pdfPagesAreRecognizedInBatchesOfTheConfiguredSizeEachWithThePasswordItsPageIndexesAppended() {
        config("rconfig_ai_ocr_request_concurrent_num" to 2)
        val s = signedIn()
        val pdf = AppScreen.pdf("PAGE ONE", "PAGE TWO", "PAGE THREE", password = "open-me")
        // The session is created directly through the view model, bypassing the page selector.
        val session = runBlocking { s.vm.createNewSession("Batches", AiOcrSessionInputSource.SOURCE_TYPE_PDF, listOf(pdf), "open-me") }!!
        // batches [0, 2) and [2, 3)
        s.vm.createTextPageWithPdfPages(session.inputSource.sourceUris.first(), 0 to 3, "open-me")
        val pages = s.waitForPages(3)
        listOf("PAGE ONE", "PAGE TWO", "PAGE THREE").forEachIndexed { i, expected ->
            assertTrue(text(pages[i].content), text(pages[i].content).contains(expected))
        }
        // Each page records its zero-based PDF index and the password it was opened with.
        assertEquals(listOf(0, 1, 2), pages.map { it.pdfPageIndex })
        assertEquals(List(3) { "open-me" }, pages.map { it.pdfPassword })
    }

    @Test
    fun pageSelectorTakesAPageNumberInRangeAndTellsOffANonNumberOrAnEmptyField() {
        val s = signedIn()
        s.click(R.id.btn_import_pdf, s.home)
        s.answer(Intent().setData(AppScreen.pdf("PAGE ONE", "PAGE TWO", "PAGE THREE")))
        val selector = s.waitForTop<ScannedPageSelectDialogFragment>()
        val model = selector.pageSelectorViewModel
        // The selector loads the page count asynchronously; wait for all three pages.
        waitFor("page count") { model.pageCountRef.value == 3 }
        val field = selector.inputPageNum
        field.requestFocus()
        // Resets toasts, types the text and sends the GO editor action as a keyboard would.
        fun go(text: String) {
            ShadowToast.reset()
            field.setText(text)
            field.onEditorAction(EditorInfo.IME_ACTION_GO)
            s.idle()
        }
        val toldOff = selector.getString(R.string.toast_enter_a_pdf_page_number)
        fun color(id: Int) = ContextCompat.getColor(selector.requireContext(), id)

        go("two")
        assertEquals(toldOff, ShadowToast.getTextOfLatestToast())
        go("")
        assertEquals(toldOff, ShadowToast.getTextOfLatestToast())
        // 4 is beyond the three pages: no toast, the field turns red and the destination stays at
        // 1.
        go("4")
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        assertEquals(color(R.color.red_pastel), field.currentTextColor)
        assertEquals(1, model.dstPageRef.value)
        // An in-range number restores the normal text color and becomes the destination page.
        go("3")
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        assertEquals(color(R.color.primary_text), field.currentTextColor)
        assertEquals(3, model.dstPageRef.value)
    }
}
