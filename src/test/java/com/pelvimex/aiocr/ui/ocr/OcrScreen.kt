package com.pelvimex.aiocr.ui.ocr

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.datastore.preferences.core.edit
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.datastore.userIrrelevantDataStore
import app.prefs.PrefKeys
import com.google.firebase.auth.FirebaseAuth
import com.pelvimex.aiocr.MainActivity
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.appComponent
import com.pelvimex.aiocr.printedPage
import com.pelvimex.aiocr.waitFor
import com.pelvimex.aiocr.domain.models.ocr.AiOcrTextPage
import com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel
import java.io.File
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.encryption.AccessPermission
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The app as the launcher starts it, on home (TextRecognizeFragment) past the setup wizard, with the
 * helpers the OCR tests share: a signed-in user, the pickers answered through the activity's
 * results, test images and PDFs with known printed text.
 */
class OcrScreen private constructor(val controller: ActivityController<MainActivity>) {
    val activity: MainActivity get() = controller.get()
    private val navHost get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    val navController: NavController get() = navHost.navController
    val home: TextRecognizeFragment get() = navHost.childFragmentManager.fragments.filterIsInstance<TextRecognizeFragment>().single()
    val top: Fragment get() = navHost.childFragmentManager.fragments.last()
    val vm: AiOcrViewModel get() = home.aiOcrViewModel

    fun idle(ms: Long = 700) {
        val end = System.currentTimeMillis() + ms
        waitFor("idle") { System.currentTimeMillis() >= end }
    }

    fun click(id: Int, fragment: Fragment = top) {
        fragment.requireView().findViewById<View>(id).performClick()
        idle()
    }

    inline fun <reified T : Fragment> waitForTop(): T {
        waitFor("${T::class.simpleName} on top") { top is T && top.view != null }
        return top as T
    }

    /** A user signed in as the login flow leaves it: Firebase account, back-end login, quota synced. */
    fun signIn() {
        val auth = FirebaseAuth.getInstance()
        val email = "ocr-${UUID.randomUUID()}@example.com"
        auth.createUserWithEmailAndPassword(email, "secret-123")
        val user = auth.currentUser!!
        val token = user.getIdToken(false).result.token!!
        runBlocking { appComponent.firebaseUserRepositoryProvider.get().signUp(token, user.uid, "Tester", email) }
        waitFor("signed in with quota") { home.userViewModel.isLoggedIn && vm.quota.value.second > 0 }
    }

    /** Answers the activity-result launch the last click made with [data] (RESULT_OK). */
    fun answer(data: Intent?, resultCode: Int = Activity.RESULT_OK, before: (Intent) -> Unit = {}): Intent {
        val started = shadowOf(activity).nextStartedActivityForResult ?: error("no activity started for a result")
        before(started.intent)
        shadowOf(activity).receiveResult(started.intent, resultCode, data)
        idle()
        return started.intent
    }

    /** Confirms the page selector opened over home on its default page, or all pages. */
    fun confirmPageSelector(all: Boolean) {
        val selector = waitForTop<com.pelvimex.aiocr.ui.ocr.dialog.ScannedPageSelectDialogFragment>()
        waitFor("page count") { selector.pageSelectorViewModel.pageCountRef.value > 0 }
        click(if (all) R.id.btn_scan_all else R.id.btn_scan_single, selector)
    }

    fun waitForPages(count: Int): List<AiOcrTextPage> {
        waitFor("$count recognized pages") { vm.pages.value.size == count && vm.pages.value.all { it.content.isNotEmpty() } }
        waitFor("status overlay hidden") { home.loadingView.visibility == View.GONE }
        return vm.pages.value
    }

    fun close() {
        controller.pause().stop().destroy()
        crashes.firstOrNull()?.let { throw AssertionError("crash on another thread", it) }
    }

    companion object {
        val crashes = java.util.concurrent.CopyOnWriteArrayList<Throwable>()

        /** Starts the app on home; [testingNoticeShown] false leaves the AI testing notice to be shown. */
        fun start(testingNoticeShown: Boolean = true): OcrScreen {
            // A crash on another thread is printed and failed in close(), rather than ending the JVM.
            crashes.clear()
            // FileProvider keeps its roots per authority in a static cache, which would still hold
            // an earlier test's files dir.
            androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
                .let { (it.get(null) as MutableMap<*, *>).clear() }
            Thread.setDefaultUncaughtExceptionHandler { t, e -> println("crash on ${t.name}:"); e.printStackTrace(System.out); crashes += e }
            val app = RuntimeEnvironment.getApplication()
            runBlocking {
                app.userIrrelevantDataStore.edit {
                    it[PrefKeys.canShowSetupWizard] = false
                    it[PrefKeys.aiFeatureTestingDialogShown] = testingNoticeShown
                }
            }
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            val screen = OcrScreen(Robolectric.buildActivity(MainActivity::class.java, Intent(intent)).setup())
            waitFor("home") { screen.navController.currentDestination?.id == R.id.home }
            screen.idle()
            return screen
        }

        private val dir: File get() = RuntimeEnvironment.getApplication().filesDir

        /** A PNG of [text] printed large in black on white. */
        fun image(text: String): Uri {
            val file = File(dir, "img-${UUID.randomUUID()}.png")
            file.outputStream().use { printedPage(listOf(text), 72f).compress(Bitmap.CompressFormat.PNG, 100, it) }
            return Uri.fromFile(file)
        }

        /** A PDF of one page per text, large Helvetica Bold; encrypted with [password] when given. */
        fun pdf(vararg pages: String, password: String? = null): Uri {
            val file = File(dir, "doc-${UUID.randomUUID()}.pdf")
            PDDocument().use { doc ->
                for (text in pages) {
                    val page = PDPage()
                    doc.addPage(page)
                    PDPageContentStream(doc, page).use { cs ->
                        cs.beginText()
                        cs.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD), 48f)
                        cs.newLineAtOffset(60f, 600f)
                        cs.showText(text)
                        cs.endText()
                    }
                }
                if (password != null) doc.protect(StandardProtectionPolicy("owner-$password", password, AccessPermission()))
                doc.save(file)
            }
            return Uri.fromFile(file)
        }

        /** A gallery answer: the picked images as the photo picker returns them. */
        fun picked(vararg uris: Uri): Intent = Intent().setData(uris.first()).apply {
            if (uris.size > 1) {
                clipData = android.content.ClipData.newRawUri(null, uris[0]).also { clip ->
                    uris.drop(1).forEach { clip.addItem(android.content.ClipData.Item(it)) }
                }
            }
        }

        /** Writes [image] where the camera's TakePicture request wants its photo. */
        fun takePhoto(request: Intent, image: Uri) {
            @Suppress("DEPRECATION")
            val out = request.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            val resolver = RuntimeEnvironment.getApplication().contentResolver
            resolver.openOutputStream(out)!!.use { o -> resolver.openInputStream(image)!!.use { it.copyTo(o) } }
        }
    }
}
