/*
 * Drives an in-app purchase dialog for AI quota, built on Google Play Billing. onViewCreated binds
 * the views and wires listeners, then starts several collectors on the view lifecycle scope. The
 * view model's transaction state sets the pay button's look and whether the product list is
 * enabled. Its events launch the billing flow or run the order actions, and its error codes become
 * toast messages. The current user's id is also pushed into the view model. The lateinit views are
 * all assigned before the collectors start, so no collector reads an unassigned view.
 */
package com.pelvimex.aiocr.ui.pay.aiquota

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.UserViewModel
import com.pelvimex.aiocr.ui.pay.Event
import com.pelvimex.aiocr.ui.pay.State
import app.ocr.model.GoogleProductVO
import dagger.hilt.android.AndroidEntryPoint
import app.feature.ui.FeatureAdapter
import app.feature.ui.PurchaseProductAdapter
import app.billing2.AiQuotaCheckedListener
import app.billing2.AiQuotaClickListener
import app.billing2.ClickableLinkSpan
import app.billing2.OrderFailedAction
import app.billing2.OrderSuccessAction
import app.billing2.PurchaseListUpdater
import app.logging.Logger as AppLogger
import util.ToastUtils
import util.setOnDebouncedClickListener
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@AndroidEntryPoint
class AiQuotaPayDialogFragment : Hilt_AiQuotaPayDialogFragment() {

    override val layoutId: Int
        get() = R.layout.feature_bill_activity_google_pay

    /**
     * Scoped to the purchase_unit navigation graph, so every destination in that graph shares this
     * one instance.
     */
    internal val viewModel: AiQuotaPayViewModel by hiltNavGraphViewModels(R.id.purchase_unit)

    /**
     * Activity-scoped, so it is shared with other fragments hosted by the same activity.
     */
    val userViewModel: UserViewModel by activityViewModels()

    /**
     * This and the other lateinit views are assigned only in onViewCreated; reading one before
     * then throws UninitializedPropertyAccessException.
     */
    lateinit var privilegeList: RecyclerView
    lateinit var privilegeAdapter: FeatureAdapter
    lateinit var productList: RecyclerView
    lateinit var productAdapter: PurchaseProductAdapter
    lateinit var cpiBtnPay: CircularProgressIndicator
    lateinit var btnCreateOrderWrapper: ViewGroup
    lateinit var txtCreateOrder: TextView
    lateinit var btnAgree: CheckBox
    lateinit var btnAgreementLink: TextView
    lateinit var btnRestorePurchase: TextView
    lateinit var cpiBtnRestorePurchase: CircularProgressIndicator

    /**
     * Activated only when the box is checked and the state is neither Idle nor Failed; for
     * example, checked plus Loading gives activated, while checked plus Idle does not.
     */
    fun updateCreateOrderButton() {
        btnCreateOrderWrapper.isActivated =
            btnAgree.isChecked && viewModel.transactionsState.value !in listOf(State.Idle, State.Failed)
    }

