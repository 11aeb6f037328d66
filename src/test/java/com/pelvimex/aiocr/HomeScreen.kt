package com.pelvimex.aiocr

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.datastore.preferences.core.edit
import app.datastore.PreferenceDataStores
import kotlinx.coroutines.flow.first
import org.junit.After
import org.junit.Rule
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.datastore.userIrrelevantDataStore
import app.prefs.PrefKeys
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.StandInOutbox
import com.pelvimex.aiocr.ui.login.firebase.FirebaseUserAuthFragment
import com.pelvimex.aiocr.ui.login.firebase.FirebaseUserLoginFragment
import com.pelvimex.aiocr.ui.ocr.TextRecognizeFragment
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The app as a user starts it after the setup wizard: the wizard flag (and the one-time public
 * testing notice) cleared in the device store, then MainActivity from the launcher intent, on home.
 */
class HomeScreen private constructor(val controller: ActivityController<out Activity>) {
    val activity: MainActivity get() = controller.get() as MainActivity

    val navController: NavController
        get() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    /** The fragment on top of the nav host (home, or the dialog destination shown over it). */
    val top: Fragment
        get() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.fragments.last()

    val userViewModel: UserViewModel
        get() = ViewModelProvider(activity)[UserViewModel::class.java]

    /** Runs the main looper with the clock moving, as on a device, while [done] is false. */
    fun waitFor(what: String, timeoutMs: Long = 20_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    fun idle(ms: Long = 1500) {
        val end = System.currentTimeMillis() + ms
        waitFor("idle", ms + 5_000) { System.currentTimeMillis() >= end }
    }

    /** Clicks the view [id] of the top fragment (or of [fragment]). */
    fun click(id: Int, fragment: Fragment = top) {
        val view = fragment.requireView().findViewById<View>(id) ?: error("no view ${activity.resources.getResourceEntryName(id)}")
        view.performClick()
        idle(700)
    }

    /** Waits until the top fragment is a [T]. */
    inline fun <reified T : Fragment> waitForTop(): T {
        waitFor("${T::class.simpleName} on top") { top is T && top.view != null }
        return top as T
    }

    /** Home's sign-in tip, its confirm button, then the login entry dialog (nav_graph_auth). */
    fun openLoginEntry(): FirebaseUserAuthFragment {
        click(R.id.btn_login_tip)
        val home = top as TextRecognizeFragment
        waitFor("sign-in tip") { home.childFragmentManager.findFragmentByTag("TipsDialogFragment") != null }
        click(R.id.btn_confirm, home.childFragmentManager.findFragmentByTag("TipsDialogFragment")!!)
        return waitForTop()
    }

    fun openEmailLogin(): FirebaseUserLoginFragment {
        openLoginEntry()
        click(R.id.btn_email)
        return waitForTop()
    }

    fun Fragment.type(id: Int, text: String) = requireView().findViewById<EditText>(id).setText(text)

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

    fun close() {
        controller.pause().stop().destroy()
    }

    companion object {
        fun start(): HomeScreen {
            val app = RuntimeEnvironment.getApplication()
            runBlocking {
                app.userIrrelevantDataStore.edit {
                    it[PrefKeys.canShowSetupWizard] = false
                    it[PrefKeys.aiFeatureTestingDialogShown] = true
                }
            }
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            val screen = HomeScreen(Robolectric.buildActivity(MainActivity::class.java, Intent(intent)).setup())
            screen.waitFor("home") { screen.navController.currentDestination?.id == R.id.home }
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
    }
}

/** A test through the app as a user starts it, with the local back end; signed out afterwards. */
abstract class HomeScreenTest {
    @get:Rule
    val backend = LocalBackendRule()

    lateinit var screen: HomeScreen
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
