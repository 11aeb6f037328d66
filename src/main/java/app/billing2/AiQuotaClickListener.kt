/*
 * Handles taps on the AI quota pay dialog, with the action code given at construction choosing the
 * behaviour: 0 closes the dialog, 1 starts an order, 2 records a tapped product, and any other
 * value restores purchases. The order path checks login, then the terms checkbox, then the
 * selected product. It then posts Event values to the fragment's view model rather than starting
 * the purchase itself. Progress, errors and the billing launch request all travel as events, each
 * with its payload.
 */
package app.billing2

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.ocr.model.GoogleProductVO
import com.android.billingclient.api.BillingFlowParams
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.ui.pay.Event
import com.pelvimex.aiocr.ui.pay.aiquota.AiQuotaPayDialogFragment
import app.navigate.NavigationUtils
import kotlinx.coroutines.launch
import login.LoginRequiredAction
import timber.log.Timber
import util.ToastUtils

class AiQuotaClickListener(private val fragment: AiQuotaPayDialogFragment, private val action: Int) : View.OnClickListener {
  override fun onClick(view: View) {
    when (action) {
      0 -> fragment.findNavController().navigateUp()
      1 -> {
        // A logged-out user is routed to login with this dialog's destination id, and nothing else
        // in the order path runs.
        if (fragment.userViewModel.currentUser.value == null) {
          NavigationUtils.navigate(fragment.findNavController(), LoginRequiredAction(R.id.AiQuotaPayDialogFragment))
        } else if (fragment.btnAgree.isChecked) {
          // Takes the first row flagged as selected; with none selected a toast is shown and no
          // event is sent.
          val selectedProductVO = fragment.productAdapter.currentList.find { it.isSelected }
          if (selectedProductVO == null) {
            fragment.context?.let { context ->
              ToastUtils.showToast(context, fragment.getString(R.string.select_product))
            }
            return
          }

          val viewModel = fragment.viewModel
          val productDetails = selectedProductVO.productDetails
          val productId = productDetails.productId
          // Product types other than inapp and subs fall through without posting any event.
          when (productDetails.productType) {
            "inapp" -> {
              if (viewModel.userId.value == null) {
                Timber.tag("AiQuotaPayViewModel").e("User id is null")
                viewModel.sendEvent(Event.Error, "199998")
                return
              }
              // Loading is posted before the duplicate check, so both the billing launch and the
              // error below follow it.
              viewModel.sendEvent(Event.Loading, null)
              // A null purchase list counts as holding no purchase of this product id.
              val hasCurrentPurchase = viewModel.purchases.value?.any { it.productId == productId } ?: false
              if (!hasCurrentPurchase) {
                val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                  .setProductDetails(productDetails)
                  .build()
                val billingFlowParams = BillingFlowParams.newBuilder()
                  .setProductDetailsParamsList(listOf(productDetailsParams))
                  .build()
                viewModel.sendEvent(Event.LaunchBillingFlow, Pair(selectedProductVO, billingFlowParams))
                return
              }
              Timber.tag("AiQuotaPayViewModel").e("User has more than 1 current purchase.")
              viewModel.sendEvent(Event.Error, "310008")
            }
            "subs" -> {
              if (viewModel.userId.value == null) {
                Timber.tag("AiQuotaPayViewModel").e("User id is null")
                viewModel.sendEvent(Event.Error, "199998")
                return
              }
              viewModel.sendEvent(Event.Loading, null)
              // Subscriptions also need the offer token; the non-null assertion throws if the
              // selected row has no subscription offer details.
              val offerToken = selectedProductVO.subscriptionOfferDetails!!.offerToken
              // A subscription matches when any of its line items carries the same product id.
              val hasCurrentPurchase = viewModel.subscriptions.value?.any { purchase ->
                purchase.lineItems.any { it.productId == productId }
              } ?: false
              if (!hasCurrentPurchase) {
                val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                  .setProductDetails(productDetails)
                  .setOfferToken(offerToken)
                  .build()
                val billingFlowParams = BillingFlowParams.newBuilder()
                  .setProductDetailsParamsList(listOf(productDetailsParams))
                  .build()
                viewModel.sendEvent(Event.LaunchBillingFlow, Pair(selectedProductVO, billingFlowParams))
                return
              }
              Timber.tag("AiQuotaPayViewModel").e("User has more than 1 current purchase.")
              viewModel.sendEvent(Event.Error, "310008")
            }
          }
        } else {
          fragment.context?.let { context ->
            ToastUtils.showToast(context, fragment.getString(R.string.please_agree_membership_terms))
          }
        }
      }
      2 -> {
        // The tag must hold a GoogleProductVO, as PurchaseProductAdapter.onBindViewHolder sets it;
        // any other tag makes the cast throw ClassCastException.
        val productVO = view.tag as GoogleProductVO
        val viewModel = fragment.viewModel
        viewModel.subscriptionProduct.value = productVO
        Timber.d("product selected: $productVO")
      }
      else -> {
        if (fragment.userViewModel.currentUser.value == null) {
          NavigationUtils.navigate(fragment.findNavController(), LoginRequiredAction(R.id.AiQuotaPayDialogFragment))
        } else {
          // Restore runs in the view's lifecycle scope, so it is cancelled when the dialog's view
          // is destroyed.
          fragment.viewLifecycleOwner.lifecycleScope.launch { RestorePurchaseAction(fragment).run() }
        }
      }
    }
  }
}
