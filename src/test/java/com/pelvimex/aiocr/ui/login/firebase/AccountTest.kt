/*
 * Drives the app's login, sign-up, password and account-popup screens through their real fragments
 * under Robolectric, starting from home through the AppScreen helpers. The screen, auth, backend
 * and accessToken members used here are shown only through their uses. The main looper is paused,
 * so each step that posts work is followed by waitFor or idle before anything is checked. The
 * tests read verification and reset mails from StandInOutbox and apply their action codes through
 * auth. They check the result in the UI, in the user view model, and at the back end's /v1/user
 * endpoint.
 */
package com.pelvimex.aiocr.ui.login.firebase

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.auth.StandInOutbox
import com.pelvimex.aiocr.AppScreen
import com.pelvimex.aiocr.AppScreenTest
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.type
import com.pelvimex.aiocr.waitFor
import com.pelvimex.aiocr.ui.ocr.TextRecognizeFragment
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast

/** Account jobs A1-A8 through the real login screens, entered from home as the app enters them. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AccountTest : AppScreenTest() {
    /**
     * Strings come from the activity's resources, so the checks compare against the same text the
     * screens show.
     */
    private fun string(id: Int) = screen.activity.getString(id)

    /**
     * True if any toast shown so far had exactly this text.
     */
    private fun toasted(id: Int): Boolean = ShadowToast.showedToast(string(id))

    private fun openLoginEntry(): FirebaseUserAuthFragment {
        // The screen field must be set before the other helpers run, because they all work on
        // screen.
        screen = AppScreen.start()
        return screen.openLoginEntry()
    }

    private fun openEmailLogin(): FirebaseUserLoginFragment {
        screen = AppScreen.start()
        return screen.openEmailLogin()
    }

    /** The change-password screen, a destination of the graph beside home. */
    private fun openModifyPassword(): FirebaseUserModifyPasswordFragment {
        // Navigates straight to the destination, so an AppScreen must already be started.
        screen.navController.navigate(R.id.firebaseUserModifyPasswordFragment)
        return screen.waitForTop()
    }

    /** Waits until home shows the signed-in user's avatar (clickable). */
    private fun waitForAvatar(home: TextRecognizeFragment) =
        waitFor("avatar shown") { home.requireView().findViewById<android.view.View>(R.id.user_avatar).hasOnClickListeners() }

    /** The terms and privacy links of [screenFragment] each open the vendor's page in the browser. */
    private fun assertTermsLinksOpenTheBrowser(screenFragment: androidx.fragment.app.Fragment) {
        // The application's shadow records started activities. peekNextStartedActivity and
        // nextStartedActivity read them in order.
        val started = shadowOf(screen.activity.application)
        for ((id, url) in listOf(
            R.id.btn_terms to "https://www.vendor.example/terms-of-service",
            R.id.btn_privacy to "https://www.vendor.example/privacy-policy",
        )) {
            screen.click(id, screenFragment)
            // With the looper paused, the browser intent may be started only after posted work
            // runs, so the test waits for it.
            waitFor("$url opened") { started.peekNextStartedActivity() != null }
            // nextStartedActivity takes the intent off the queue, so the next link's check sees
            // only its own intent.
            val opened = started.nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals(url, opened.dataString)
        }
    }

    /** A8: the signed-in user's avatar on home opens the account popup. */
    private fun openAccountPopup(): android.widget.PopupWindow {
        val home = screen.top as TextRecognizeFragment
        waitForAvatar(home)
        screen.click(R.id.user_avatar, home)
        // The holder and its window are set only once the popup is open. The !! fails the test if
        // the click did not open it.
        return home.popupMenuHolder!!.popupWindow!!
    }

    private fun FirebaseUserLoginFragment.submit(email: String, password: String) = with(screen) { submit(email, password) }

    /**
     * Null when the user view model has no signed-in user.
     */
    private fun signedInUserId(): String? = screen.userViewModel.currentUser.value?.id

    /** GET /v1/user with the access token the app keeps: the back end's user. */
    private fun backendUser(): String {
        val token = accessToken()
        val connection = URL(backend.backend.baseUrl + "/v1/user").openConnection() as HttpURLConnection
        // The token is sent as the whole Authorization value, with no scheme prefix.
        connection.setRequestProperty("Authorization", token)
        // Reading the stream throws on an error status, which fails the test rather than returning
        // an error body.
        return connection.inputStream.use { it.readBytes().decodeToString() }
    }

    @Test
    fun emailLoginReachesHomeSignedInKnownToTheBackEndThenLogoutFromTheAccountPopup() {
        // Creates the account before the app starts, so sign-in takes the existing-user path.
        AppScreen.account("known@example.com", "secret123")
        screen = AppScreen.start()
        screen.signIn("known@example.com", "secret123")
        assertTrue(toasted(R.string.msg_welcome_back))
        val uid = auth.currentUser!!.uid
        val user = backendUser()
        // The body is the failure message, so a mismatch shows what the back end returned.
        assertTrue(user, user.contains("\"firebaseUserId\":\"$uid\"") && user.contains("known@example.com"))

        // A8: the avatar opens the account popup (uid and e-mail); its log-out button signs out.
        val popup = openAccountPopup()
        assertEquals(uid, popup.contentView.findViewById<TextView>(R.id.uid).text.toString())
        assertEquals("known@example.com", popup.contentView.findViewById<TextView>(R.id.email).text.toString())
        popup.contentView.findViewById<android.view.View>(R.id.popup_btn_text2).performClick()
        // Sign-out finishes through posted work, so the test waits for the view model to clear the
        // user.
        waitFor("signed out") { signedInUserId() == null }
        assertNull(auth.currentUser?.email)
    }

    @Test
    fun signUpSendsAVerificationMailAndSignsInOnlyOnceVerified() {
        val login = openEmailLogin()
        // The address has no account, so submitting it starts sign-up and moves to the
        // verification screen.
        login.submit("new@example.com", "newpass123")
        val verify = screen.waitForTop<FirebaseCreateUserVerificationFragment>()
        val mail = StandInOutbox.mails.last { it.to == "new@example.com" }
        assertEquals(StandInOutbox.Kind.VERIFY_EMAIL, mail.kind)
        // leaving the app to read the mail and coming back sends no second one
        val sent = StandInOutbox.mails.count { it.to == "new@example.com" }
        // Running the activity through pause, stop, restart and resume acts out leaving the app
        // and coming back. The idle call then runs what those steps posted.
        screen.controller.pause().stop().restart().resume()
        screen.idle()
        assertEquals(sent, StandInOutbox.mails.count { it.to == "new@example.com" })

        // Before the action code is applied, continue is refused and nobody is signed in.
        screen.click(R.id.btn_continue, verify)
        assertTrue(toasted(R.string.email_not_verified))
        assertNull(signedInUserId())

        // Applying the mail's action code marks the address verified, so the next continue signs
        // in.
        auth.applyActionCode(mail.actionCode)
        screen.click(R.id.btn_continue, verify)
        waitFor("signed in, back on home") {
            screen.navController.currentDestination?.id == R.id.home && signedInUserId() != null
        }
        assertTrue(backendUser().contains(auth.currentUser!!.uid))
    }

    @Test
    fun resetPasswordByMailThenTheOldPasswordIsRefused() {
        AppScreen.account("forgot@example.com", "oldpass123")
        val login = openEmailLogin()
        screen.click(R.id.btn_forgot_password, login)
        val reset = screen.waitForTop<FirebaseUserResetPasswordFragment>()
        screen.click(R.id.btn_continue, reset)
        // An empty address is caught on the field itself with the empty error.
        assertEquals(string(R.string.error_cannot_be_empty), reset.requireView().findViewById<EditText>(R.id.et_email).error)

        reset.type(R.id.et_email, "forgot@example.com")
        screen.click(R.id.btn_continue, reset)
        waitFor("back on the login screen") { screen.top is FirebaseUserLoginFragment }
        assertTrue(toasted(R.string.send_successful))
        val mail = StandInOutbox.mails.last { it.to == "forgot@example.com" }
        assertEquals(StandInOutbox.Kind.PASSWORD_RESET, mail.kind)
        // The new password is set with the mail's code directly through auth, as a mail link would
        // do.
        auth.confirmPasswordReset(mail.actionCode, "newpass456")

        // A wrong (here: the old) password gives 1009's message.
        (screen.top as FirebaseUserLoginFragment).submit("forgot@example.com", "oldpass123")
        waitFor("wrong password message") { toasted(R.string.login_error_toast_invalid_email_or_password) }
        assertNull(signedInUserId())
        // isSuccessful is read right away, so the task must already be complete when the call
        // returns.
        assertTrue(auth.signInWithEmailAndPassword("forgot@example.com", "newpass456").isSuccessful)
    }

    @Test
    fun changePasswordReauthenticatesAndTheOldPasswordIsThenRefused() {
        AppScreen.account("change@example.com", "oldpass123")
        screen = AppScreen.start()
        screen.signIn("change@example.com", "oldpass123")
        // A5 from the account popup: its change-password button opens the screen.
        openAccountPopup().contentView.findViewById<android.view.View>(R.id.popup_btn_text1).performClick()
        val modify = screen.waitForTop<FirebaseUserModifyPasswordFragment>()

        modify.type(R.id.et_password, "wrongpass1")
        modify.type(R.id.et_new_password, "newpass456")
        screen.click(R.id.btn_continue, modify)
        // A wrong current password fails reauthentication and shows its own toast.
        assertTrue(toasted(R.string.login_error_toast_current_password_error))

        // Only the current password is typed again, and the new-password field keeps the value
        // typed earlier.
        modify.type(R.id.et_password, "oldpass123")
        screen.click(R.id.btn_continue, modify)
        waitFor("closed, back on home") { screen.navController.currentDestination?.id == R.id.home }
        assertTrue(toasted(R.string.toast_modify_password_success))
        assertFalse(auth.signInWithEmailAndPassword("change@example.com", "oldpass123").isSuccessful)
        assertTrue(auth.signInWithEmailAndPassword("change@example.com", "newpass456").isSuccessful)
    }

    @Test
    fun newPasswordRules() {
        screen = AppScreen.start()
        val modify = openModifyPassword()
        // Each password breaks one rule: length >= 8; a letter and a digit or sign; no disallowed or CJK character.
        val rows = listOf(modify.passwordRequirement1, modify.passwordRequirement2, modify.passwordRequirement3)
        // "abc123" has 6 characters and breaks rule 1 (index 0). "abcdefgh" has no digit or sign
        // and breaks rule 2. Each of the last two meets the length and mix rules but breaks rule
        // 3.
        for ((password, broken) in listOf("abc123" to 0, "abcdefgh" to 1, "abcd1234<" to 2, "abcd1234密" to 2)) {
            modify.type(R.id.et_new_password, password)
            rows.forEachIndexed { i, row ->
                val expected = if (i == broken) modify.unmetIcon else modify.metIcon
                // assertSame compares the drawables by identity with the fragment's own met and
                // unmet icon objects.
                assertSame("$password, rule ${i + 1}", expected, row.compoundDrawables[0])
            }
        }
        screen.click(R.id.btn_continue, modify)
        // After a refused submit, the requirement rows stay visible.
        assertEquals(android.view.View.VISIBLE, modify.passwordRequirements.visibility)
        modify.type(R.id.et_new_password, "abcd1234!")
        assertTrue(modify.validatePassword("abcd1234!"))
    }

    @Test
    fun emailLoginRules() {
        AppScreen.account("unverified@example.com", "secret123", verified = false)
        val login = openEmailLogin()
        val email = login.requireView().findViewById<EditText>(R.id.et_email)
        val password = login.requireView().findViewById<EditText>(R.id.et_password)
        // Continue only while the agreement is ticked.
        assertFalse(login.btnContinue.isEnabled)
        screen.click(R.id.cb_agree, login)
        assertTrue(login.btnContinue.isEnabled)

        // An empty address shows the wrong-format error, not the empty-field error used on the
        // reset screen.
        login.submit("", "secret123")
        assertEquals(string(R.string.error_wrong_email_format), email.error)
        login.submit("not-an-email", "secret123")
        assertEquals(string(R.string.error_wrong_email_format), email.error)
        // A password of spaces only counts as not entered.
        login.submit("unverified@example.com", "   ")
        assertEquals(string(R.string.enter_password), password.error)

        // An existing, unverified account goes to the verification screen, which refuses it until verified.
        login.submit("unverified@example.com", "secret123")
        val verify = screen.waitForTop<FirebaseCreateUserVerificationFragment>()
        screen.click(R.id.btn_continue, verify)
        assertTrue(toasted(R.string.email_not_verified))
        assertNull(signedInUserId())
    }

    @Test
    fun googleSignInThroughTheConfirmScreenReachesHomeKnownToTheBackEnd() {
        // ShadowCredentialManager reads this property as the device's Google account. The finally
        // block clears it, so later tests see a device with no account.
        System.setProperty("google.account", "ann@example.com")
        try {
            val entry = openLoginEntry()
            screen.click(R.id.btn_google, entry)
            // A6: the device's Google account, its terms and privacy links, agree and continue.
            val confirm = screen.waitForTop<FirebaseLoginConfirmFragment>()
            // The display name is the part of the address before @ with its first letter in upper
            // case, which gives "Ann".
            assertEquals("Ann", confirm.txtDisplayName.text.toString())
            assertEquals("ann@example.com", confirm.txtEmail.text.toString())
            assertTermsLinksOpenTheBrowser(confirm)
            screen.click(R.id.cb_agree, confirm)
            screen.click(R.id.btn_continue, confirm)
            waitFor("signed in, back on home") {
                screen.navController.currentDestination?.id == R.id.home && signedInUserId() != null
            }
            // The avatar becomes clickable only after home has loaded the signed-in user, so the
            // back-end check waits for it.
            waitForAvatar(screen.home)
            val user = backendUser()
            assertTrue(user, user.contains("\"firebaseUserId\":\"${auth.currentUser!!.uid}\"") && user.contains("ann@example.com"))
        } finally {
            System.clearProperty("google.account")
        }
    }

    @Test
    fun loginEntryGoogleWithNoAccountOnTheDeviceAndTermsLinksOpenTheBrowser() {
        // google.account is not set here, so the credential request gets the no-credential error.
        val entry = openLoginEntry()
        // No Google account on the device: NoCredentialException, tried once more, then 1006's message.
        screen.click(R.id.btn_google, entry)
        waitFor("no-credential message") { toasted(R.string.login_error_toast_no_google_credential) }
        // After the failure, the Google button is clickable again and its progress indicator is
        // hidden.
        assertTrue(entry.requireView().findViewById<android.view.View>(R.id.btn_google).isClickable)
        assertEquals(android.view.View.GONE, entry.requireView().findViewById<android.view.View>(R.id.cpi_google).visibility)
        assertNull(signedInUserId())

        assertTermsLinksOpenTheBrowser(entry)

        // The e-mail path of the entry dialog.
        screen.click(R.id.btn_email, entry)
        // The e-mail button opens the e-mail login screen on top of the stack.
        assertNotNull(screen.waitForTop<FirebaseUserLoginFragment>())
    }
}
