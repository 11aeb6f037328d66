package app.billing.result

import com.android.billingclient.api.BillingResult
import o00OoOO.o000O0O0_2
import o00OoOO.o000O_2

class ProductDetailsResultCallback(
    deferred: o000O_2<ProductDetailsResult>
) {
    val deferred: o000O0O0_2<ProductDetailsResult> = deferred

    /**
     * A null product list is passed through unchanged rather than replaced with an empty list.
     */
    fun complete(billingResult: BillingResult, productDetailsList: ArrayList<*>?) {
        deferred.OooooOo(ProductDetailsResult(billingResult, productDetailsList))
    }
}
