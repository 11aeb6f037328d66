package app.repo

import androidx.datastore.preferences.core.edit
import app.prefs.PrefKeys
import com.google.firebase.auth.FirebaseAuth
import com.pelvimex.aiocr.App
import com.pelvimex.aiocr.LocalBackendRule
import com.pelvimex.aiocr.appComponent
import com.pelvimex.aiocr.printedPage
import com.pelvimex.aiocr.setRemoteConfig
import com.pelvimex.aiocr.signInToBackend
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import java.io.IOException
import javax.inject.Provider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Q3 (AI quota records synced from the back end, used / total sums, the last-sync time) and the
 * upload's error codes, through the DocumentRepository that AppComponent builds.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NoteinAiQuotaRepoImplTest {
    @get:Rule
    val backend = LocalBackendRule()

    private val repo get() = appComponent.vertexRepositoryProvider.get()
    private val prefs get() = appComponent.dataStoreProvider.get()

    @After
    fun tearDown() {
        FirebaseAuth.getInstance().signOut()
        setRemoteConfig()
    }

    @Test
    fun fullSyncStoresTheRecordsAndTheSumsFollowThem() = runBlocking {
        val user = signInToBackend()
        val first = repo.fetchUserAiQuotaRecords(user.id)
        assertEquals(listOf(10_000L), first.map { it.amount })
        assertEquals(10_000, repo.getGrantedQuota(user.id).first())
        assertEquals(10_000, repo.getQuotaBalance(user.id).first())
        assertEquals(first.single().createdAt, prefs.data.first()[PrefKeys.aiQuotaLastSyncTime])

        // a recognized page is charged by the back end; the next sync brings the charge
        val ocr = repo.extractTextFromImages("en", listOf(printedPage(listOf("QUOTA"))), listOf(null))
        assertEquals("0", ocr.code)
        val records = repo.fetchUserAiQuotaRecords(user.id)
        val charge = records.single { it.amount < 0 }
        assertEquals(2, records.size)
        assertEquals(-charge.amount.toInt(), repo.getUsedQuota(user.id).first())
        assertEquals(10_000, repo.getGrantedQuota(user.id).first())
        assertEquals(10_000 + charge.amount.toInt(), repo.getQuotaBalance(user.id).first())
        assertEquals(charge.createdAt, prefs.data.first()[PrefKeys.aiQuotaLastSyncTime])
    }

    @Test
    fun incrementalSyncFetchesSinceTheLastSyncTimeWhichOnlyMovesForward() = runBlocking {
        setRemoteConfig("rconfig_enable_inc_sync_ai_quota" to true)
        val user = signInToBackend()
        // a last-sync time ahead of the clock is read as now, and the overlap of 5 minutes still
        // brings the new user's record; the stored time is never moved back
        val ahead = System.currentTimeMillis() + 24 * 3600_000L
        prefs.edit { it[PrefKeys.aiQuotaLastSyncTime] = ahead }
        assertEquals(listOf(10_000L), repo.fetchUserAiQuotaRecords(user.id).map { it.amount })
        assertEquals(ahead, prefs.data.first()[PrefKeys.aiQuotaLastSyncTime])
        assertEquals(10_000, repo.getQuotaBalance(user.id).first())
    }

    @Test
    fun syncThatFailsOnALaterPageStoresNothingAndKeepsTheLastSyncTime() = runBlocking {
        setRemoteConfig("rconfig_enable_inc_sync_ai_quota" to true)
        // the connection drops on the second page of records (an incremental page holds 100)
        var quotaCalls = 0
        val client = appComponent.okHttpClientProvider.get().newBuilder().addInterceptor { chain ->
            if (chain.request().url.encodedPath == "/v1/quota" && ++quotaCalls == 2) throw IOException("connection reset")
            chain.proceed(chain.request())
        }.build()
        appComponent.okHttpClientProvider = Provider { client }
        val user = signInToBackend()
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        repeat(100) { backend.backend.addQuotaRecord(uid, -1, "ocr") }
        assertTrue(repo.fetchUserAiQuotaRecords(user.id).isEmpty())
        assertEquals(2, quotaCalls)
        assertEquals(null, prefs.data.first()[PrefKeys.aiQuotaLastSyncTime])
    }

    @Test
    fun uploadAnswersCarryTheirErrorCodes() = runBlocking {
        val page = listOf(printedPage(listOf("CODES")))
        signInToBackend()
        // an access token the back end does not know: its envelope code passes through
        prefs.edit { it[App.AUTHORIZATION_KEY] = "unknown-token" }
        val refused = repo.extractTextFromImages("en", page, listOf(null))
        assertFalse(refused.success)
        assertEquals("100001", refused.code)

        backend.backend.stop()
        val unreachable = repo.extractTextFromImages("en", page, listOf(null))
        assertFalse(unreachable.success)
        assertEquals("199999", unreachable.code)
        // the sync is best effort: with the back end gone it answers what Room holds
        assertTrue(repo.fetchUserAiQuotaRecords("no-such-user").isEmpty())
    }
}
