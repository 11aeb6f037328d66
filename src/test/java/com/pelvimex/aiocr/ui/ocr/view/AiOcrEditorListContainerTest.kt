/*
 * Drives the rich-text editor on the home screen from start to finish. Before each test, a page
 * with fixed HTML and a session listing it are written to the view model's repositories. The
 * session is then opened from the records panel, and the editor is put in edit mode with the
 * focus. Each test acts through toolbar buttons, popups, the link dialog, an image picker result
 * or the view model. It then polls the HTML stored for that page, because saves land after the
 * action that causes them. Helpers click views by id and then idle the screen, and search view
 * trees depth first.
 */
package com.pelvimex.aiocr.ui.ocr.view

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.pelvimex.aiocr.ui.ocr.dialog.TextUrlLinkDialogFragment
import java.io.File
import org.junit.Assert.assertEquals
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelvimex.aiocr.AppScreen
import com.pelvimex.aiocr.LocalBackendRule
import com.pelvimex.aiocr.MainActivity
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.waitFor
import com.pelvimex.aiocr.domain.models.ocr.AiOcrSession
import com.pelvimex.aiocr.domain.models.ocr.AiOcrTextPage
import com.pelvimex.aiocr.ui.ocr.TextRecognizeFragment
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import android.os.Handler
import android.os.HandlerThread
import android.text.SpannedString
import androidx.core.os.bundleOf
import app.ui.list.PageListAdapter
import com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel
import java.util.concurrent.CountDownLatch
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The editor as the home screen hosts it: a session with one page of known HTML, opened from the
 * records panel, edited from the toolbar; the page's saved HTML carries the edit.
 */
@RunWith(RobolectricTestRunner::class)
class AiOcrEditorListContainerTest {
    @get:Rule
    val backend = LocalBackendRule()

    private lateinit var screen: AppScreen
    private lateinit var activity: MainActivity
    private lateinit var fragment: TextRecognizeFragment
    private lateinit var editor: AiOcrRichEditor
    /**
     * A fresh id per test instance, so rows saved by one test never match another test's lookups.
     */
    private val pageId = UUID.randomUUID().toString()

    /**
     * Order matters here. The page and session must be stored before the records panel opens. The
     * editor must also be found, switched to edit mode and focused before any test changes its
     * selection.
     */
    @Before
    fun openPage() {
        screen = AppScreen.start()
        activity = screen.activity
        fragment = screen.home
        val model = fragment.aiOcrViewModel
        val now = System.currentTimeMillis()
        runBlocking {
            // A paragraph with one italic word; every expected string in the tests is this markup
            // with a single change applied.
            model.pageRepo.updateTextPage(AiOcrTextPage(pageId, 0, "", "<p>hello <i>world</i></p>", now, now))
            model.sessionRepo.saveSession(
                AiOcrSession(UUID.randomUUID().toString(), model.getUserId() ?: "", "Known page", listOf(pageId), creationTime = now, lastModificationTime = now)
            )
        }
        click(R.id.btn_records)
        // A lambda rather than a value, so each poll searches the window again while the panel is
        // still filling in.
        val title = { find(activity.window.decorView) { it is TextView && it.text == "Known page" } }
        waitFor("the session in the records panel") { title() != null }
        (title()!!.parent as View).performClick()
        // The tags become styling, so the editor's plain text is "hello world" with no markup.
        // Matching it shows the stored page was loaded.
        waitFor("the page's editor") { find(fragment.editorList) { it is AiOcrRichEditor && it.text.toString() == "hello world" } != null }
        editor = find(fragment.editorList) { it is AiOcrRichEditor } as AiOcrRichEditor
        click(R.id.btn_edit)
        editor.requestFocus()
        // Runs pending main-thread work so edit mode and focus are in effect before a test starts.
        screen.idle()
    }

    @After
    fun tearDown() = screen.close()

    @Test
    fun boldFromTheToolbarIsSaved() {
        // Offsets 0 to 5 cover "hello", leaving the space and the italic word outside.
        editor.setSelection(0, 5)
        click(R.id.btn_text_bold)
        assertSaved("<p><b>hello</b> <i>world</i></p>")
    }

