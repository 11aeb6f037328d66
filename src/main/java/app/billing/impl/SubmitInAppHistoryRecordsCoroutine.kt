/*
 * Sends purchase history records to the billing API and returns the server's resulting in-app
 * purchase list as a Resource. Each record becomes one request entry made of its purchase token
 * and a single product id read from its original JSON. All entries go out in one request, and the
 * reply is mapped the same way as in the purchase fetches.
 */
package app.billing.impl

import app.billing.PurchaseApi.SubmitInAppPurchaseRequest
import app.common.Resource
import com.pelvimex.aiocr.domain.models.transactions.google.NoteinGoogleInAppPurchase as PurchaseDto
import com.android.billingclient.api.PurchaseHistoryRecord
import org.json.JSONObject

internal class SubmitInAppHistoryRecordsCoroutine(
    private val purchaseRecords: List<PurchaseHistoryRecord>,
    private val dataSource: BillingApiClient
) {

    suspend fun run(): Resource<List<PurchaseDto>?> {
        // An empty input skips the network call and reports success with code "0" and an empty
        // list.
        if (purchaseRecords.isEmpty()) {
            return Resource("0", null, emptyList(), true)
        }
        val purchases = ArrayList<SubmitInAppPurchaseRequest.Purchase>(purchaseRecords.size)
        for (record in purchaseRecords) {
            val purchaseToken = record.purchaseToken
            // Product ids are stored either as an array or as a single id.
            val productIds1 = ArrayList<String?>()
            val jSONObject = JSONObject(record.originalJson)
            // The array key is checked first, so when both keys are present the single productId
            // is ignored.
            if (jSONObject.has("productIds")) {
                val jsonArray = jSONObject.optJSONArray("productIds")
                if (jsonArray != null) {
                    for (index in 0 until jsonArray.length()) {
                        productIds1.add(jsonArray.optString(index))
                    }
                }
            } else if (jSONObject.has("productId")) {
                productIds1.add(jSONObject.optString("productId"))
            }

            // Only the first id is sent: originalJson with productIds ["a","b"] submits "a", and
            // originalJson with productId "x" submits "x".
            val purchaseDto = productIds1[0] ?: ""

            purchases += SubmitInAppPurchaseRequest.Purchase(purchaseToken, purchaseDto)
        }
        // Only the request and the response handling sit inside try, so errors from the JSON
        // parsing above are not turned into a failed Resource.
        return try {
            val response = dataSource.apiService.submitProductPurchases(
                SubmitInAppPurchaseRequest(purchases)
            )
            val body = response.body()
            if (response.isSuccessful() && body != null) {
                val data = body.data?.list
                Resource<List<PurchaseDto>?>(
                    body.code,
                    body.message,
                    data,
                    body.success
                )
            } else {
                Resource<List<PurchaseDto>?>(
                    body?.code,
                    body?.message,
                    null,
                    false
                )
            }
        } catch (e: Exception) {
            Resource<List<PurchaseDto>?>("199999", e.message, null, false)
        }
    }
}