    /**
     * Undoes the busy look set by the state collector: it restores clicks and the white label, and
     * hides the spinner.
     */
    fun resetCreateOrderButton() {
        btnCreateOrderWrapper.isClickable = true
        txtCreateOrder.setTextColor(Color.WHITE)
        cpiBtnPay.visibility = View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each AiQuotaClickListener gets this fragment and a distinct integer, so one class serves
        // the close button, the order button, product items and the restore button.
        view.findViewById<View>(R.id.btnClose).setOnClickListener(AiQuotaClickListener(this, 0))
        cpiBtnPay = view.findViewById(R.id.cpi_btn_pay)
        cpiBtnRestorePurchase = view.findViewById(R.id.cpi_btn_restore_purchase)
        btnCreateOrderWrapper = view.findViewById(R.id.btn_create_order_wrapper)
        // The order button is debounced with a 1000 ms window, twice the window used for the
        // restore button.
        btnCreateOrderWrapper.setOnDebouncedClickListener(1000L, AiQuotaClickListener(this, 1))
        txtCreateOrder = view.findViewById(R.id.btn_create_order)
        privilegeList = view.findViewById(R.id.rv_feature_list)
        privilegeAdapter = FeatureAdapter()
        privilegeList.adapter = privilegeAdapter

        productList = view.findViewById(R.id.product_list)
        productAdapter = PurchaseProductAdapter()
        productList.adapter = productAdapter
        productAdapter.itemClickListener = AiQuotaClickListener(this, 2)

        btnAgree = view.findViewById(R.id.agree)
        btnAgree.setOnCheckedChangeListener(AiQuotaCheckedListener(this))

        btnAgreementLink = view.findViewById(R.id.tv_agreement)
        // Without LinkMovementMethod, the ClickableLinkSpan set below would not receive taps.
        btnAgreementLink.movementMethod = LinkMovementMethod.getInstance()
        val clickableText = requireContext().getString(R.string.vip_service_agreement)
        // The link span covers the clickable text up to the end; without a match the plain text is shown
        val tunnelService: CharSequence = requireContext().getString(R.string.dialog_agree_settlement, clickableText).let {
            val spannableString = SpannableString(it)
            val link = ClickableLinkSpan(this)
            // indexOf gives the first occurrence. For a 30-character sentence whose link text
            // starts at 20, the span covers characters 20 to 30, including any text after the
            // link.
            val index = it.indexOf(clickableText)
            if (index != -1) {
                // EXCLUSIVE_EXCLUSIVE keeps text inserted at either boundary outside the span.
                spannableString.setSpan(
                    link,
                    index,
                    it.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString
            } else {
                it
            }
        }
        btnAgreementLink.text = tunnelService

        btnRestorePurchase = view.findViewById(R.id.btn_restore_purchase)
        btnRestorePurchase.setOnDebouncedClickListener(500L, AiQuotaClickListener(this, 3))

        // Each collector runs in its own child coroutine, so one suspended collect does not block
        // the others; all of them are cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                // Activation is recomputed on every emission, before the branch below adjusts
                // clicks, the label and the spinner.
                viewModel.transactionsState.collect { state ->
                    updateCreateOrderButton()
                    when {
                        state in listOf(State.Idle, State.Loading) -> {
                            resetCreateOrderButton()
                            productList.isEnabled = true
                        }

                        state in listOf(State.Confirming, State.Paying, State.Verifying) -> {
                            // Confirming, Paying and Verifying can follow each other; this check
                            // applies the busy setup only on the first of them.
                            if (cpiBtnPay.visibility != View.VISIBLE) {
                                btnCreateOrderWrapper.isClickable = false
                                // A transparent label keeps the button's size while the spinner
                                // takes its place.
                                txtCreateOrder.setTextColor(Color.TRANSPARENT)
                                cpiBtnPay.visibility = View.VISIBLE
                                AnimationUtils.loadAnimation(context, R.anim.pay_rotate_animation).apply {
                                    interpolator = LinearInterpolator()
                                }
                            }
                            // Product selection is locked while a transaction is busy; the other
                            // branches unlock it again.
                            productList.isEnabled = false
                        }

                        state in listOf(State.Done, State.Failed) -> {
                            resetCreateOrderButton()
                            productList.isEnabled = true
                        }
                    }
                }
            }

            launch {
                viewModel.eventFlow.collect { (state, payload) ->
                    when (state) {
                        State.Paying -> {
                            @Suppress("UNCHECKED_CAST")
                            val billingFlowParams = (payload as Pair<GoogleProductVO, BillingFlowParams>).second
                            // When the fragment is detached there is no activity, so the billing
                            // flow is skipped without any event.
                            activity?.let { activity ->
                                val billingResult = viewModel.billingClient.launchBillingFlow(activity, billingFlowParams)
                                // A non-OK result is logged and sent back to the view model as
                                // BillingFlowFailed with no payload.
                                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                                    AppLogger.tag("AiQuotaPayViewModel")
                                    AppLogger.logError(
                                        "launchBillingFlow responseCode: ${billingResult.responseCode}, error: ${billingResult.debugMessage}"
                                    )
                                    viewModel.sendEvent(Event.BillingFlowFailed, null)
                                }
                            }
                        }

                        // launchWhenResumed holds the action until the fragment is at least
                        // RESUMED, so it never runs while the fragment is in the background.
                        State.Done -> viewLifecycleOwner.lifecycleScope.launchWhenResumed { OrderFailedAction(this@AiQuotaPayDialogFragment).run() }

                        State.Failed -> viewLifecycleOwner.lifecycleScope.launchWhenResumed { OrderSuccessAction(this@AiQuotaPayDialogFragment).run() }

                        else -> {}
                    }
                }
            }

            launch {
                // collectLatest cancels unfinished handling of an older list when a newer one
                // arrives.
                viewModel.privilegeList.collectLatest { list ->
                    privilegeAdapter.submitList(list)
                }
            }

            launch {
                viewModel.productVOList.collect { purchases ->
                    purchases?.let {
                        val selectedProduct = it.firstOrNull { product -> product.isSelected }
                        // The count is read before submitList, so PurchaseListUpdater gets the
                        // size of the list being replaced.
                        val itemCount = productAdapter.itemCount
                        productAdapter.submitList(it, PurchaseListUpdater(itemCount, it, this@AiQuotaPayDialogFragment))
                    }
                }
            }

            launch {
                viewModel.errorCodeFlow.collectLatest { (responseCode, errorString) ->
                    var pblDebugMessage = errorString
                    AppLogger.tag("GooglePayDialogFragment")
                    AppLogger.logDebug("pbl error: $responseCode, $pblDebugMessage")
                    // Only codes 100 to 104 are swapped for localized text; any other code keeps
                    // the view model's string. For example, (103, "x") produces a toast built from
                    // 103 and the service-unavailable text.
                    when (responseCode) {
                        100 -> pblDebugMessage = getString(R.string.pbl_error_item_already_owned)
                        101 -> pblDebugMessage = getString(R.string.pbl_error_item_not_owned)
                        102 -> pblDebugMessage = getString(R.string.pbl_error_item_unavailable)
                        103 -> pblDebugMessage = getString(R.string.pbl_error_service_unavailable)
                        104 -> pblDebugMessage = getString(R.string.pbl_error_developer_error)
                    }
                    val errorMessage = getString(R.string.pbl_error, responseCode, pblDebugMessage)
                    // After detachment the context is null and no toast is shown.
                    context?.let { context -> ToastUtils.showMessage(context, errorMessage) }
                }
            }

            launch {
                // A null user clears the view model's userId, so it always mirrors the current
                // login.
                userViewModel.currentUser.collectLatest { user ->
                    viewModel.userId.value = user?.id
                }
            }
        }
    }
}
