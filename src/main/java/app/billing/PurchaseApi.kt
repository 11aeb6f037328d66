/*
 * Declares the Retrofit endpoints that send Google purchase data to a server, read back the
 * purchases it has stored, acknowledge them and query a per-token status, together with the
 * Gson-mapped request and response bodies. Every call is a suspend function that returns
 * Retrofit's Response, so the caller must check HTTP failure codes on the returned value because
 * they are not thrown. The body inside each Response is wrapped in Resource. Product and
 * subscription flows mirror each other with submit, list, acknowledge and bind-status calls.
 */
package app.billing

import app.common.Resource
import com.google.gson.annotations.SerializedName
import com.pelvimex.aiocr.domain.models.transactions.google.NoteinGoogleInAppPurchase
import com.pelvimex.aiocr.domain.models.transactions.google.NoteinGoogleSubscriptionPurchase
import retrofit2.http.POST as o00OOO00_2
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface PurchaseApi {

    /**
     * Takes plain strings and returns product and subscription purchases together in one
     * GetPurchasesResponse.
     */
    @POST("/v1/purchase/submit")
    suspend fun submitPurchases(@Body request: SubmitPurchasesRequest): Response<Resource<GetPurchasesResponse>>

    @POST("/v1/subscriptionpuchase/submit")
    suspend fun submitSubscriptionPurchases(@Body request: SubmitSubscriptionRequest): Response<Resource<GetSubscriptionResponse>>

    @GET("/v1/subscriptionpurchase/list")
    suspend fun listSubscriptionPurchases(): Response<Resource<GetSubscriptionResponse>>

    /**
     * Shares AcknowledgePurchaseRequest with acknowledgeProductPurchase, and the Boolean payload
     * carries the server's result.
     */
    @POST("/v1/subscriptionpurchase/acknowledge")
    suspend fun acknowledgeSubscriptionPurchase(@Body request: AcknowledgePurchaseRequest): Response<Resource<Boolean>>

    /**
     * SerializedName fixes the JSON keys, so renaming a Kotlin property leaves the wire format
     * unchanged.
     */
    data class SubmitPurchasesRequest(
        @SerializedName("list") val list: List<String>
    )

    data class GetPurchasesResponse(
        @SerializedName("productPurchases") val productPurchases: List<NoteinGoogleInAppPurchase>,
        @SerializedName("subscriptionPurchases") val subscriptionPurchases: List<NoteinGoogleSubscriptionPurchase>
    )

    data class SubmitSubscriptionRequest(
        @SerializedName("list") val list: List<String>
    )

    data class GetSubscriptionResponse(
        @SerializedName("list") val list: List<NoteinGoogleSubscriptionPurchase>
    )

    data class AcknowledgePurchaseRequest(
        @SerializedName("productId") val productId: String,
        @SerializedName("purchaseToken") val purchaseToken: String,
        @SerializedName("discountId") val discountId: String?
    )

    @POST("/v1/productpuchase/submit")
    suspend fun submitProductPurchases(@Body request: SubmitInAppPurchaseRequest): Response<Resource<GetInAppPurchaseResponse>>

    /**
     * Unlike the string-list requests, each entry here pairs a purchaseToken with its productId.
     */
    data class SubmitInAppPurchaseRequest(
        @SerializedName("list") val list: List<Purchase>
    ) {
        data class Purchase(
            @SerializedName("purchaseToken") val purchaseToken: String,
            @SerializedName("productId") val productId: String
        )
    }

    data class GetInAppPurchaseResponse(
        @SerializedName("list") val list: List<NoteinGoogleInAppPurchase>
    )

    @GET("/v2/productpurchase/list")
    suspend fun listProductPurchases(): Response<Resource<GetInAppPurchaseResponse>>

    @POST("/v1/productpurchase/acknowledge")
    suspend fun acknowledgeProductPurchase(@Body request: AcknowledgePurchaseRequest): Response<Resource<Boolean>>

    /**
     * o00OOO00_2 is retrofit2.http.POST imported under another name, so this is an ordinary POST
     * with the request sent as the JSON body.
     */
    @o00OOO00_2("/v1/subscriptionpurchase/bindstatuslist")
    suspend fun getSubscriptionBindStatuses(@Body request: GetPurchaseLinkStatusRequest): Response<Resource<GetPurchaseLinkStatusResponse>>

    @o00OOO00_2("/v1/productpurchase/bindstatuslist")
    suspend fun getProductBindStatuses(@Body request: GetPurchaseLinkStatusRequest): Response<Resource<GetPurchaseLinkStatusResponse>>

    data class GetPurchaseLinkStatusRequest(
        @SerializedName("list") val list: List<String>
    )

    /**
     * Each entry is keyed by purchaseToken, and status is a raw Int whose meanings are not defined
     * in this interface.
     */
    data class GetPurchaseLinkStatusResponse(
        @SerializedName("list") val list: List<LinkStatus>
    ) {
        data class LinkStatus(
            @SerializedName("purchaseToken") val purchaseToken: String,
            @SerializedName("status") val status: Int
        )
    }

}
