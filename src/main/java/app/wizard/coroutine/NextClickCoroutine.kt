/*
 * Clears the setup-wizard flag in the user-irrelevant preferences on the IO dispatcher, then pops
 * the back stack to home.
 */
package app.wizard.coroutine

import androidx.datastore.preferences.core.edit
import androidx.navigation.fragment.findNavController
import app.prefs.PrefKeys
import app.datastore.userIrrelevantDataStore
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.ui.wizard.WizardFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun nextClickCoroutine(fragment: WizardFragment) {
    withContext(Dispatchers.IO) {
        // With no context, the flag write is skipped, but the navigation below still runs.
        val context = fragment.context ?: return@withContext null
        context.userIrrelevantDataStore.edit { preferences ->
            preferences[PrefKeys.canShowSetupWizard] = false
        }
    }
    // Runs after the write finishes; false keeps home on the stack.
    fragment.findNavController().popBackStack(R.id.home, false)
}
