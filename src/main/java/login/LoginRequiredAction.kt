package login

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.pelvimex.aiocr.R

/**
 * To the login graph from a screen that needs a signed-in user, carrying the id of the
 * destination to come back to.
 */
data class LoginRequiredAction(val destinationId: Int) : NavDirections {
    override val actionId: Int
        get() = R.id.action_ai_quota_pay_to_login

    override val arguments: Bundle
        get() = bundleOf("destination_id" to destinationId)
}
