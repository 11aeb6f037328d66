/*
 * Shows the AI public-testing dialog only when the view model reports public testing, the stored
 * shown flag is not true, and no dialog with the same tag is already attached. When shown, the
 * dialog is marked as testing from the user's login state. On confirm, logged-out users are sent
 * on to login navigation.
 */
package app.ocr.recognize

import android.content.Context
import androidx.navigation.fragment.findNavController
import com.pelvimex.aiocr.ui.ocr.TextRecognizeFragment
import com.pelvimex.aiocr.ui.ocr.dialog.AiFeaturePublicTestingDialogFragment
import androidx.navigation.ActionOnlyNavDirections as LoginDirections
import app.datastore.userIrrelevantDataStore as appPreferencesDataStore
import extensions.navigateSafely
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import app.logging.Logger as AppLogger
import app.prefs.PrefKeys

suspend fun checkOtherFragmentVisibility(
    fragment: TextRecognizeFragment,
    context: Context,
) {
    // The public-testing check runs on the IO dispatcher, and withContext resumes the caller's
    // context before any fragment work below.
    if (!withContext(Dispatchers.IO) {
        fragment.aiOcrViewModel.isAiFeaturePublicTesting()
    }) {
        return
    }
    val preferences = context.appPreferencesDataStore.data.first()
    val aiFeaturePublicTestingDialogShownKey = PrefKeys.aiFeatureTestingDialogShown
    // A missing key gives null, which is not true, so the dialog still shows.
    if (preferences.get(aiFeaturePublicTestingDialogShownKey) == true) {
        return
    }
    val fragmentTag = "AiFeaturePublicTestingDialogFragment"
    // Prevents stacking a second dialog if this runs again before the first is dismissed.
    if (fragment.childFragmentManager.findFragmentByTag(fragmentTag) != null) {
        AppLogger.setTagOnAllTrees("TextRecognizeFragment")
        AppLogger.logDebug("checkOtherFragmentVisibility: AiFeaturePublicTestingDialogFragment is already shown")
        return
    }
    val dialog = AiFeaturePublicTestingDialogFragment()
    val userViewModel = fragment.userViewModel
    val isLoggedIn = userViewModel.isUserLoggedInSync()
    // The login state is read once, at show time, and onConfirm reads it back, so for logged-in
    // users confirm only closes the dialog.
    dialog.isTesting = isLoggedIn
    dialog.callback =
        object : AiFeaturePublicTestingDialogFragment.Callback {
            override fun onConfirm() {
                if (!dialog.isTesting) {
                    val loginDirection = LoginDirections(2131296338)
                    fragment.findNavController().navigateSafely(loginDirection)
                }
            }

            override fun onCancel() {}
        }
    // Adding it to the child fragment manager under this tag lets the lookup above find it on
    // later calls.
    dialog.show(fragment.childFragmentManager, fragmentTag)
}
