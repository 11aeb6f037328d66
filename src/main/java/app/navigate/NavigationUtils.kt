package app.navigate

import androidx.navigation.NavController
import androidx.navigation.NavDirections

/**
 * Navigates only when the current destination knows the action, so a second tap that arrives
 * after the first one has already left the screen is ignored instead of throwing.
 */
fun NavController.safeNavigate(directions: NavDirections) {
    if (currentDestination?.getAction(directions.actionId) != null) {
        navigate(directions)
    }
}

object NavigationUtils {
    @JvmStatic
    fun navigate(navController: NavController, directions: NavDirections) = navController.safeNavigate(directions)
}