    @Test
    fun popupsStyleTheSelection() {
        editor.setSelection(0, 5)
        click(R.id.btn_text_style)
        // Heading 1 changes the whole block into an h1, which is why the expected HTML has no p
        // element.
        fragment.editorListContainer.sizePopupHolder!!.btnHeading1.performClick()
        click(R.id.btn_text_align)
        fragment.editorListContainer.menuPopupHolder!!.popupWindow!!.contentView.findViewById<View>(R.id.btn_text_align_center).performClick()
        click(R.id.btn_text_color)
        val swatches = fragment.editorListContainer.colorPopupHolder!!.popupWindow!!.contentView.findViewById<RecyclerView>(R.id.rv_foreground_color)
        // Position 2 of the foreground list is the swatch whose colour the expected span carries.
        swatches.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertSaved("<h1 style=\"text-align:center\"><span style=\"color:#CA0027\">hello</span> <i>world</i></h1>")
    }

    @Test
    fun linkDialogLinksTheSelection() {
        // Offsets 6 to 11 cover "world": "hello" takes 0 to 5 and the space 5 to 6.
        editor.setSelection(6, 11)
        click(R.id.btn_text_link)
        var dialog = fragment.childFragmentManager.findFragmentByTag("TextUrlLinkDialogFragment") as TextUrlLinkDialogFragment
        // With no link under the selection, the URL field's hint is empty.
        assertEquals("", dialog.inputName.hint)
        dialog.inputName.setText("https://example.com/a")
        dialog.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        // The anchor wraps the existing italic element instead of splitting it.
        assertSaved("<p>hello <a href=\"https://example.com/a\"><i>world</i></a></p>")
        // Opened again on the link, the dialog shows its URL.
        screen.idle()
        // The selection is still on "world", so opening the dialog again finds the link just made.
        click(R.id.btn_text_link)
        dialog = fragment.childFragmentManager.findFragmentByTag("TextUrlLinkDialogFragment") as TextUrlLinkDialogFragment
        assertEquals("https://example.com/a", dialog.inputName.hint)
    }

