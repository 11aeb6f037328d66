/*
 * Callback receiving a BillingResult together with the list of Purchase objects for that response.
 */
package app.billing.result;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchasesResultListener {

    void onPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList);
}
