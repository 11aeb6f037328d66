/*
 * Runs a purchase screen for AI quota products on Google Play Billing. On construction it opens a
 * BillingClient connection. A successful setup sends Event.Load into a lock-guarded state machine,
 * a failed setup publishes its code on errorCodeFlow, and a lost connection is retried. Events
 * from sendEvent, the setup listener and onPurchasesResponse all go through transitionToState. It
 * asks the current State for the next one, stores it in transactionsState and hands it to
 * postProcessTransactionsStateChange. Product details written to productDetailsState are combined
 * with subscriptionProduct into productVOList, and userId drives the purchase and subscription
 * lists.
 */
package com.pelvimex.aiocr.ui.pay.aiquota

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.billing2.postProcessTransactionsStateChange
import app.common.Resource
import app.feature.model.FeatureItem
import app.logging.Logger as AppLogger
import app.ocr.model.GoogleProductVO
import app.repository.BillingRepository
import app.repository.DocumentRepository
import app.repository.FeatureFlagSource
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.ProductDetails
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.domain.models.transactions.google.GoogleBillingConstants
import com.pelvimex.aiocr.domain.models.transactions.google.NoteinGoogleDeveloperOffer
import com.pelvimex.aiocr.domain.models.transactions.google.NoteinGoogleInAppPurchase
import com.pelvimex.aiocr.domain.models.transactions.google.NoteinGoogleSubscriptionPurchase
import com.pelvimex.aiocr.ui.pay.Event
import com.pelvimex.aiocr.ui.pay.State
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import java.time.Period
import java.time.temporal.ChronoUnit

/**
 * The context is used only to build the billing client, whose connection is closed in onCleared.
 */
