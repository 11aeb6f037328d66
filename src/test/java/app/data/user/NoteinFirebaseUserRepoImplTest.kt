package app.data.user

import com.google.firebase.auth.FirebaseAuth
import com.pelvimex.aiocr.App
import com.pelvimex.aiocr.LocalBackendRule
import com.pelvimex.aiocr.appComponent
import com.pelvimex.aiocr.signInToBackend
import app.datastore.PreferenceDataStores
import device.DeviceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A7's data part: a Firebase user logged in to the back end (POST /v1/user/login) and kept in Room. */
@RunWith(RobolectricTestRunner::class)
class NoteinFirebaseUserRepoImplTest {
    @get:Rule
    val backend = LocalBackendRule()

    private val repo get() = appComponent.firebaseUserRepositoryProvider.get()

    @After
    fun signOut() = FirebaseAuth.getInstance().signOut()

    @Test
    fun firebaseUserIsLoggedInToTheBackEndAndStored() = runBlocking {
        val user = signInToBackend("a7@example.com")
        val firebaseUid = FirebaseAuth.getInstance().currentUser!!.uid

        assertEquals(firebaseUid, user.firebaseUid)
        assertEquals(user.id, repo.getUserByFirebaseUidSync(firebaseUid)!!.id)
        assertEquals(user.id, repo.getUidSync())
        assertTrue(appComponent.dataStoreProvider.get().data.first()[App.AUTHORIZATION_KEY]!!.isNotEmpty())
        // the stored access token is what later calls carry: GET /v1/user answers for this user
        assertEquals("a7@example.com", repo.fetchUser(user.id).first()!!.concatEmail)
    }

    @Test
    fun refusedOrUnreachableLoginKeepsItsCodeAndStoresNothing() = runBlocking {
        val refused = repo.signUp("not-a-firebase-token", "some-uid", "Nobody", "nobody@example.com")
        assertFalse(refused.success)
        assertEquals("200001", refused.code)
        assertNull(repo.getUidSync())

        backend.backend.stop()
        val unreachable = repo.signUp("token", "some-uid", "Nobody", "nobody@example.com")
        assertFalse(unreachable.success)
        assertEquals("199999", unreachable.code)
        assertNull(repo.getUserByFirebaseUidSync("some-uid"))
    }

    @Test
    fun firstConcurrentCallsGetTheOneDeviceIdThatIsStored() = runBlocking {
        // every call to the back end sends the device id (AuthTokenInterceptor); on a first run the
        // first calls race to make it
        val app = RuntimeEnvironment.getApplication()
        val ids = (1..8).map { async(Dispatchers.Default) { DeviceManager.getDeviceId(app) } }.awaitAll()
        assertEquals(1, ids.toSet().size)
        assertEquals(ids[0], PreferenceDataStores.provideBillingDataStore(app).data.first()[App.GUID_KEY])
    }
}
