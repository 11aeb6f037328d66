package com.pelvimex.aiocr.ui.ocr

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.datastore.preferences.core.edit
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.datastore.userIrrelevantDataStore
import app.prefs.PrefKeys
import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.remoteconfig.internal.DefaultsXmlParser
import com.google.firebase.remoteconfig.remoteConfig
import com.pelvimex.aiocr.App
import com.pelvimex.aiocr.MainActivity
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.domain.models.ocr.AiOcrTextPage
import com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel
import app.di.AppComponent
import java.io.File
import java.time.Duration
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.encryption.AccessPermission
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.junit.Assert.assertTrue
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

    /** Runs the main looper with the clock moving (past the 500 ms click throttle) until [done]. */
    fun waitFor(what: String, timeoutMs: Long = 60_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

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
        runBlocking { component.firebaseUserRepositoryProvider.get().signUp(token, user.uid, "Tester", email) }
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

        val component: AppComponent
            get() = (RuntimeEnvironment.getApplication() as App).generatedComponent() as AppComponent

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
            screen.waitFor("home") { screen.navController.currentDestination?.id == R.id.home }
            screen.idle()
            return screen
        }

        /** Remote Config as a fetch would leave it: the app's defaults with [values] over them. */
        fun remoteConfig(vararg values: Pair<String, Any>) {
            val provider = component.remoteConfigSourceProvider.get()
            val end = System.currentTimeMillis() + 20_000
            while (provider.normalizeText("rconfig_ai_ocr_request_concurrent_num").isEmpty()) {
                check(System.currentTimeMillis() < end) { "Remote Config defaults not set" }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                Thread.sleep(20)
            }
            val defaults = DefaultsXmlParser.getDefaultsFromXml(RuntimeEnvironment.getApplication(), R.xml.remote_config_defaults)
            val task = Firebase.remoteConfig.setDefaultsAsync(defaults + values)
            while (!task.isComplete) Thread.sleep(20)
        }

        private val dir: File get() = RuntimeEnvironment.getApplication().filesDir

        /** A PNG of large black [text] on white. */
        fun image(text: String): Uri {
            val bmp = Bitmap.createBitmap(900, 260, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmp)
            canvas.drawColor(Color.WHITE)
            val paint = Paint().apply {
                color = Color.BLACK; textSize = 90f; isAntiAlias = true; typeface = Typeface.DEFAULT_BOLD
            }
            canvas.drawText(text, 40f, 160f, paint)
            val file = File(dir, "img-${UUID.randomUUID()}.png")
            file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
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
