/*
 * Launches the real app under Robolectric against the local back end and checks where it lands and
 * what the start leaves behind. start() builds a MainActivity controller and records it, so
 * tearDown can pause, stop and destroy each one, then sign out and reset Remote Config. Each test
 * sets the wizard flag or Remote Config values before starting, then polls with waitFor while the
 * main looper's clock moves. settle() lets late background work land, so an assertion sees the
 * final destination rather than an early one.
 */
package com.pelvimex.aiocr

import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.navigation.fragment.NavHostFragment
import app.datastore.userIrrelevantDataStore
import app.di.FileLogger
import app.logging.Logger
import app.prefs.PrefKeys
import com.google.firebase.auth.FirebaseAuth
import com.pelvimex.aiocr.ui.ocr.TextRecognizeFragment
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The start (GUIDE S1-S4): the real App, AppComponent and MainActivity with its navigation graph. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val backend = LocalBackendRule()

    private val app get() = RuntimeEnvironment.getApplication()
    private val started = mutableListOf<ActivityController<MainActivity>>()

    @After
    fun tearDown() {
        // runCatching keeps a failing teardown of one controller from skipping the rest, the
        // sign-out and the config reset.
        started.forEach { runCatching { it.pause().stop().destroy() } }
        FirebaseAuth.getInstance().signOut()
        // With no values the activated configs are cleared, so one test's values never reach the
        // next test's start.
        setRemoteConfig()
    }

    /**
     * The controller goes into started so tearDown closes it even when the test fails midway.
     */
    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().also { started += it }.get()

    /**
     * Null until the nav controller has a destination, which waitFor simply polls past.
     */
    private fun destination(activity: MainActivity): Int? {
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return host.navController.currentDestination?.id
    }

    /** Gives the start's background work (the wizard flag is read on another thread) time to land. */
    private fun settle() = repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20) }

    /**
     * One blocking snapshot of the DataStore, read on the test thread.
     */
    private fun prefs(): Preferences = runBlocking { app.userIrrelevantDataStore.data.first() }

    @Test
    fun startsToHomeWithItsViewsAndTheFileLog() {
        // Clearing the flag before the start sends the app to home instead of the wizard.
        runBlocking { app.userIrrelevantDataStore.edit { it[PrefKeys.canShowSetupWizard] = false } }
        val activity = start()
        waitFor("home") { destination(activity) == R.id.home }

        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertTrue(host.childFragmentManager.primaryNavigationFragment is TextRecognizeFragment)
        for (id in listOf(R.id.btn_records, R.id.btn_import_photos, R.id.btn_import_camera, R.id.btn_import_pdf,
                R.id.btn_quota_usage, R.id.lang_selector)) {
            assertEquals(View.VISIBLE, activity.findViewById<View>(id).visibility)
        }
        // App.onCreate planted the file log under <external files>/Documents/logs and wrote to it
        val dir = File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "logs")
        assertTrue(Logger.trees.any { it is FileLogger && it.dir == dir })
        // The log file is named by the current date as yyyy-MM-dd plus .txt.
        val log = File(dir, SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()) + ".txt")
        assertTrue(log.readText().contains("App onCreate start"))
        // The flag is read off the main thread, so a check made without waiting could pass before
        // a late wizard navigation.
        settle()
        assertEquals("no wizard once its flag is cleared", R.id.home, destination(activity))

        // a guest's avatar shows the default icon and opens the sign-in tip
        val avatar = activity.findViewById<View>(R.id.user_avatar)
        // The avatar gets its listener only once the guest state has been applied, so clicking
        // earlier would do nothing.
        waitFor("the guest's avatar") { avatar.hasOnClickListeners() }
        assertEquals(View.VISIBLE, avatar.visibility)
        avatar.performClick()
        val home = host.childFragmentManager.primaryNavigationFragment as TextRecognizeFragment
        waitFor("the sign-in tip") { home.childFragmentManager.findFragmentByTag("TipsDialogFragment") != null }
    }

    @Test
    fun recreatedActivityLeavesNoAuthStateListenerBehind() {
        runBlocking { app.userIrrelevantDataStore.edit { it[PrefKeys.canShowSetupWizard] = false } }
        val activity = start()
        val controller = started.last()
        waitFor("home") { destination(activity) == R.id.home }
        settle()
        val listeners = FirebaseAuth::class.java.getDeclaredField("listeners").apply { isAccessible = true }
        val count = { (listeners.get(FirebaseAuth.getInstance()) as List<*>).size }
        val before = count()
        controller.recreate()
        waitFor("home again") { destination(controller.get()) == R.id.home }
        settle()
        assertEquals(before, count())
    }

    @Test
    fun wizardShowsOnFirstStartAndItsButtonLeadsHomeForGood() {
        val first = start()
        waitFor("the wizard") { destination(first) == R.id.wizard }
        // the app's click throttle ignores clicks within 500 ms of clock time 0
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        first.findViewById<View>(R.id.btn_start).performClick()
        waitFor("home after the wizard") { destination(first) == R.id.home }
        assertEquals(false, prefs()[PrefKeys.canShowSetupWizard])

        // removeAt takes the first controller out of started, so tearDown does not destroy it a
        // second time; the second start then reads the stored flag.
        started.removeAt(0).pause().stop().destroy()
        val second = start()
        waitFor("home on the next start") { destination(second) == R.id.home }
        settle()
        assertEquals(R.id.home, destination(second))
    }

    @Test
    fun resumeCopiesTheRemoteConfigWebUrlsIntoPreferences() {
        val urls = """{"privacy_policy":"https://example.com/privacy","service_agreement":"https://example.com/terms"}"""
        // setRemoteConfig stores each value through toString, so true here is read as "true".
        setRemoteConfig("rconfig_web_urls" to urls)
        start()
        // The copy happens on resume, after setup returns, so the preference is polled rather than
        // read once.
        waitFor("the web URLs in preferences") { prefs()[PrefKeys.webUrls] == urls }
    }

    @Test
    fun startWithNoUserSignsInAnonymouslyWhenTheUserFeatureIsDisabled() {
        // Signing out first means any user that appears can only come from the app's anonymous
        // sign-in.
        FirebaseAuth.getInstance().signOut()
        setRemoteConfig("rconfig_disable_notein_firebase_user" to true)
        start()
        waitFor("an anonymous user") { FirebaseAuth.getInstance().currentUser != null }
        assertNotNull(FirebaseAuth.getInstance().currentUser)
        assertTrue(FirebaseAuth.getInstance().currentUser!!.isAnonymous)
    }
}
