package util

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import extensions.navigateSafely

/** Posts a navigation to the controller, guarded against double navigation. */
object EventBus {
    fun post(navController: NavController, directions: NavDirections) = navController.navigateSafely(directions)
}
