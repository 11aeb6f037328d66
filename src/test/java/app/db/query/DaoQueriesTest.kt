/*
 * Checks the DAO queries one behaviour per test, on file databases built with the app's names,
 * migration and fallback: quota sums, sessions, pages and legacy text sessions on AiOcrDatabase,
 * and users and purchases on CommonDatabase. The last test lays down a version-1 file before the
 * first DAO call and checks that Room migrates it in place.
 */
package app.db.query

import android.content.Context
import android.os.Bundle
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.core.DatabaseCallbacks
import app.ocr.datasource.QuotaAmountFlow
import com.pelvimex.aiocr.data.db.AiOcrDatabase
import com.pelvimex.aiocr.data.db.CommonDatabase
import com.pelvimex.aiocr.data.db.entity.AiOcrSessionEntity
import com.pelvimex.aiocr.data.db.entity.AiOcrTextPageEntity
import com.pelvimex.aiocr.data.db.entity.NoteinAiQuotaRecordEntity
import com.pelvimex.aiocr.data.db.entity.NoteinFirebaseUserEntity
import com.pelvimex.aiocr.data.db.entity.NoteinGoogleInAppPurchaseEntity
import com.pelvimex.aiocr.data.db.entity.NoteinGoogleSubscriptionPurchaseEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The DAO queries the data layer relies on, on the databases opened the way the app opens them. */
@RunWith(RobolectricTestRunner::class)
class DaoQueriesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var aiOcr: AiOcrDatabase
    private lateinit var common: CommonDatabase

    @Before
    fun open() {
        // Room opens the file on first DAO or openHelper use, not here, so a test can still write
        // an older file afterwards; DatabaseCallbacks is the migration that upgrades it.
        aiOcr = Room.databaseBuilder(context, AiOcrDatabase::class.java, "orion_ai_ocr").addMigrations(DatabaseCallbacks).build()
        common = Room.databaseBuilder(context, CommonDatabase::class.java, "orion_common").fallbackToDestructiveMigration().build()
    }

    @After
    fun close() {
        aiOcr.close()
        common.close()
    }

    private fun session(id: String, userId: String, title: String = "T") =
        AiOcrSessionEntity(id, title, userId, listOf("p1", "p2"), null, 1, 2)

    /**
     * Each page carries a Bundle with a per-page password, so reading back shows that extras are
     * stored and restored per row.
     */
    private fun page(id: String, content: String = "<p>$id</p>") =
        AiOcrTextPageEntity(id, 0, "content://$id", content, 1, 2, Bundle().apply { putString("pdf_password", "pw-$id") })

    private fun record(id: String, userId: String, amount: Long) =
        NoteinAiQuotaRecordEntity(id, userId, amount, "ocr", "", null, 0)

    @Test
    fun quotaSumsArePerUserAndNullWithoutRows() = runBlocking {
        val dao = aiOcr.getQuotaDao()
        dao.insertRecords(record("a", "u1", 10), record("b", "u1", 5), record("c", "u1", -3), record("d", "u1", -2),
            record("e", "u2", -100), record("f", "u2", 50))

        // For u1, used is 3 + 2 = 5 from the negative rows, granted is 10 + 5 = 15 from the
        // positive ones, and the balance is 15 - 5 = 10; u2's rows add nothing.
        assertEquals(5, QuotaAmountFlow(dao.observeUsedAmount("u1")).first())
        assertEquals(15, dao.observeGrantedAmount("u1").first())
        assertEquals(10, dao.observeBalance("u1").first())
        // u3 has no rows, and an SQL SUM over no rows is NULL, so each flow emits null rather than
        // 0.
        assertNull(dao.observeUsedAmount("u3").first())
        assertNull(dao.observeGrantedAmount("u3").first())
        assertNull(dao.observeBalance("u3").first())
    }

    @Test
    fun getRecordsByUserReturnsOnlyThatUsersRecords() = runBlocking {
        val dao = aiOcr.getQuotaDao()
        dao.insertRecords(record("a", "u1", 10), record("b", "u2", -1), record("c", "u1", -4))

        assertEquals(setOf("a", "c"), dao.getRecordsByUser("u1").map { it.id }.toSet())
        assertEquals(-4L, dao.getRecordsByUser("u1").first { it.id == "c" }.amount)
    }

    @Test
    fun sessionReadsFilterByUserUnownedAndId() = runBlocking {
        val dao = aiOcr.getSessionDao()
        dao.insertSessions(session("s1", "u1"), session("s2", "u2"), session("s3", ""))

        // The expected value is a newly built entity, so this passes only if the stored row reads
        // back equal field by field, page-id list included.
        assertEquals(listOf(session("s1", "u1")), dao.getSessionsByUser("u1"))
        assertEquals(listOf("s3"), dao.getUnownedSessions().map { it.id })
        assertEquals(session("s2", "u2"), dao.getSessionById("s2"))
        assertNull(dao.getSessionById("missing"))
    }

    @Test
    fun updateSessionsChangesTheStoredRows() = runBlocking {
        val dao = aiOcr.getSessionDao()
        dao.insertSessions(session("s1", ""), session("s2", ""))
        // Rows are matched by id and rewritten whole: s1 gets a new title and both get an owner,
        // so none stays unowned.
        dao.updateSessions(session("s1", "u1", "New"), session("s2", "u1"))

        assertEquals(listOf("New", "T"), dao.getSessionsByUser("u1").sortedBy { it.id }.map { it.title })
        assertEquals(emptyList<AiOcrSessionEntity>(), dao.getUnownedSessions())
    }

    @Test
    fun observeSessionsByUserEmitsAfterAnInsert() = runBlocking {
        val dao = aiOcr.getSessionDao()
        val seen = Channel<List<AiOcrSessionEntity>>(Channel.UNLIMITED)
        val job = launch(Dispatchers.IO) { dao.observeSessionsByUser("u1").collect { seen.send(it) } }

        // The query emits its current result, an empty list, before any insert. The timeout turns
        // a missing emission into a failure instead of a hang.
        assertEquals(emptyList<AiOcrSessionEntity>(), withTimeout(5_000) { seen.receive() })
        dao.insertSessions(session("s1", "u1"), session("s2", "u2"))
        assertEquals(listOf("s1"), withTimeout(5_000) { seen.receive() }.map { it.id })
        // The collector never finishes and runBlocking waits for its children, so without this
        // cancel the test would not end.
        job.cancel()
    }

    @Test
    fun pagesByIdsReturnOnlyTheAskedPagesWithTheirExtras() = runBlocking {
        val dao = aiOcr.getTextPageDao()
        dao.insertPages(page("p1"), page("p2"), page("p3"))

        // An IN query gives no row order, so the results are sorted before comparing; the unknown
        // id just matches nothing.
        val pages = dao.getPagesByIds(listOf("p1", "p3", "missing")).sortedBy { it.id }
        assertEquals(listOf("p1", "p3"), pages.map { it.id })
        assertEquals(listOf("pw-p1", "pw-p3"), pages.map { it.extras.getString("pdf_password") })
        assertEquals(listOf("p2"), dao.observePagesByIds(listOf("p2")).first().map { it.id })
    }

    @Test
    fun updatePageChangesContentAndDeletePageRemovesOnlyThatPage() = runBlocking {
        val dao = aiOcr.getTextPageDao()
        dao.insertPages(page("p1"), page("p2"))
        dao.updatePage(page("p1", "<p>new</p>"))
        dao.deletePage("p2")

        // Only p1 returns, now with the new content, so the delete removed p2 alone.
        assertEquals(listOf("<p>new</p>"), dao.getPagesByIds(listOf("p1", "p2")).map { it.content })
    }

    @Test
    fun getSessionsSkipsDeprecatedTextSessions() = runBlocking {
        // openHelper is blocking, so the raw inserts run on Dispatchers.IO. The seven values
        // follow the table's columns: id, title, content md5, input source JSON, creation time,
        // modification time and deprecated flag.
        withContext(Dispatchers.IO) {
            for (id in listOf("t1", "t2")) {
                aiOcr.openHelper.writableDatabase.execSQL(
                    "INSERT INTO TextRecognizeSessionEntity VALUES (?, ?, ?, ?, ?, ?, ?)", arrayOf(id, "T", "md5", null, 1, 2, 0))
            }
            aiOcr.getTextSessionDao().deprecateSession("t1")
        }

        assertEquals(listOf("t2"), aiOcr.getTextSessionDao().getSessions().map { it.id })
    }

    @Test
    fun firebaseUserIsFoundByFirebaseUidAndObservedById() = runBlocking {
        val dao = common.getFirebaseUserDao()
        val user = NoteinFirebaseUserEntity("u1", "fb1", "a@b.c", 3)
        dao.upsertAll(user, NoteinFirebaseUserEntity("u2", "fb2", null, 4))

        // getByFirebaseUid matches the Firebase uid and observeById matches the user id, so
        // passing one key where the other is expected finds nothing.
        assertEquals(user, dao.getByFirebaseUid("fb1"))
        assertNull(dao.getByFirebaseUid("u1"))
        assertEquals(user, dao.observeById("u1").first())
        assertNull(dao.observeById("fb1").first())
    }

    @Test
    fun purchasesAreReadObservedAndDeletedPerUser() = runBlocking {
        val dao = common.getPurchaseDao()
        dao.insertInAppPurchases(inApp("t1", "u1"), inApp("t2", "u1"), inApp("t3", "u2"))
        dao.insertSubscriptionPurchases(NoteinGoogleSubscriptionPurchaseEntity("s1", "u1"), NoteinGoogleSubscriptionPurchaseEntity("s2", "u2"))

        withContext(Dispatchers.IO) {
            assertEquals(setOf("t1", "t2"), dao.getInAppPurchases("u1").map { it.purchaseToken }.toSet())
            assertEquals(listOf("s1"), dao.getSubscriptionPurchases("u1").map { it.purchaseToken })
            // Deletes must match both user and token: t1 belongs to u1, so asking for it under u2
            // leaves it in place while t3 goes; s1 likewise survives.
            dao.deleteInAppPurchases("u2", listOf("t1", "t3"))
            dao.deleteSubscriptionPurchases("u2", listOf("s1", "s2"))
        }

        assertEquals(setOf("t1", "t2"), dao.observeInAppPurchases("u1").first().map { it.purchaseToken }.toSet())
        assertEquals(emptyList<NoteinGoogleInAppPurchaseEntity>(), dao.observeInAppPurchases("u2").first())
        assertEquals(listOf("s1"), dao.observeSubscriptionPurchases("u1").first().map { it.purchaseToken })
        assertEquals(emptyList<NoteinGoogleSubscriptionPurchaseEntity>(), dao.observeSubscriptionPurchases("u2").first())
    }

    private fun inApp(token: String, userId: String) = NoteinGoogleInAppPurchaseEntity(token, userId, "vip_in_app", 1, 0, "", 0)

    @Test
    fun version1FileOpensThroughTheMigrationAndKeepsItsRow() = runBlocking {
        // No DAO has been used yet, so Room has not opened the file and will find this hand-made
        // database, holding only the legacy text-session table and one row.
        context.openOrCreateDatabase("orion_ai_ocr", 0, null).use {
            it.execSQL("CREATE TABLE `TextRecognizeSessionEntity` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `content_md5` TEXT NOT NULL, `input_source_json` TEXT, `creation_time` INTEGER NOT NULL, `last_modification_time` INTEGER NOT NULL, `deprecated` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            it.execSQL("INSERT INTO TextRecognizeSessionEntity VALUES (?, ?, ?, ?, ?, ?, ?)", arrayOf("legacy", "Old", "md5", null, 1, 2, 0))
            // Stamping version 1 makes Room treat the file as an older schema to migrate rather
            // than a new one to create.
            it.version = 1
        }

        assertEquals(listOf("legacy"), aiOcr.getTextSessionDao().getSessions().map { it.id })
        // The quota table exists after the migration: querying it works and gives null for a user
        // with no rows.
        assertNull(aiOcr.getQuotaDao().observeBalance("u1").first())
        assertEquals(2, aiOcr.openHelper.readableDatabase.version)
    }
}
