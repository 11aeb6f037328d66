/*
 * Hosts the app's single screen and ties window setup, Firebase identity and user refreshes to the
 * activity lifecycle. onCreate registers an auth listener that copies each new user id into
 * Analytics and Crashlytics, enlarges the cursor window, picks fullscreen or visible system bars,
 * and inflates the layout. onStart then makes the Firebase user match the view model's flag,
 * signing in anonymously or signing out an anonymous user, and that change reaches the listener.
 * onResume hides the bars again and starts background refreshes of the user and web URLs on the
 * view model's scope. Each log call first sets the logger's tag, since the tag is shared by all
 * trees.
 */
package com.pelvimex.aiocr

import android.content.pm.PackageManager
import android.database.CursorWindow
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.annotation.Keep
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.di.BaseHiltActivity
import app.di.fetchWebUrls
import app.di.refreshUser
import app.logging.Logger
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.ktx.Firebase
import java.lang.reflect.Field
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@Keep
class MainActivity : BaseHiltActivity() {
  private val userViewModel: UserViewModel by viewModels()

  /**
   * Runs bar changes on the main thread after the current message; onDestroy clears its queue so
   * no post reaches a destroyed window.
   */
  private val uiHandler = Handler(Looper.getMainLooper())

  private lateinit var firebaseAnalytics: FirebaseAnalytics
  // Removed in onDestroy, so a recreated activity does not leave its old listener behind.
  private lateinit var authStateListener: FirebaseAuth.AuthStateListener

