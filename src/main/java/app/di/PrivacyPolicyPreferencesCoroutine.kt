package app.di

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.first
import storage.userIrrelevantDataStore

// Reads the current preferences snapshot from the data store.
suspend fun privacyPolicyPreferences(context: Context): Preferences {

    // first() suspends until the store emits once, then stops collecting and returns that
    // snapshot.
    return context.userIrrelevantDataStore.data.first()

}
