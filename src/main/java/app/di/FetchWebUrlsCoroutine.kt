package app.di

import androidx.datastore.preferences.core.edit
import app.prefs.PrefKeys
import com.pelvimex.aiocr.UserViewModel

// Copies the remote-config web URLs into the data store when the value is non-empty.
suspend fun fetchWebUrls(viewModel: UserViewModel) {

        val webUrls = viewModel.remoteConfigRepository.normalizeText( "rconfig_web_urls" )

        // An empty value leaves any previously stored URLs in place instead of overwriting them.
        if ( webUrls.length > 0 ) {

            viewModel.userIrrelevantDataStore.edit {
                it[ PrefKeys.webUrls ] = webUrls
            }
        }

}
