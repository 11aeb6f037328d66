// Stand-in for the app's back end (its REST server's JSON shapes): a small in-process replacement,
// not the real server. Field names are the wire names the client's Gson models read.
package backend

import com.google.gson.annotations.SerializedName

/** Google Play's verdict on a purchase token; purchaseState 0 purchased, 1 canceled, 2 pending. */
data class PlayPurchase(val productId: String, val purchaseState: Int)

internal class User(
    val id: String,
    val firebaseUserId: String,
    var displayName: String?,
    var email: String?,
    val createdAt: Long,
)

internal data class QuotaRecord(
    val id: String,
    val userId: String,
    val amount: Long,
    val sourceType: String,
    val linkPurchaseToken: String,
    val usageMetadata: UsageMetadata?,
    val createdAt: Long,
)

// Every parameter has a default, so Gson builds it through the no-arg constructor and keeps them.
internal data class UsageMetadata(
    @SerializedName("filename") val filename: String = "",
    @SerializedName("file_mime_type") val fileMimeType: String = "",
    @SerializedName("request_id") val requestId: String = "",
    @SerializedName("request_group_id") val requestGroupId: String = "",
    @SerializedName("prompt_token_count") val promptTokenCount: Long = 0,
    @SerializedName("total_token_count") val totalTokenCount: Long = 0,
    @SerializedName("total_billable_characters") val totalBillableCharacters: Long = 0,
)

internal data class OcrResult(val fileName: String, val html: String, val errorCode: String, val errorMsg: String)

internal class InAppPurchase(
    val purchaseToken: String,
    var productId: String,
    val userId: String,
    var acknowledgementState: Int = 0,
    var purchaseState: Int,
    val status: String = "",
    var consumptionState: Int = 0,
)

internal class SubscriptionPurchase(
    val purchaseToken: String,
    val userId: String,
    var lineItems: List<LineItem>,
    var acknowledgementState: String = "ACKNOWLEDGEMENT_STATE_PENDING",
    var subscriptionState: String,
    val status: String = "",
)

internal class LineItem(val productId: String, val expiryTime: String, val offerDetails: OfferDetails)

internal class OfferDetails(val offerTags: List<String>, val basePlanId: String = "", val offerId: String? = null)
