/*
 * Checks that BillingDaoHolder's save calls swap one user's cached rows of one kind, in-app or
 * subscription, for the given list. Each test seeds both kinds for two users straight through the
 * DAO, makes one or two saves, and compares token sets read through the holder.
 */
package app.billing.impl

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.pelvimex.aiocr.data.db.CommonDatabase
import com.pelvimex.aiocr.data.db.entity.NoteinGoogleInAppPurchaseEntity
import com.pelvimex.aiocr.data.db.entity.NoteinGoogleSubscriptionPurchaseEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The local purchase cache: a save replaces one user's rows of one kind and nothing else. */
@RunWith(RobolectricTestRunner::class)
class BillingCacheTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var db: CommonDatabase
    private lateinit var cache: BillingDaoHolder

    @Before
    fun open() {
        // Builds a file database by name with destructive fallback rather than an in-memory one;
        // it is closed after each test.
        db = Room.databaseBuilder(context, CommonDatabase::class.java, "orion_common").fallbackToDestructiveMigration().build()
        cache = BillingDaoHolder(db.getPurchaseDao())
    }

    @After
    fun close() = db.close()

    /**
     * Only token, user and acknowledgement vary, so a test can tell an updated row from its seeded
     * copy by the acknowledgement.
     */
    private fun inApp(token: String, userId: String, acknowledged: Int = 0) =
        NoteinGoogleInAppPurchaseEntity(token, userId, "ai_quota_2_m", acknowledged, 0, "", 0)

    private fun subs(token: String, userId: String, state: String = "SUBSCRIPTION_STATE_ACTIVE") =
        NoteinGoogleSubscriptionPurchaseEntity(token, userId, "[]", "ACKNOWLEDGEMENT_STATE_ACKNOWLEDGED", state, "")

    /** Rows of both kinds for u1 and u2; the tokens are the primary keys, so they differ per user. */
    private suspend fun seed() {
        cache.dao.insertInAppPurchases(inApp("i1", "u1"), inApp("i2", "u1"), inApp("i9", "u2"))
        cache.dao.insertSubscriptionPurchases(subs("s1", "u1"), subs("s2", "u1"), subs("s9", "u2"))
    }

    /**
     * Tokens are gathered into sets because the checks are about which rows exist, not their
     * order.
     */
    private suspend fun inAppTokens(userId: String) = cache.getInAppPurchases(userId).map { it.purchaseToken }.toSet()
    private suspend fun subsTokens(userId: String) = cache.getSubscriptionPurchases(userId).map { it.purchaseToken }.toSet()

    /**
     * Room rejects blocking queries on the main thread unless main-thread queries are allowed,
     * which this builder does not do, so each body runs on Dispatchers.IO.
     */
    @Test
    fun savingInAppReplacesOnlyThatUsersInAppRows() = runBlocking(Dispatchers.IO) {
        seed()
        // i1 is left out, i2 returns acknowledged and i3 is new, so one save covers a delete, an
        // update and an insert.
        cache.saveInAppPurchases("u1", listOf(inApp("i2", "u1", acknowledged = 1), inApp("i3", "u1")))

        assertEquals(setOf("i2", "i3"), inAppTokens("u1"))
        assertEquals(1, cache.getInAppPurchases("u1").first { it.purchaseToken == "i2" }.acknowledgementState)
        assertEquals(setOf("s1", "s2"), subsTokens("u1"))
        // u2's i9 and both users' subscriptions are unchanged, so the replace is bound to user and
        // kind.
        assertEquals(setOf("i9"), inAppTokens("u2"))
        assertEquals(setOf("s9"), subsTokens("u2"))
    }

    @Test
    fun savingSubscriptionsReplacesOnlyThatUsersSubscriptionRows() = runBlocking(Dispatchers.IO) {
        seed()
        // Mirrors the in-app case: s1 is dropped, s2 is changed to canceled and s3 is added.
        cache.saveSubscriptionPurchases("u1", listOf(subs("s2", "u1", "SUBSCRIPTION_STATE_CANCELED"), subs("s3", "u1")))

        assertEquals(setOf("s2", "s3"), subsTokens("u1"))
        assertEquals("SUBSCRIPTION_STATE_CANCELED", cache.getSubscriptionPurchases("u1").first { it.purchaseToken == "s2" }.subscriptionState)
        assertEquals(setOf("i1", "i2"), inAppTokens("u1"))
        assertEquals(setOf("s9"), subsTokens("u2"))
        assertEquals(setOf("i9"), inAppTokens("u2"))
    }

    @Test
    fun savingAnEmptyListClearsOnlyThatUsersRowsOfThatKind() = runBlocking(Dispatchers.IO) {
        seed()
        // An empty list clears that user's rows of that kind rather than doing nothing.
        cache.saveInAppPurchases("u1", emptyList())
        cache.saveSubscriptionPurchases("u2", emptyList())

        assertEquals(emptySet<String>(), inAppTokens("u1"))
        assertEquals(setOf("s1", "s2"), subsTokens("u1"))
        assertEquals(emptySet<String>(), subsTokens("u2"))
        assertEquals(setOf("i9"), inAppTokens("u2"))
    }
}