  private fun hideSystemBars() {
    // Immersive sticky mode: bars stay hidden and only reappear briefly on a swipe, while layout
    // keeps the full screen so content does not jump.
    val flags =
      (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        or View.SYSTEM_UI_FLAG_FULLSCREEN
        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

    try {
      window.decorView.systemUiVisibility = flags
    } catch (e: Exception) {
      Logger.setTagOnAllTrees(TAG)
      Logger.logError("Can not hide system bars. ${e.stackTraceToString()}")
    }
  }

  private fun showSystemBars() {
    // Zero clears every flag set by hideSystemBars, so both bars come back.
    val flags = 0

    try {
      window.decorView.systemUiVisibility = flags
    } catch (e: Exception) {
      Logger.setTagOnAllTrees(TAG)
      Logger.logError("Can not show system bars. ${e.stackTraceToString()}")
    }
  }

  // 透過反射把CursorWindow的大小設為30MB
  private fun setCursorWindowSizeTo30M() {
    try {
      val cursorWindowSizeField = CursorWindow::class.java.getDeclaredField("sCursorWindowSize")
      cursorWindowSizeField.isAccessible = true
      // The static field is set with a null receiver; 31457280 is 30 × 1024 × 1024 bytes, and it
      // affects cursor windows created after this call.
      cursorWindowSizeField.set(null, 31457280)
    } catch (e: Exception) {
      Logger.setTagOnAllTrees(TAG)
      Logger.logException(e, "setCursorWindowSizeTo5M error.")
      e.printStackTrace()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    firebaseAnalytics = Firebase.analytics
    // The listener is built and added before super.onCreate, so the user id is tagged before any
    // fragment work starts; on sign-out currentUser is null and the ids already set are left as
    // they were.
    authStateListener = FirebaseAuth.AuthStateListener { firebaseAuth ->
      Logger.setTagOnAllTrees(TAG)
      Logger.logInfo("Firebase user changed. ${firebaseAuth.currentUser?.uid}")
      firebaseAuth.currentUser?.uid?.let { uid ->
        firebaseAnalytics.setUserId(uid)
        Firebase.crashlytics.setUserId(uid)
      }
    }
    Firebase.auth.addAuthStateListener(authStateListener)

    super.onCreate(savedInstanceState)

    setCursorWindowSizeTo30M()

    // 非PC裝置時全螢幕; 桌面模式(semDesktopModeEnabled)時顯示系統bar
    if (
      Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1 ||
      !packageManager.hasSystemFeature(PackageManager.FEATURE_PC)
    ) {
      // A window feature must be requested before setContentView, which is why this branch runs
      // before the layout is inflated.
      supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
      window.setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
      )
      // Stays false when the fields do not exist on this Configuration class, because getField
      // then throws and the catch swallows it.
      var semDesktopModeEnabled = false
      try {
        val config = resources.configuration
        val class_Configuration: Class<*> = config.javaClass
        val field_SEM_DESKTOP_MODE_ENABLED: Int =
          class_Configuration.getField("SEM_DESKTOP_MODE_ENABLED").getInt(class_Configuration)
        val mConfigSeslField: Field = class_Configuration.getField("semDesktopModeEnabled")
        val semDesktopModeEnabledValue = mConfigSeslField.getInt(config)
        semDesktopModeEnabled = field_SEM_DESKTOP_MODE_ENABLED == semDesktopModeEnabledValue
      } catch (ignored: Exception) {}

      // For example, with the mode on and SDK 33 the bars are shown; on SDK 34 they stay hidden.
      if (semDesktopModeEnabled && Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
        showSystemBars()
      }
    }

    setContentView(R.layout.app_activity_main)

    GoogleApiAvailability.getInstance()
      .makeGooglePlayServicesAvailable(this)
      .addOnSuccessListener {
        Logger.setTagOnAllTrees("MainActivity")
        Logger.logDebug("Google Play Services available")
      }
      .addOnFailureListener {
        Logger.setTagOnAllTrees("MainActivity")
        Logger.logDebug("Google Play Services not available")
      }

    lifecycleScope.launch {
      // The empty collectors keep both flows subscribed while the activity lives; lifecycleScope
      // cancels them on destroy.
      launch { userViewModel.currentUser.collectLatest { } }
      launch { userViewModel.membership.collectLatest { } }
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    Firebase.auth.removeAuthStateListener(authStateListener)
    uiHandler.removeCallbacksAndMessages(null)
  }

  override fun onResume() {
    super.onResume()

    uiHandler.post { hideSystemBars() }

    GoogleApiAvailability.getInstance()
      .makeGooglePlayServicesAvailable(this)
      .addOnSuccessListener {
        Logger.setTagOnAllTrees("MainActivity")
        Logger.logDebug("Google Play Services available")
      }
      .addOnFailureListener {
        Logger.setTagOnAllTrees("MainActivity")
        Logger.logDebug("Google Play Services not available")
      }

    // false asks for the cached token without forcing a refresh; only whether a token came back is
    // logged, never its value.
    FirebaseInstallations.getInstance().getToken(false).addOnCompleteListener {
      if (it.isSuccessful) {
        val token = it.result?.token
        Logger.setTagOnAllTrees(TAG)
        Logger.logInfo("Firebase Installations token received: ${token != null}")
      }
    }

    // Reads the current user once; with no user nothing is refreshed. The work runs on
    // viewModelScope, so it keeps going across rotation until the ViewModel is cleared.
    userViewModel.currentUser.value?.let { firebaseUser ->
      userViewModel.viewModelScope.launch(Dispatchers.IO) {
        refreshUser(userViewModel, firebaseUser)
      }
    }

    userViewModel.viewModelScope.launch(Dispatchers.IO) { fetchWebUrls(userViewModel) }
  }

  override fun onStart() {
    super.onStart()

    val auth = userViewModel.firebaseAuth
    val hasAnonymous = auth.currentUser
    // When the flag is on, an anonymous user is created if nobody is signed in; when it is off, an
    // anonymous user is signed out and a signed-in real user is kept. Either change fires the auth
    // listener registered in onCreate.
    if (userViewModel.isFirebaseUserDisabled) {
      Logger.setTagOnAllTrees("UserViewModel")
      Logger.logInfo("onStart, disableNoteinFirebaseUserFeature: true. hasAnonymous: ${hasAnonymous?.isAnonymous}")
      if (hasAnonymous == null) {
        auth
          .signInAnonymously()
          .addOnSuccessListener { result ->
            Logger.setTagOnAllTrees("UserViewModel")
            Logger.logInfo("signInAnonymously success: ${result.user?.uid}")
          }
          .addOnFailureListener { exception ->
            Logger.setTagOnAllTrees("UserViewModel")
            Logger.logError("signInAnonymously failure: ${exception.message}")
          }
          .addOnCompleteListener { task ->
            Logger.setTagOnAllTrees("UserViewModel")
            Logger.logInfo("signInAnonymously complete: ${task.isSuccessful}")
          }
      }
    } else {
      Logger.setTagOnAllTrees("UserViewModel")
      Logger.logInfo("onStart, disableNoteinFirebaseUserFeature: false. hasAnonymous: ${hasAnonymous?.isAnonymous}")
      if (hasAnonymous != null && hasAnonymous.isAnonymous) {
        auth.signOut()
      }
    }
  }

  companion object {
    private const val TAG = "AiOcrMainActivity"
  }
}
