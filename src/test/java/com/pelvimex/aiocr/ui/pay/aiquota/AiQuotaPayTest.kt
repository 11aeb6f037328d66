/*
 * Tests the AI quota popup and the pay dialog against the local back end, with the billing library
 * unable to connect. Helpers sign a user in, open the popup or dialog from home, and fetch the pay
 * view model. Others build billing library objects from JSON and post straight to the back end.
 * Several tests feed products, events and purchase results into the view model by hand, then check
 * the states it passes through and the toasts it shows. The looper is paused, so every step
 * advances it through the screen's idle and wait calls.
 */
package com.pelvimex.aiocr.ui.pay.aiquota

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.RecyclerView
import backend.PlayPurchase
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.pelvimex.aiocr.AppScreen
import com.pelvimex.aiocr.AppScreenTest
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.waitFor
import com.pelvimex.aiocr.ui.login.firebase.FirebaseUserAuthFragment
import com.pelvimex.aiocr.ui.ocr.TextRecognizeFragment
import com.pelvimex.aiocr.ui.pay.Event
import com.pelvimex.aiocr.ui.pay.State
import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast

/** Q1 quota popup, Q2 pay dialog (Play billing served for real: unavailable here), Q3 after a purchase. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AiQuotaPayTest : AppScreenTest() {
    /**
     * Passes format arguments only when some are given.
     */
    private fun string(id: Int, vararg args: Any): String =
        if (args.isEmpty()) screen.activity.getString(id) else screen.activity.getString(id, *args)

    /**
     * A cast to the home fragment; it throws if another destination is on top.
     */
    private val home get() = screen.top as TextRecognizeFragment

    /**
     * Creates the account, restarts the screen and signs in through it, so the test begins as that
     * user.
     */
    private fun signedIn(email: String) {
        AppScreen.account(email, "secret123")
        screen = AppScreen.start()
        screen.signIn(email, "secret123")
    }

    private fun popupView(id: Int): View = home.quotaUsagePopupMenu.popupWindow.contentView.findViewById(id)

    /**
     * Clicks the buy control on home and waits until the pay dialog is the top destination.
     */
    private fun openPayDialog(from: Int = R.id.btn_buy_quota): AiQuotaPayDialogFragment {
        screen.click(from, home)
        return screen.waitForTop()
    }

    /**
     * Resolved from the purchase_unit back stack entry, so it returns the instance that entry
     * already holds if there is one.
     */
    private val AiQuotaPayDialogFragment.model: AiQuotaPayViewModel
        get() = ViewModelProvider(screen.navController.getBackStackEntry(R.id.purchase_unit))[AiQuotaPayViewModel::class.java]

    /** Play's product details as its JSON gives them (the store cannot be reached here). */
    private fun product(id: String, micros: Long): ProductDetails =
        ProductDetails::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }.newInstance(
            """{"productId":"$id","type":"inapp","title":"$id","name":"$id","description":"$id",
               "oneTimePurchaseOfferDetails":{"priceAmountMicros":$micros,"priceCurrencyCode":"USD",
               "formattedPrice":"$$micros","offerIdToken":"offer-$id"}}"""
        )

    /**
     * The pending flag changes only purchaseState; the order id is built from the token, and
     * acknowledged starts false.
     */
    private fun purchase(token: String, productId: String, pending: Boolean = false) = Purchase(
        """{"orderId":"GPA.$token","packageName":"com.pelvimex.aiocr","productId":"$productId","purchaseTime":1,
           "purchaseState":${if (pending) 4 else 0},"purchaseToken":"$token","acknowledged":false}""", "signature"
    )

    /**
     * Builds a result with the given response code, OK by default.
     */
    private fun ok(code: Int = BillingResponseCode.OK) = BillingResult.newBuilder().setResponseCode(code).build()

    /**
     * Posts JSON with the current access token as the Authorization header and returns the
     * response body. The inputStream throws on an error status, so a refused request fails the
     * test.
     */
    private fun post(path: String, body: String): String {
        val token = accessToken()
        val connection = URL(backend.backend.baseUrl + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Authorization", token)
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(body.toByteArray()) }
        return connection.inputStream.use { it.readBytes().decodeToString() }
    }

    @Test
    fun quotaPopupForAGuestShowsThePlaceholder() {
        // With no sign-in, the popup shows placeholder figures in dimmed text, an empty bar and
        // the sign-up link.
        screen = AppScreen.start()
        screen.click(R.id.btn_quota_usage, home)
        waitFor("popup") { home.quotaUsagePopupMenu.popupWindow.isShowing }
        assertEquals(string(R.string.settings_quota, 10000, 100), (popupView(R.id.numberTextView) as TextView).text.toString())
        assertEquals(0.5f, popupView(R.id.numberTextView).alpha)
        assertEquals(0, (popupView(R.id.quotaIndicator) as LinearProgressIndicator).progress)
        assertEquals(View.VISIBLE, popupView(R.id.signUpTextView).visibility)
    }

    @Test
    fun quotaPopupForAUserThenThePayDialogWithBillingUnavailable() {
        signedIn("quota@example.com")
        // The back end's records: +10000 at first login, then a use of 2500 and a credit of 5000.
        backend.backend.addQuotaRecord(auth.currentUser!!.uid, -2500, "ocr")
        backend.backend.addQuotaRecord(auth.currentUser!!.uid, 5000, "purchase")
        screen.controller.pause().resume() // resume refreshes the user and syncs the records
        // Allows up to 30 seconds for the sync with the local back end. Each part of the pair is
        // read through Number, so any numeric type compares as a long.
        waitFor("records synced", 30_000) {
            val (used, total) = home.aiOcrViewModel.quota.value
            (used as Number).toLong() == 2500L && (total as Number).toLong() == 15000L
        }
        screen.click(R.id.btn_quota_usage, home)
        waitFor("popup") { home.quotaUsagePopupMenu.popupWindow.isShowing }
        // 12500 of 15000 left: 83 % remaining, 17 % used.
        assertEquals(string(R.string.settings_quota, 2500, 17), (popupView(R.id.numberTextView) as TextView).text.toString())
        // The bottom title names the 15000 total.
        assertEquals(string(R.string.settings_quota_renew_date, 15000), (popupView(R.id.btmTitleTextView) as TextView).text.toString())
        // The 83.3 % remaining is shown as 83, and the 16.7 % used above as 17.
        assertEquals(83, (popupView(R.id.quotaIndicator) as LinearProgressIndicator).progress)
        assertEquals(View.GONE, popupView(R.id.signUpTextView).visibility)
        assertTrue(popupView(R.id.selectPaidBtn).isEnabled)

        // The popup's buy button opens the pay dialog; Play billing answers unavailable.
        popupView(R.id.btn_buy_ocr_quotas_4).performClick()
        val dialog = screen.waitForTop<AiQuotaPayDialogFragment>()
        waitFor("billing error shown") {
            // Formatting the message with code 0 and cutting at the first 0 leaves only its fixed
            // prefix, so any error code matches.
            ShadowToast.getTextOfLatestToast()?.startsWith(string(R.string.pbl_error, 0, "").substringBefore("0")) == true
        }
        println("billing error toast: ${ShadowToast.getTextOfLatestToast()}")
        // A billing failure leaves the state Idle and the product list empty.
        assertEquals(State.Idle, dialog.model.transactionsState.value)
        assertEquals(0, dialog.requireView().findViewById<RecyclerView>(R.id.product_list).adapter!!.itemCount)
        screen.click(R.id.agree, dialog)
        // Even with the agreement ticked, the buy button stays inactive while the state is Idle.
        assertFalse(dialog.btnCreateOrderWrapper.isActivated)

        screen.click(R.id.btn_restore_purchase, dialog)
        waitFor("restore failure") {
            // The same prefix trick, cut at the message's first parenthesis.
            ShadowToast.getTextOfLatestToast()?.startsWith(string(R.string.restore_purchase_failed, "", "").substringBefore("(")) == true
        }
        println("restore toast: ${ShadowToast.getTextOfLatestToast()}")
        // The full text must carry code 310005 and the server-abnormal string.
        assertEquals(string(R.string.restore_purchase_failed, "310005", string(R.string.notein_server_abnormal)), ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, dialog.btnRestorePurchase.visibility)
    }

    @Test
    fun buyNeedsASignedInUser() {
        screen = AppScreen.start()
        // A guest who agrees and taps buy is sent to the sign-in screen instead.
        val dialog = openPayDialog()
        screen.click(R.id.agree, dialog)
        screen.click(R.id.btn_create_order_wrapper, dialog)
        screen.waitForTop<FirebaseUserAuthFragment>()
    }

    @Test
    fun buyRulesDiscountTagAgreementAndDuplicatePurchase() {
        signedIn("buyer@example.com")
        // An ai_quota_2_m purchase this user already holds (Play vouches for it: set by test code only).
        backend.backend.playVerifier = { _, _ -> PlayPurchase("ai_quota_2_m", 0) }
        // The acknowledge call records the purchase for this user because the verifier vouches for
        // it. The verifier is then reset, so no later token is accepted.
        post("/v1/productpurchase/acknowledge", """{"productId":"ai_quota_2_m","purchaseToken":"held-1"}""")
        backend.backend.playVerifier = { _, _ -> null }

        val dialog = openPayDialog()
        val model = dialog.model
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.product_list)
        // Waits for the held purchase, so the duplicate check further down has it to compare
        // against.
        waitFor("purchases loaded") { model.purchases.value?.any { it.productId == "ai_quota_2_m" } == true }

        // Discount of ai_quota_2_m against 10 x ai_quota_0_2_m: shown as 10..50 % within one point, else hidden.
        fun discountOf(price2m: Long): String? {
            // Setting the products re-binds the list, but the old rows stay until binding catches
            // up. The wait therefore checks the second row's tag for the new price.
            model.productDetailsState.value = listOf(product("ai_quota_0_2_m", 1_000_000), product("ai_quota_2_m", price2m))
            waitFor("rows") { list.childCount == 2 && (list.getChildAt(1).tag as? app.ocr.model.GoogleProductVO)?.priceAmountMicros == price2m }
            assertEquals(View.GONE, list.getChildAt(0).findViewById<View>(R.id.discountTag).visibility)
            val tag = list.getChildAt(1).findViewById<TextView>(R.id.discountTag)
            return if (tag.visibility == View.VISIBLE) tag.text.toString() else null
        }
        // Ten ai_quota_0_2_m units cost 10,000,000 micros. At 7,000,000 the saving is 30 %, and at
        // 5,050,000 it is 49.5 %, within one point of 50. At 9,500,000 it is only 5 %, and
        // 12,000,000 costs more, so both are hidden.
        assertEquals(string(R.string.p_discount_30_percent), discountOf(7_000_000))
        assertEquals(string(R.string.p_discount_50_percent), discountOf(5_050_000))
        assertEquals(null, discountOf(9_500_000))
        assertEquals(null, discountOf(12_000_000))

        // The buy button is active only with the agreement ticked (billing connected: Loading).
        model.sendEvent(Event.Load, null)
        waitFor("loading") { model.transactionsState.value == State.Loading }
        screen.idle(500)
        assertFalse(dialog.btnCreateOrderWrapper.isActivated)
        // Without the agreement, the click only shows a toast and the state does not move.
        screen.click(R.id.btn_create_order_wrapper, dialog)
        assertTrue(ShadowToast.showedToast(string(R.string.please_agree_membership_terms)))
        assertEquals(State.Loading, model.transactionsState.value)
        screen.click(R.id.agree, dialog)
        assertTrue(dialog.btnCreateOrderWrapper.isActivated)

        // Buying the product already held is refused with 310008 before Play is asked.
        val events = Collections.synchronizedList(mutableListOf<Pair<State, Any?>>())
        val scope = MainScope()
        // Every state and payload pair is collected from here on. The list is synchronized because
        // the collector appends while the test reads.
        scope.launch { model.eventFlow.collect { events += it } }
        // Row 1 is ai_quota_2_m, the product this user already holds.
        list.getChildAt(1).performClick()
        waitFor("2 M selected") { dialog.productAdapter.currentList.find { it.isSelected }?.productDetails?.productId == "ai_quota_2_m" }
        screen.idle(1100)
        screen.click(R.id.btn_create_order_wrapper, dialog)
        waitFor("refused") { events.any { it.first == State.Done } }
        // Only two events: the held purchase stops the buy before any Paying step.
        assertEquals(listOf(State.Confirming to null, State.Done to "310008"), events.toList())
        assertTrue(ShadowToast.showedToast(string(R.string.pay_error)))

        // Another product goes on to Play, which cannot launch its flow here: back to Done.
        events.clear()
        list.getChildAt(0).performClick()
        waitFor("0.2 M selected") { dialog.productAdapter.currentList.find { it.isSelected }?.productDetails?.productId == "ai_quota_0_2_m" }
        screen.idle(1100)
        screen.click(R.id.btn_create_order_wrapper, dialog)
        // At least three events, because this flow passes through Paying before failing to launch.
        waitFor("launch failed") { events.size >= 3 }
        assertEquals(listOf(State.Confirming, State.Paying, State.Done), events.map { it.first })
        // Stops the collector started above.
        scope.cancel()
    }

    @Test
    fun purchaseResultsDriveTheStateMachine() {
        signedIn("payer@example.com")
        val userId = screen.userViewModel.currentUser.value!!.id

        /** A pay view model from the app's factory, taken to Paying as a buy does. */
        fun paying(): AiQuotaPayViewModel {
            // A new ViewModelStore on each call gives a fresh model, made by the activity's
            // factory with the same dependencies the app uses.
            val model = ViewModelProvider.create(ViewModelStore(), screen.activity.defaultViewModelProviderFactory,
                screen.activity.defaultViewModelCreationExtras)[AiQuotaPayViewModel::class.java]
            model.userId.value = userId
            model.productDetailsState.value = listOf(product("ai_quota_0_2_m", 1_000_000), product("ai_quota_2_m", 7_000_000))
            waitFor("products") { model.productVOList.value?.size == 2 }
            val vo = model.productVOList.value!!.first { it.productDetails.productId == "ai_quota_2_m" }
            // The flow parameters are built here instead of by the dialog. LaunchBillingFlow takes
            // the product and the parameters as a pair.
            val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(
                listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(vo.productDetails).build())
            ).build()
            // Load, Loading, then LaunchBillingFlow is the order a buy goes through to reach
            // Paying.
            model.sendEvent(Event.Load, null)
            model.sendEvent(Event.Loading, null)
            model.sendEvent(Event.LaunchBillingFlow, vo to params)
            assertEquals(State.Paying, model.transactionsState.value)
            return model
        }

        paying().apply {
            // A cancel takes the model back to Loading, while the error below ends in Done.
            onPurchasesResponse(ok(BillingResponseCode.USER_CANCELED), null)
            assertEquals(State.Loading, transactionsState.value)
        }
        paying().apply {
            onPurchasesResponse(ok(BillingResponseCode.ERROR), null)
            assertEquals(State.Done, transactionsState.value)
        }
        paying().apply {
            // A pending purchase keeps the model in Paying.
            onPurchasesResponse(ok(), listOf(purchase("pending-1", "ai_quota_2_m", pending = true)))
            assertEquals(State.Paying, transactionsState.value)
        }
        // OK: verified with the back end; Play does not vouch for the token (unpaid), so it fails.
        paying().apply {
            onPurchasesResponse(ok(), listOf(purchase("unpaid-1", "ai_quota_2_m")))
            // Verifying is entered at once; the back end's refusal then ends it in Done.
            assertEquals(State.Verifying, transactionsState.value)
            waitFor("verification failed") { transactionsState.value == State.Done }
        }
        // OK and paid (Play's verdict set by test code): acknowledged, the success state, quota credited.
        backend.backend.playVerifier = { token, _ -> if (token == "paid-1") PlayPurchase("ai_quota_2_m", 0) else null }
        paying().apply {
            onPurchasesResponse(ok(), listOf(purchase("paid-1", "ai_quota_2_m")))
            waitFor("acknowledged") { transactionsState.value == State.Failed }
        }
        // The user's quota records, read straight from the back end, must now hold a credit of
        // 2000000.
        assertTrue(post("/v1/quota", """{"last_sync_time":0,"page":1,"page_size":100}""").contains("\"amount\":2000000"))
    }
}
