/*
 * Suspends until the user-irrelevant DataStore emits, then returns that first preferences
 * snapshot.
 */
package app.ocr.recognize

import android.content.Context
import app.datastore.userIrrelevantDataStore as user_irrelevant_dataStore
import kotlinx.coroutines.flow.first

suspend fun loadUserIrrelevantData(
    context: Context,
) = context.user_irrelevant_dataStore.data.first()