    @Test
    fun pickedImageIsInserted() {
        // A real file is written so the content URI made below resolves to actual PNG data.
        val picture = File(activity.cacheDir, "camera/picked.png").apply { parentFile!!.mkdirs() }
        // A 40 by 20 solid blue bitmap, compressed as PNG at quality 100.
        val bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        picture.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val picked = FileProvider.getUriForFile(activity, "com.pelvimex.aiocr.fileprovider", picture)
        // A caret with no range at offset 5, just after "hello", where the image is inserted.
        editor.setSelection(5)
        click(R.id.btn_text_image)
        // Takes the intent the image button started and answers it with RESULT_OK and the picked
        // URI as data, as a picker would.
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(picked))
        // The saved source is not the picked URI. It must be a provider URI under sessions that
        // names a .jpg file and carries a displayName query.
        waitFor("an image in the saved page") { Regex("<img src=\"content://com\\.pelvimex\\.aiocr\\.fileprovider/sessions/[^\"]+\\.jpg\\?displayName=[^\"]+\">").containsMatchIn(savedHtml()) }
    }

    @Test
    fun toolbarShowsTheSelectionsStyles() {
        val italic = activity.findViewById<View>(R.id.btn_text_italic)
        // Offsets 7 to 9 lie inside the italic "world", so the italic button lights. Offsets 1 to
        // 3 lie in plain "hello", so it goes dark.
        editor.setSelection(7, 9)
        waitFor("italic lit") { italic.isActivated }
        editor.setSelection(1, 3)
        waitFor("italic off") { !italic.isActivated }
        // Bold on the 1 to 3 selection lights the bold button. The style popup opened next must
        // mirror it, with bold on and body text as the heading level.
        click(R.id.btn_text_bold)
        waitFor("bold lit") { activity.findViewById<View>(R.id.btn_text_bold).isActivated }
        click(R.id.btn_text_style)
        val popup = fragment.editorListContainer.sizePopupHolder!!
        assertTrue(popup.btnBold.isActivated)
        assertTrue(popup.btnHeadingBody.isActivated)
    }

    @Test
    fun fontSizeKeyResizesTheSelection() {
        editor.setSelection(0, 5)
        // The float size comes out in the HTML as a font-size in px on a span around the
        // selection.
        fragment.editorListContainer.applyStyle(13, 40f)
        assertSaved("<p><span style=\"font-size:40px\">hello</span> <i>world</i></p>")
    }

    @Test
    fun transparentSwatchRecycledFromAColourShowsNoTint() {
        editor.setSelection(0, 5)
        click(R.id.btn_text_color)
        val colors = fragment.editorListContainer.colorPopupHolder!!
        val swatches = colors.popupWindow!!.contentView.findViewById<RecyclerView>(R.id.rv_background_color)
        // Position 1 of the background list is a coloured entry, so its swatch has a tint;
        // position 0 is the transparent one.
        val row = swatches.findViewHolderForAdapterPosition(1)!!
        val swatch = row.itemView.findViewById<View>(R.id.swatch_icon)
        assertNotNull(swatch.backgroundTintList)
        // the row that showed a colour is bound again for the transparent entry, as recycling does
        colors.backgroundAdapter.onBindViewHolder(row, 0)
        assertNull(swatch.backgroundTintList)
    }

    @Test
    fun pageRowAppliesEveryPendingChangeBundle() {
        val adapter = fragment.editorList.adapter as PageListAdapter
        // The holder is created and bound by hand, outside the list's own layout, so the test
        // decides when each bind happens.
        val row = adapter.onCreateViewHolder(fragment.editorList, 0) as PageListAdapter.PageViewHolder
        adapter.onBindViewHolder(row, 0)
        assertEquals(View.GONE, row.selectedIndicator.visibility)
        // The wait is on the adapter's current list, so the selected state has reached it before
        // the rebind below.
        fragment.aiOcrViewModel.highlightTextPage(0)
        waitFor("the page selected") { adapter.currentList.single().isSelected }
        // two list updates before the row is bound again: the index, then the selection
        adapter.onBindViewHolder(row, 0, mutableListOf(bundleOf("page_index" to 0), bundleOf("selected" to true)))
        // Were only the first bundle read, the index alone would leave the indicator hidden; the
        // selection in the second bundle must be applied too.
        assertEquals(View.VISIBLE, row.selectedIndicator.visibility)
    }

    @Test
    fun editWaitingOutTheSaveDelayIsSavedWhenTheAppCloses() {
        val model = fragment.aiOcrViewModel
        // the edits are of a page whose editor has lost the focus, so leaving saves nothing of its own
        editor.clearFocus()
        screen.idle()
        // the saver thread is held, so the first edit's save is still queued when the second comes
        val saver = AiOcrViewModel::class.java.getDeclaredField("saveThread").apply { isAccessible = true }.get(model) as HandlerThread
        val held = CountDownLatch(1)
        Handler(saver.looper).post { held.await() }
        // Both updates carry a 5000 ms delay, longer than the 3000 ms wait below. The second text
        // can therefore only appear if closing the app writes the pending update at once.
        model.scheduleContentUpdate(pageId, SpannedString("first"), 5000)
        model.scheduleContentUpdate(pageId, SpannedString("second"), 5000)
        held.countDown()
        // Closing the screen and starting it again is the app closing and reopening for this test.
        screen.close()
        screen = AppScreen.start()
        waitFor("the second edit saved", timeoutMs = 3000) {
            // The repository is read through the model captured before the close.
            runBlocking { model.pageRepo.getPages(listOf(pageId)).single().content }.contains("second")
        }
    }

    private fun assertSaved(html: String) {
        // Polls rather than reading once, because saves finish after the action that triggers
        // them.
        waitFor("saved $html") { savedHtml() == html }
    }

    private fun savedHtml() = runBlocking { fragment.aiOcrViewModel.pageRepo.getPages(listOf(pageId)).single().content }

    private fun click(id: Int) {
        // performClick returns true only when a click listener ran, so an id whose view has none
        // fails here.
        assertTrue(activity.findViewById<View>(id).performClick())
        screen.idle()
    }

    /**
     * Searches in pre-order: a view is tested before its children, and the first match is
     * returned, or null when nothing matches.
     */
    private fun find(view: View, test: (View) -> Boolean): View? {
        if (test(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), test)?.let { return it }
        return null
    }
}