class AiQuotaPayViewModel(
    context: Context,
    val googleBillingRepo: BillingRepository,
    val vertexAiRepo: DocumentRepository,
    private val remoteConfigRepo: FeatureFlagSource
) : ViewModel() {

    /**
     * Makes transitionToState read the current state and write the next one as a single step, so
     * events arriving at the same time from the billing listener and the UI cannot both act on the
     * same current state.
     */
    private val lock = Any() // 用于同步的对象

    /**
     * Each new value re-runs both fetches below on the IO dispatcher. While it is null, purchases
     * and subscriptions stay null.
     */
    val userId: MutableStateFlow<String?> = MutableStateFlow(null)

    // Valid and acknowledged in-app purchases of the current user
    val purchases: StateFlow<List<NoteinGoogleInAppPurchase>?> = userId.map { id ->
        id?.let {
            // A null id yields a null list, which is different from an empty list for a user with
            // no matching purchases.
            googleBillingRepo.fetchInAppPurchases(it).filter { purchase -> purchase.isValid() && purchase.isAcknowledged() }
        }
    }.stateIn(viewModelScope + Dispatchers.IO, SharingStarted.Eagerly, null)

    // Valid and acknowledged subscription purchases of the current user
    val subscriptions: StateFlow<List<NoteinGoogleSubscriptionPurchase>?> = userId.map { id ->
        id?.let {
            googleBillingRepo.fetchSubscriptionPurchase(it).filter { purchase -> purchase.isValid && purchase.isAcknowledged }
        }
    }.stateIn(viewModelScope + Dispatchers.IO, SharingStarted.Eagerly, null)

    /**
     * Starts at Idle. In this class it is changed only by setTransactionsStateLocked.
     */
    private val _transactionsState: MutableStateFlow<State> =
        MutableStateFlow(State.Idle)
    val transactionsState = _transactionsState

    /**
     * It has no replay and no buffer, so emit suspends until subscribers receive the value, and
     * the value is dropped when there are none.
     */
    private val _buttonClickEvent =
        MutableSharedFlow<Event>()
    val buttonClickEvent = _buttonClickEvent
    /**
     * Stays null until product details are written; while it is null, productVOList is null too.
     */
    private val _productDetails = MutableStateFlow<List<ProductDetails>?>(null)
    /**
     * Its product key marks the matching entry of productVOList as current; when it is null, no
     * entry is marked.
     */
    val subscriptionProduct = MutableStateFlow<GoogleProductVO?>(null)

    // Replays the last error: a billing setup that fails at once (no Play store) answers inside
    // init, before the dialog collects.
    private val _errorCodeFlow: MutableSharedFlow<Pair<Int, String?>> = MutableSharedFlow(replay = 1)

    /**
     * Each pair holds the Play response code and its debug message.
     */
    val errorCodeFlow = _errorCodeFlow

    /**
     * The loaded product details: written by queryAndUpdateProductDetails, read by
     * VerifyPurchasesContinuation (a Java class, hence the field).
     */
    @JvmField
    val productDetailsState: MutableStateFlow<List<ProductDetails>?> = _productDetails

    /**
     * Every state change with its value, emitted by postProcessTransactionsStateChange after it has
     * started the state's side effects. The dialog launches the billing flow on Paying and shows
     * the order result on Failed (success) and Done (failure).
     */
    val eventChannel: MutableSharedFlow<Pair<State, Any?>> = MutableSharedFlow()
    /**
     * Read-only view of eventChannel. It has no replay, so values emitted before a collector
     * subscribes are not delivered to it.
     */
    val eventFlow: SharedFlow<Pair<State, Any?>> = eventChannel

    /**
     * The combine block runs again whenever either the product details or subscriptionProduct
     * changes. It runs on the IO dispatcher from the moment the ViewModel is created.
     */
    val productVOList: StateFlow<List<GoogleProductVO>?> =
        combine(_productDetails, subscriptionProduct) { productDetailsList, currentProduct ->
            if (productDetailsList == null) {
                // A null details list gives a null product list, not an empty one.
                AppLogger.logError("AiQuotaPayViewModel")
                AppLogger.logWarning("products or developerOffers is null")
                return@combine null
            }
            // When this is null, no equality check below can succeed, because every key built
            // below is a non-null string.
            val productKey = currentProduct?.getProductKey()
            // Each product becomes a list of entries or null; product types other than INAPP and
            // SUBS are dropped, and the lists are flattened after this call.
            productDetailsList.mapNotNull { productDetails ->
                when (productDetails.productType) {
                    // A one-time product becomes exactly one entry with billing period 0 and unit
                    // FOREVER. Its key is productId-productType, for example "coins-inapp". A
                    // product without one-time offer details is dropped.
                    BillingClient.ProductType.INAPP -> {
                        productDetails.oneTimePurchaseOfferDetails?.let { offerDetails ->
                            listOf(
                                GoogleProductVO(
                                    productDetails,
                                    offerDetails,
                                    null,
                                    0,
                                    ChronoUnit.FOREVER,
                                    offerDetails.priceAmountMicros,
                                    offerDetails.priceCurrencyCode,
                                    "${productDetails.productId}-${productDetails.productType}" == productKey,
                                    null
                                )
                            )
                        }
                    }

                    // Offers are grouped by base plan, and each plan yields at most one entry,
                    // built from the offer chosen for it.
                    BillingClient.ProductType.SUBS -> {
                        // Developer offers are not fetched here, so this list stays empty
                        val developerOffers = arrayListOf<NoteinGoogleDeveloperOffer>()
                        productDetails.subscriptionOfferDetails?.let { offerDetailsList ->
                            val productVOs = offerDetailsList.groupBy { it.basePlanId }
                                .mapValues { (basePlanId, offers) ->
                                    val planDeveloperOffers = developerOffers.filter { it.basePlanId == basePlanId }
                                    // Candidates are collected in two passes. First come the
                                    // offers named by developer offers, then the public offers.
                                    val candidates = arrayListOf<ProductDetails.SubscriptionOfferDetails>()
                                    // Only free trials without the "dev" tag count here. A dev
                                    // free trial does not make the plan count as having one.
                                    val hasFreeTrial = offers.any {
                                        it.offerTags.contains("free-trial") && !it.offerTags.contains("dev")
                                    }
                                    // A developer offer counts only if an offer of this plan has
                                    // its id and carries "dev". If the plan has a free trial, the
                                    // "<offerId>-free-trial" variant is taken when it exists,
                                    // otherwise the dev offer itself.
                                    for (developerOffer in planDeveloperOffers) {
                                        val devOffer = offers.find { it.offerId == developerOffer.offerId }
                                        if (devOffer != null && devOffer.offerTags.contains("dev")) {
                                            if (hasFreeTrial) {
                                                val freeTrialOfferId = "${developerOffer.offerId}-free-trial"
                                                candidates.add(offers.find { it.offerId == freeTrialOfferId } ?: devOffer)
                                            } else {
                                                candidates.add(devOffer)
                                            }
                                        }
                                    }
                                    // If the developer pass already picked a free trial, public
                                    // free trials are skipped; otherwise all of them are added.
                                    val hasFreeTrialCandidate = candidates.any { it.offerTags.contains("free-trial") }
                                    // Offers tagged "dev" are never added by this pass; they can
                                    // enter only through a developer offer.
                                    for (candidate in offers) {
                                        if (candidate.offerTags.contains("dev")) {
                                            continue
                                        }
                                        if (candidate.offerTags.contains("free-trial")) {
                                            if (!hasFreeTrialCandidate) {
                                                candidates.add(candidate)
                                            }
                                            continue
                                        }
                                        candidates.add(candidate)
                                    }
                                    // Prefer free trials, then discounts, then the lowest paid price
                                    val leastPricedOfferToken = if (candidates.isNotEmpty()) {
                                        // The first candidate is taken as is. A later one replaces
                                        // it only if it wins the first rule that tells them apart:
                                        // free trial beats non-trial, then discount beats
                                        // non-discount, then lower price wins. Ties keep the
                                        // earlier one. For example, two plain offers at 4990000
                                        // and 2990000 micros end with the 2990000 one.
                                        var leastPricedOffer: ProductDetails.SubscriptionOfferDetails? = null
                                        for (candidate in candidates) {
                                            if (leastPricedOffer != null) {
                                                val isFreeTrial = candidate.offerTags.contains("free-trial")
                                                val leastIsFreeTrial = leastPricedOffer.offerTags.contains("free-trial")
                                                if (!isFreeTrial || leastIsFreeTrial) {
                                                    if (!isFreeTrial && leastIsFreeTrial) {
                                                        continue
                                                    }
                                                    val isDiscount = candidate.offerTags.contains("discount")
                                                    val leastIsDiscount = leastPricedOffer.offerTags.contains("discount")
                                                    if (!isDiscount || leastIsDiscount) {
                                                        if (!isDiscount && leastIsDiscount) {
                                                            continue
                                                        }
                                                        // Zero-priced phases are ignored, so a trial offer
                                                        // is priced by its paid phase. minOf needs at least
                                                        // one phase with a positive price in each compared
                                                        // offer.
                                                        val price = candidate.pricingPhases.pricingPhaseList
                                                            .filter { it.priceAmountMicros > 0L }
                                                            .minOf { it.priceAmountMicros }
                                                        val leastPrice = leastPricedOffer.pricingPhases.pricingPhaseList
                                                            .filter { it.priceAmountMicros > 0L }
                                                            .minOf { it.priceAmountMicros }
                                                        if (price >= leastPrice) {
                                                            continue
                                                        }
                                                    }
                                                }
                                            }
                                            leastPricedOffer = candidate
                                        }
                                        leastPricedOffer?.offerToken
                                    } else {
                                        null
                                    }
                                    // The chosen offer is looked up again by token; if several
                                    // candidates shared that token, the first of them is used.
                                    val offer = candidates.find { it.offerToken == leastPricedOfferToken }
                                    if (offer != null) {
                                        val offerId = offer.offerId
                                        // The key includes base plan and offer token, so each plan of
                                        // one subscription gets its own key. It is matched against
                                        // subscriptionProduct's productKey to flag the current
                                        // product.
                                        val key = "${productDetails.productId}-${productDetails.productType}-${offer.basePlanId}-${offer.offerToken}"
                                        // The last pricing phase gives the entry its price and
                                        // period. For example, a free P1W trial followed by P1M at
                                        // 4990000 micros gives (1, MONTHS) and 4990000.
                                        val lastPricingPhase = offer.pricingPhases.pricingPhaseList.last()
                                        val period = Period.parse(lastPricingPhase.billingPeriod)
                                        // Years are checked before months and months before days.
                                        // "P1Y" gives (1, YEARS) and "P3M" gives (3, MONTHS).
                                        // "P1W" parses to 7 days, giving (7, DAYS). A period with
                                        // all fields zero drops the plan.
                                        val billingPeriod = when {
                                            period.years > 0 -> Pair(period.years, ChronoUnit.YEARS)
                                            period.months > 0 -> Pair(period.months, ChronoUnit.MONTHS)
                                            period.days > 0 -> Pair(period.days, ChronoUnit.DAYS)
                                            else -> null
                                        }
                                        if (billingPeriod != null) {
                                            val developerOffer = planDeveloperOffers.find { it.offerId == offerId }
                                            // notein_offer_id is null unless a developer offer has
                                            // the chosen offer's id.
                                            val extras = bundleOf("notein_offer_id" to developerOffer?.id)
                                            GoogleProductVO(
                                                productDetails,
                                                null,
                                                offer,
                                                billingPeriod.first,
                                                billingPeriod.second,
                                                lastPricingPhase.priceAmountMicros,
                                                lastPricingPhase.priceCurrencyCode,
                                                key == productKey,
                                                extras
                                            )
                                        } else {
                                            AppLogger.logError("AiQuotaPayViewModel")
                                            AppLogger.logWarning("billingPeriod is null")
                                            null
                                        }
                                    } else {
                                        null
                                    }
                                }.values.filterNotNull()
                            // Yearly plans get the highest monthly price for comparison
                            val mostExpensiveMonthly = productVOs
                                .filter { it.billingPeriodUnit == ChronoUnit.MONTHS }
                                .maxByOrNull { it.priceAmountMicros / it.billingPeriod }
                            // The plan is chosen by integer division, while monthPrice keeps the
                            // fraction as a float. For example, a 3-month plan at 8970000 micros
                            // gives 2990000.0.
                            if (mostExpensiveMonthly != null) {
                                val monthPrice = mostExpensiveMonthly.priceAmountMicros * 1.0f / mostExpensiveMonthly.billingPeriod
                                val monthPriceExtras = bundleOf("month_price" to monthPrice)
                                // Only yearly entries get month_price. When an entry already has
                                // extras, that bundle is changed in place by apply.
                                productVOs.map { product ->
                                    if (product.billingPeriodUnit == ChronoUnit.YEARS) {
                                        GoogleProductVO.withExtras(
                                            product,
                                            product.extras?.apply { putAll(monthPriceExtras) } ?: monthPriceExtras
                                        )
                                    } else {
                                        product
                                    }
                                }
                            } else {
                                productVOs
                            }
                        }
                    }

                    else -> null
                }
            }.flatten().sortedWith { first, second ->
                if (first.productDetails.productType == second.productDetails.productType) {
                    when {
                        first.priceAmountMicros < second.priceAmountMicros -> -1
                        first.priceAmountMicros == second.priceAmountMicros -> 0
                        else -> 1
                    }
                } else if (first.productDetails.productType == BillingClient.ProductType.SUBS) {
                    -1
                } else {
                    1
                }
            }.let { sortedProducts ->
                val eligibleProducts = sortedProducts.filter { product ->
                    eligibleProductMap.containsKey(product.productDetails.productId)
                }
                // Only products whose id is a key of eligibleProductMap are kept; the map's values
                // are not read. The reference price comes from the unfiltered list, so it is found
                // even when that product is not eligible. If the id has several entries, it is the
                // cheapest subscription plan's price.
                val referencePrice = sortedProducts
                    .find { product -> product.productDetails.productId == "ai_quota_0_2_m" }
                    ?.priceAmountMicros
                if (referencePrice != null) {
                    // Each eligible entry is rebuilt by withExtras, with a bundle holding the
                    // reference price under the product id key.
                    eligibleProducts.map { product ->
                        GoogleProductVO.withExtras(product, bundleOf("ai_quota_0_2_m" to referencePrice))
                    }
                } else {
                    eligibleProducts
                }
            }
        }.stateIn(viewModelScope + Dispatchers.IO, SharingStarted.Eagerly, null)

    /**
     * The order of this list is the display order. It is fixed and does not depend on feature
     * flags.
     */
    val privileges = listOf(
        FeatureItem(R.drawable.ic_480, R.string.quota_privilege_1),
        FeatureItem(R.drawable.ic_481, R.string.quota_privilege_2),
        FeatureItem(R.drawable.ic_483, R.string.quota_privilege_4),
        FeatureItem(R.drawable.ic_479, R.string.quota_privilege_0),
        FeatureItem(R.drawable.ic_482, R.string.quota_privilege_3)
    )

    /**
     * Holds an empty list until the flow emits, which happens right after the eager start.
     */
    val privilegeList: StateFlow<List<FeatureItem>> = flow {
        emit(privileges)
    }.stateIn(viewModelScope + Dispatchers.IO, SharingStarted.Eagerly, emptyList())

    /**
     * The result of every billing flow goes to onPurchasesResponse.
     */
    val billingClient: BillingClient = BillingClient.newBuilder(context)
        .setListener { billingResult, purchases ->
            onPurchasesResponse(billingResult, purchases)
        }
        .enablePendingPurchases()
        .build()

    /**
     * Runs after the property initializers above it, so billingClient already exists, and the
     * flows above are already collecting.
     */
    init {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                AppLogger.logError("AiQuotaPayViewModel")
                AppLogger.logInfo("onBillingSetupFinished")
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Load carries no result.
                    transitionToState(Event.Load, null)
                } else {
                    // The setup callback is not a suspend function, so the emit is launched in
                    // viewModelScope.
                    viewModelScope.launch {
                        _errorCodeFlow.emit(Pair(billingResult.responseCode, billingResult.debugMessage))
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                AppLogger.logError("AiQuotaPayViewModel")
                AppLogger.logInfo("onBillingServiceDisconnected")
                // After a disconnect, the client reconnects on the main thread after 1000 ms. An OK
                // setup fires Load again, which takes effect only from Idle.
                Handler(Looper.getMainLooper()).postDelayed({
                    // The same listener object is passed again, so every reconnect gets this same
                    // success, failure and disconnect handling.
                    billingClient.startConnection(this)
                }, 1000)
            }
        })
    }

    /**
     * Built on first access, which is inside the productVOList combine block. A JSON parse error,
     * a null result or an empty map all fall back to the default eligible products.
     */
    val eligibleProductMap by lazy {
        try {
            Gson().fromJson<Map<String, Any?>>(
                remoteConfigRepo.normalizeText("rconfig_eligible_ai_quota_product_and_plan"),
                object : TypeToken<Map<String, Any?>>() {}.type
            )
        } catch (exception: Exception) {
            AppLogger.logError("AiQuotaPayViewModel")
            AppLogger.logException(exception)
            null
        }.takeIf { it.isNullOrEmpty().not() } ?: GoogleBillingConstants.INSTANCE.getDEFAULT_ELIGIBLE_AI_QUOTA_PRODUCT()
    }

    /**
     * Closes the billing connection opened in init.
     */
    override fun onCleared() {
        billingClient.endConnection()
    }

    /**
     * Meant to be called only inside the synchronized block of transitionToState. result is passed
     * along unchanged.
     */
    private fun setTransactionsStateLocked(newState: State, result: Any?) {
        AppLogger.logError("AiQuotaPayViewModel")
        AppLogger.logInfo("setTransactionsStateLocked newState: ${newState.javaClass.simpleName}")
        _transactionsState.value = newState
        viewModelScope.launch(Dispatchers.IO) {
            // Every state change is handed to postProcessTransactionsStateChange. It runs in a
            // separate coroutine outside the lock, so its order relative to other emissions is not
            // fixed.
            postProcessTransactionsStateChange(newState, this@AiQuotaPayViewModel, result)
        }
    }

    /**
     * The quota sync (fetchUserAiQuotaRecords) runs after restorePurchases regardless of its outcome, and the
     * fetch result is what is returned. With no user id, neither repository is called and a failed
     * Resource with code "199998" is returned.
     */
    suspend fun restorePurchase(): Resource<Unit> {
        return userId.value?.let { userId ->
            googleBillingRepo.restorePurchases(userId, true)
                .also { vertexAiRepo.fetchUserAiQuotaRecords(userId) }
        } ?: Resource(false, message = "User id is null", code = "199998")
    }

    /**
     * Entry point for callers outside this class.
     */
    fun sendEvent(event: Event, result: Any?) = transitionToState(event, result)

    /**
     * The result of a billing flow, as MultiCallbackAdapter.onPurchasesResponse handles it (that
     * file is library code that cannot be built, so its logic is here). Play Billing response
     * codes: 0 is OK and 1 is USER_CANCELED; any other code maps to Event.Submit. OK leads to Retry
     * only when no purchase is pending.
     */
    fun onPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>?) {
        // A null purchase list is passed to the state machine as an empty list.
        val purchaseList: List<Purchase> = purchases ?: emptyList()
        val logger = AppLogger.ROOT

        logger.setTagOnAllTrees("AiQuotaPayViewModel")
        logger.logInfo("handleClientPayResponse: $billingResult, $purchaseList")

        when (billingResult.responseCode) {
            0 -> {
                // purchase state 2 marks a pending purchase
                val pendingPurchases = purchaseList.any { it.purchaseState == 2 }
                // A pending purchase sends no event, so the state machine stays in its current
                // state.
                if (pendingPurchases) {
                    logger.setTagOnAllTrees("AiQuotaPayViewModel")
                    logger.logInfo("handleClientPayResponse: hasPendingPurchases")
                } else {
                    transitionToState(Event.Retry, purchaseList)
                }
            }
            // Cancellation sends Start with the purchase list as its result.
            1 -> transitionToState(Event.Start, purchaseList)
            else -> transitionToState(Event.Submit, purchaseList)
        }
    }

    fun transitionToState(event: Event, result: Any?) {
        synchronized(lock) { // 同步狀態轉換方法
            val currentState = _transactionsState.value
            AppLogger.logError("AiQuotaPayViewModel")
            AppLogger.logInfo("transitionToState currentState: ${currentState.javaClass.simpleName}, event: ${event.javaClass.simpleName}")
            when (event) {
                // Cancel skips nextState and moves to Failed from any state.
                Event.Cancel -> {
                    setTransactionsStateLocked(State.Failed, result)
                }

                else -> {
                    // A null next state means the current state does not accept the event; it is
                    // logged and ignored, and the state is left as it was.
                    val nextState = currentState.nextState(event)
                    if (nextState != null) {
                        setTransactionsStateLocked(nextState, result)
                    } else {
                        AppLogger.logError("AiQuotaPayViewModel")
                        AppLogger.logWarning("Can not change the state. current: $currentState event: $event")
                    }
                }
            }
        }
    }
}
