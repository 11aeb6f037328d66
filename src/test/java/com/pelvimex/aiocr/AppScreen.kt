package com.pelvimex.aiocr

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import androidx.datastore.preferences.core.edit
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.datastore.PreferenceDataStores
import app.datastore.userIrrelevantDataStore
import app.prefs.PrefKeys
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.StandInOutbox
import com.pelvimex.aiocr.domain.models.ocr.AiOcrTextPage
import com.pelvimex.aiocr.ui.login.firebase.FirebaseUserAuthFragment
import com.pelvimex.aiocr.ui.login.firebase.FirebaseUserLoginFragment
import com.pelvimex.aiocr.ui.ocr.TextRecognizeFragment
import com.pelvimex.aiocr.ui.ocr.dialog.ScannedPageSelectDialogFragment
import com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel
import java.io.File
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.encryption.AccessPermission
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.junit.After
import org.junit.Rule
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The app as the launcher starts it, on home (TextRecognizeFragment) past the setup wizard, with the
 * helpers the tests share: the login screens, a signed-in user, the pickers answered through the
 * activity's results, test images and PDFs with known printed text.
 */
class AppScreen private constructor(val controller: ActivityController<MainActivity>) {
    val activity: MainActivity get() = controller.get()
    private val navHost get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    val navController: NavController get() = navHost.navController
    val home: TextRecognizeFragment get() = navHost.childFragmentManager.fragments.filterIsInstance<TextRecognizeFragment>().single()

    /** The fragment on top of the nav host (home, or the dialog destination shown over it). */
    val top: Fragment get() = navHost.childFragmentManager.fragments.last()
    val vm: AiOcrViewModel get() = home.aiOcrViewModel
    val userViewModel: UserViewModel get() = ViewModelProvider(activity)[UserViewModel::class.java]

    fun idle(ms: Long = 700) {
        val end = System.currentTimeMillis() + ms
        waitFor("idle") { System.currentTimeMillis() >= end }
    }

    /** Clicks the view [id] of the top fragment (or of [fragment]). */
    fun click(id: Int, fragment: Fragment = top) {
        val view = fragment.requireView().findViewById<View>(id) ?: error("no view ${activity.resources.getResourceEntryName(id)}")
        view.performClick()
        idle()
    }

    /** Waits until the top fragment is a [T]. */
    inline fun <reified T : Fragment> waitForTop(): T {
        waitFor("${T::class.simpleName} on top") { top is T && top.view != null }
        return top as T
    }

    /** Home's sign-in tip, its confirm button, then the login entry dialog (nav_graph_auth). */
    fun openLoginEntry(): FirebaseUserAuthFragment {
        click(R.id.btn_login_tip, home)
        waitFor("sign-in tip") { home.childFragmentManager.findFragmentByTag("TipsDialogFragment") != null }
        click(R.id.btn_confirm, home.childFragmentManager.findFragmentByTag("TipsDialogFragment")!!)
        return waitForTop()
    }

    fun openEmailLogin(): FirebaseUserLoginFragment {
        openLoginEntry()
        click(R.id.btn_email)
        return waitForTop()
    }

    /** Fills the e-mail login screen, ticks the agreement and continues. */
    fun FirebaseUserLoginFragment.submit(email: String, password: String) {
        type(R.id.et_email, email)
        type(R.id.et_password, password)
        if (!btnAgree.isChecked) click(R.id.cb_agree, this)
        click(R.id.btn_continue, this)
    }

    /** Signs in with a verified e-mail account through the login screens, back on home. */
    fun signIn(email: String, password: String) {
        openEmailLogin().submit(email, password)
        waitFor("signed in, back on home") {
            navController.currentDestination?.id == R.id.home && userViewModel.currentUser.value != null
        }
    }

    /** A user signed in as the login flow leaves it: Firebase account, back-end login, quota synced. */
    fun signIn() {
        signInToBackend("ocr-${UUID.randomUUID()}@example.com")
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
        val selector = waitForTop<ScannedPageSelectDialogFragment>()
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
        fun start(testingNoticeShown: Boolean = true): AppScreen {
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
            val screen = AppScreen(Robolectric.buildActivity(MainActivity::class.java, Intent(intent)).setup())
            waitFor("home") { screen.navController.currentDestination?.id == R.id.home }
            screen.idle()
            return screen
        }

        /** An e-mail account in the Firebase Auth stand-in, verified through its mail unless [verified] is false; signed out. */
        fun account(email: String, password: String, verified: Boolean = true) {
            val auth = FirebaseAuth.getInstance()
            auth.createUserWithEmailAndPassword(email, password)
            if (verified) {
                auth.currentUser!!.sendEmailVerification()
                auth.applyActionCode(StandInOutbox.mails.last { it.to == email }.actionCode)
            }
            auth.signOut()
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

fun Fragment.type(id: Int, text: String) = requireView().findViewById<EditText>(id).setText(text)

/** A test through the app as a user starts it, with the local back end; closed and signed out afterwards. */
abstract class AppScreenTest {
    @get:Rule
    val backend = LocalBackendRule()

    lateinit var screen: AppScreen
    val auth: FirebaseAuth = FirebaseAuth.getInstance()

    @After
    fun closeScreen() {
        screen.close()
        auth.signOut()
    }

    /** The back-end access token the app keeps for the signed-in user. */
    fun accessToken(): String? =
        runBlocking { PreferenceDataStores.provideDataStore(screen.activity).data.first()[App.AUTHORIZATION_KEY] }
}
