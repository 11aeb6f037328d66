package app.di

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.first
import app.datastore.PreferenceDataStores

// Reads the current preferences snapshot from the data store.
suspend fun privacyPolicyPreferences(context: Context): Preferences {

    // first() suspends until the store emits once, then stops collecting and returns that
    // snapshot.
    // The agreement is written to the user-related store (UserViewModel), so it is read there.
    return PreferenceDataStores.provideDataStore(context).data.first()

}
