/*
 * Shows the quota popup below the quota button in one of two forms, chosen by the public-testing
 * flag and the signed-in user. The flag is read on the IO dispatcher, then the quota pair and the
 * user are read once as current snapshots, so later changes don't reach an open popup. With no
 * user and the flag off, the popup shows dimmed fixed values and the login group. Otherwise it
 * shows the real credit numbers and hides the login group. In both branches the shared `shown`
 * flag lets only the first caller run show() before the popup is placed.
 */
package app.ocr.recognize

import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.ui.ocr.TextRecognizeFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.DimensionUtils

/**
 * Shows the quota usage popup below the quota usage button.
 */
suspend fun TextRecognizeFragment.quotaUsageCoroutine() {
    val currentAiOcrViewModel = aiOcrViewModel
    // The suspend call runs on Dispatchers.IO, and the code after it resumes on the caller's
    // context, where the views are changed.
    val result = withContext(Dispatchers.IO) { currentAiOcrViewModel.isAiFeaturePublicTesting() }
    val (usedCredit, totalCredit) = aiOcrViewModel.quota.value
    val userVO = userViewModel.user.value
    
    // Without user data and without the flag, show a placeholder quota with the login hint
    if (userVO == null && !result) {
        quotaUsagePopupMenu.run {
            val quotaUsageBtn = btnQuotaUsage
            // Only the first caller runs show()
            if (shown.compareAndSet(false, true)) {
                show()
            }
            
            // Find views
            val titleTextView: TextView = popupWindow.contentView.findViewById(R.id.mainTitleTextView)
            val numberTextView: TextView = popupWindow.contentView.findViewById(R.id.numberTextView)
            val quotaIndicator: LinearProgressIndicator = popupWindow.contentView.findViewById(R.id.quotaIndicator)
            val loginViewGroup: ViewGroup = popupWindow.contentView.findViewById(R.id.signUpTextView)
            
            // Update views
            titleTextView.alpha = 0.5f
            // The placeholder uses fixed literal arguments rather than the quota pair, and both
            // texts are drawn at half alpha.
            numberTextView.alpha = 0.5f
            numberTextView.text = requireContext().getString(R.string.settings_quota, 10000, 100)
            quotaIndicator.progress = 0
            loginViewGroup.visibility = View.VISIBLE
            
            // Show the popup below the button
            val rect = Rect()
            // getGlobalVisibleRect fills the rect with the button's visible bounds in root-view
            // coordinates, which the popup placement below relies on.
            quotaUsageBtn.getGlobalVisibleRect(rect)
            popupWindow.showAtLocation(
                quotaUsageBtn,
                Gravity.NO_GRAVITY,
                (rect.centerX() - DimensionUtils.dpToPx(125)),
                rect.bottom
            )
        }
    } else {
        // Show the actual quota
        quotaUsagePopupMenu.run {
            val quotaUsageBtn = btnQuotaUsage
            
            // Locking the popup menu object makes the show check, the view updates and the
            // placement one block for every caller that locks the same object.
            synchronized(this) {
                // Only the first caller runs show()
                if (shown.compareAndSet(false, true)) {
                    show()
                }
                
                // Update go-to-purchase button
                popupWindow.contentView.findViewById<TextView>(R.id.selectPaidBtn).isEnabled = !result
                
                // Update Quota textView
                val titleTextView = popupWindow.contentView.findViewById<TextView>(R.id.mainTitleTextView)
                val numberTextView: TextView = popupWindow.contentView.findViewById(R.id.numberTextView)
                val signupTextView: TextView = popupWindow.contentView.findViewById(R.id.btmTitleTextView)
                val quotaIndicator = popupWindow.contentView.findViewById<LinearProgressIndicator>(R.id.quotaIndicator)
                
                // Update views
                titleTextView.alpha = 1f
                numberTextView.alpha = 1f
                val loginViewGroup: ViewGroup = popupWindow.contentView.findViewById(R.id.signUpTextView)
                loginViewGroup.visibility = View.GONE
                
                // Percentage of credit left, at most 100
                val leftValue = totalCredit - usedCredit
                val rightValue = 100
                // Worked example: total 200 and used 50 give left 150 and progress 150*100/200 =
                // 75, so the text gets 50 and 25. A total of 0 gives 100 without dividing. The cap
                // applies only above 100, so a negative left value stays negative.
                val progressValue = (if (totalCredit == 0) 100 else ((leftValue * 100f) / totalCredit).toInt())
                    .coerceAtMost(rightValue)
                
                // Apply quota values
                numberTextView.text = requireContext().getString(
                    R.string.settings_quota,
                    usedCredit,
                    100 - progressValue
                )
                signupTextView.text = requireContext().getString(R.string.settings_quota_renew_date, totalCredit)
                quotaIndicator.progress = progressValue
                
                // Show the popup below the button
                val rect = Rect()
                quotaUsageBtn.getGlobalVisibleRect(rect)
                // With NO_GRAVITY, x and y are offsets from the top-left of the window, so the
                // popup's left edge sits 125 dp left of the button's centre and its top sits at
                // the button's bottom edge.
                popupWindow.showAtLocation(
                    quotaUsageBtn,
                    Gravity.NO_GRAVITY,
                    (rect.centerX() - DimensionUtils.dpToPx(125)),
                    rect.bottom
                )
            }
        }
    }
}

/** The popup opened from the quota button's click (TextRecognizeClickListener action 20). */
@JvmName("quotaUsageCoroutineOf")
suspend fun quotaUsageCoroutine(fragment: TextRecognizeFragment) = fragment.quotaUsageCoroutine()
