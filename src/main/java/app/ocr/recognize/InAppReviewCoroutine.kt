/*
 * Shows the Play in-app review prompt unless a DataStore flag says it was already shown. It reads
 * one preferences snapshot, returns early if the flag is set, then requests review info and waits
 * for it. The flag is written between the request and the launch, so a failed request lets a later
 * call try again. Any exception is logged rather than thrown.
 */
package app.ocr.recognize

import androidx.datastore.preferences.core.edit
import app.di.TaskCompleteListener
import app.logging.Logger
import app.prefs.PrefKeys
import app.datastore.userIrrelevantDataStore
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewManagerFactory
import com.pelvimex.aiocr.ui.ocr.TextRecognizeFragment
import kotlinx.coroutines.flow.first

internal suspend fun inAppReviewCoroutine(fragment: TextRecognizeFragment) {
    // A detached fragment has no activity, so the call ends quietly without touching preferences.
    val activity = fragment.getActivity() ?: return

    val dataStore = activity.userIrrelevantDataStore
    // first() takes a single current snapshot instead of collecting further updates.
    val currentPrefs = dataStore.data.first()

    if (currentPrefs[PrefKeys.hasShownInAppReview] == true) return

    val reviewManager = ReviewManagerFactory.create(activity)
    val requestTask = reviewManager.requestReviewFlow()

    try {
        val reviewInfo = Tasks.await(requestTask)

        // Written before launching, so a launch that fails or is dismissed still counts as shown.
        dataStore.edit { prefs -> prefs[PrefKeys.hasShownInAppReview] = true }

        val launchTask = reviewManager.launchReviewFlow(activity, reviewInfo)
        launchTask.addOnCompleteListener(TaskCompleteListener(5))
    } catch (e: Exception) {
        // ReviewException exposes a numeric error code; other exceptions are logged by message,
        // which may be null.
        if (e is ReviewException) {
            val errorCode = e.errorCode
            val logger = Logger
            logger.tag("TextRecognizeFragment")
            logger.e("review error: " + errorCode)
        } else {
            val message = e.message
            val logger = Logger
            logger.tag("TextRecognizeFragment")
            logger.e("review error: " + message)
        }
    }
}
