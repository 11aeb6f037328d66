/*
 * Looks up the current user's row once, using the id from the first datastore snapshot instead of
 * observing changes.
 */
package app.user.datasource

import com.pelvimex.aiocr.App
import com.pelvimex.aiocr.data.db.entity.NoteinFirebaseUserEntity
import kotlinx.coroutines.flow.first
import timber.log.Timber

class GetLoggedUserSyncCoroutine(
  private val dataSource: FirebaseUserLocalDataSource,
) {
  suspend fun invoke(): NoteinFirebaseUserEntity? {
    val userPrefs = dataSource.datastore.data.first()
    val data = dataSource.dao.getById(userPrefs[App.UID_KEY] ?: "")
    // A missing row gives the DUMMY entity when the remote flag is on and null otherwise.
    return if(data != null){
      data
    } else {
      Timber.tag(FirebaseUserLocalDataSource.TAG).w("getLoggedUserSync: no notein firebase user found. disableNoteinFirebaseUser: ${dataSource.isDisabled()}")
      // if firebase user is disabled, return dummy entity
      if(dataSource.isDisabled()){
        NoteinFirebaseUserEntity.DUMMY
      } else{
        null
      }
    }
  }
}
