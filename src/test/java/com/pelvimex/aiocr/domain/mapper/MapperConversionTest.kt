/*
 * Checks that the MapStruct mappers, fetched through Mappers.getMapper, turn domain models into
 * database entity rows and back without losing or mixing up fields. Each test builds a model,
 * converts it with toEntity, looks at the stored columns (nested objects are kept as JSON
 * strings), then converts the row back and compares. The Robolectric runner is needed because the
 * models carry Android Bundle and Uri values. The tests share no state, and each one fetches its
 * own mapper.
 */
package com.pelvimex.aiocr.domain.mapper

import android.net.Uri
import android.os.Bundle
import com.pelvimex.aiocr.data.db.entity.AiOcrSessionEntity
import com.pelvimex.aiocr.data.db.entity.NoteinGoogleInAppPurchaseEntity
import com.pelvimex.aiocr.domain.models.OcrInputSource
import com.pelvimex.aiocr.domain.models.TextRecognizeSession
import com.pelvimex.aiocr.domain.models.ai.NoteinAiQuotaRecord
import com.pelvimex.aiocr.domain.models.ocr.AiOcrSession
import com.pelvimex.aiocr.domain.models.ocr.AiOcrSessionInputSource
import com.pelvimex.aiocr.domain.models.transactions.google.NoteinGoogleInAppPurchase
import com.pelvimex.aiocr.domain.models.transactions.google.NoteinGoogleSubscriptionPurchase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mapstruct.factory.Mappers
import org.robolectric.RobolectricTestRunner

/** The conversions the repositories rely on, with the mappers obtained as the app obtains them. */
@RunWith(RobolectricTestRunner::class)
class MapperConversionTest {

    @Test
    fun sessionInputSourceTravelsAsJsonWithItsExtras() {
        val mapper = Mappers.getMapper(AiOcrSessionMapper::class.java)
        val source = AiOcrSessionInputSource("src1", AiOcrSessionInputSource.SOURCE_TYPE_PDF, listOf("content://docs/a.pdf"))
        // The PDF password is stored in the source's extras Bundle, so this checks that extras
        // reach the JSON column.
        source.setPdfPassword("secret")
        val pages = mutableListOf("p1", "p2")
        val entity = mapper.toEntity(AiOcrSession("s1", "u1", "Title", pages, source, 10, 20))
        pages.add("p3")

        assertEquals(listOf("p1", "p2"), entity.pageIds)
        // The whole input source, extras included, is written into the single inputSourceJson
        // column.
        assertTrue(entity.inputSourceJson!!.contains("secret"))
        val back = mapper.fromEntity(entity)
        assertEquals("src1", back.inputSource.id)
        assertEquals(listOf("content://docs/a.pdf"), back.inputSource.sourceUris)
        // The password comes back through getPdfPassword, so the extras survive the full trip
        // through JSON.
        assertEquals("secret", back.inputSource.getPdfPassword())
        assertEquals(20L, back.lastModificationTime)

        // a stored source without extras gets an empty bundle
        val bare = mapper.fromEntity(
            AiOcrSessionEntity("s2", "t", "u", emptyList(), """{"id":"x","sourceType":0,"sourceUris":[]}""", 1, 2)
        )
        // A fresh Bundle has size 0, so JSON with no extras key must give an empty, non-null
        // extras Bundle.
        assertEquals(Bundle().size(), bare.inputSource.extras.size())
    }

    @Test
    fun legacySessionKeepsItsUris() {
        val mapper = Mappers.getMapper(TextRecognizeSessionMapper::class.java)
        val uri = Uri.parse("content://media/external/images/7")
        // The input source holds an android.net.Uri, not a string, so the mapper has to store the
        // Uri and parse it back.
        val entity = mapper.toEntity(TextRecognizeSession("t1", "Old", "ABC", OcrInputSource("i", OcrInputSource.SOURCE_TYPE_IMAGE, listOf(uri), 0)))
        val back = mapper.fromEntity(entity)
        // Uri equality compares the parsed form, so the string that is read back must match the
        // original exactly.
        assertEquals(listOf(uri), back.inputSource.sourceUris)
        // The third constructor argument is what reads back as contentMd5.
        assertEquals("ABC", back.contentMd5)
    }

    @Test
    fun quotaUsageMetadataIsStoredAsJson() {
        val mapper = Mappers.getMapper(NoteinAiQuotaRecordMapper::class.java)
        val usage = NoteinAiQuotaRecord.UsageMetadata(filename = "page1.jpg", promptTokenCount = 12)
        val entity = mapper.toEntity(NoteinAiQuotaRecord("r1", "u1", -1, "ocr", "", usage, 5))
        // The JSON uses snake_case keys, so the property promptTokenCount is written as
        // prompt_token_count.
        assertTrue(entity.usageMetadataJson!!.contains("\"prompt_token_count\":12"))
        assertEquals(usage, mapper.fromEntity(entity).usageMetadata)
        // no metadata: the column stays empty and reads back as none
        val plain = mapper.toEntity(NoteinAiQuotaRecord(id = "r2", amount = 100))
        assertNull(plain.usageMetadataJson)
        assertNull(mapper.fromEntity(plain).usageMetadata)
    }

    @Test
    fun purchasesKeepUserAndProductApartAndLineItemsAsJson() {
        val mapper = Mappers.getMapper(NoteinGooglePurchaseMapper::class.java)
        val inApp = NoteinGoogleInAppPurchase("tok", "ai_quota_2_m", "user9", 1, 0, "ok", 1)
        val row = mapper.toInAppEntity(inApp)
        assertEquals("user9", row.userId)
        assertEquals("ai_quota_2_m", row.productId)
        // The entity is built by hand in its own argument order and must equal the original model.
        assertEquals(inApp, mapper.toInAppModel(NoteinGoogleInAppPurchaseEntity("tok", "user9", "ai_quota_2_m", 1, 0, "ok", 1)))

        val item = NoteinGoogleSubscriptionPurchase.SubscriptionPurchaseLineItem(
            "vip_subscription", "2027-01-01T00:00:00Z",
            NoteinGoogleSubscriptionPurchase.OfferDetails(listOf("year"), "yearly-auto-renewing", "offer1")
        )
        val subs = NoteinGoogleSubscriptionPurchase("stok", "user9", listOf(item), "ACKNOWLEDGEMENT_STATE_ACKNOWLEDGED", "SUBSCRIPTION_STATE_ACTIVE", "")
        // A full round trip through the subscription entity must keep the nested line items and
        // offer details equal to the original.
        assertEquals(subs, mapper.toSubscriptionModel(mapper.toSubscriptionEntity(subs)))
    }
}
