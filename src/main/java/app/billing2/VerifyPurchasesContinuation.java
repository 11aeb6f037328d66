/*
 * For each purchase in order, logs its state, finds its product type by matching its product ids
 * against the view model's current product details list, and then either logs an error or launches
 * a separate acknowledge coroutine in the view model's scope. Nothing here suspends: invokeSuspend
 * runs the whole loop in one call and returns Unit, while the launched acknowledgements run on
 * their own afterwards. create copies the list and view model into a fresh instance, and invoke
 * builds that instance and runs it.
 */
package app.billing2;

import com.android.billingclient.api.Purchase;
import com.pelvimex.aiocr.ui.pay.aiquota.AiQuotaPayViewModel;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlinx.coroutines.BuildersKt;

import app.logging.Logger;

import com.android.billingclient.api.ProductDetails;

@DebugMetadata(c = "com.pelvimex.aiocr.ui.pay.aiquota.AiQuotaPayViewModel$verifyPurchases$1", f = "AiQuotaPayViewModel.kt", l = {}, m = "invokeSuspend")
public final class VerifyPurchasesContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    // Shared by every copy made in create; each element is handled on its own, and one failing
    // lookup does not stop the rest.
    public final List<Purchase> purchases;
    public final AiQuotaPayViewModel viewModel;

    // The arity of 2 given to the superclass matches the two arguments of Function2, the scope and
    // the continuation.
    public VerifyPurchasesContinuation(List<? extends Purchase> list, AiQuotaPayViewModel aiQuotaPayViewModel, Continuation<? super VerifyPurchasesContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.purchases = (List<Purchase>) list;
        this.viewModel = aiQuotaPayViewModel;
    }

    // The incoming object, the scope, is ignored; only the captured list and view model carry
    // over.
    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new VerifyPurchasesContinuation(this.purchases, this.viewModel, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((VerifyPurchasesContinuation) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        String productType;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows when the value this resumes with holds a failure, so no purchase is looked at
        // in that case.
        kotlin.ResultKt.throwOnFailure(obj);
        Iterator it = this.purchases.iterator();
        while (it.hasNext()) {
            Purchase purchase = (Purchase) it.next();
            AiQuotaPayViewModel aiQuotaPayViewModel = this.viewModel;
            aiQuotaPayViewModel.getClass();
            Logger.Broadcaster logger = Logger.INSTANCE.getROOT();
            logger.setTagOnAllTrees("AiQuotaPayViewModel");
            logger.logInfo("acknowledgePurchase: " + purchase + ". purchaseState: " + purchase.getPurchaseState() + ", isAcknowledged: " + purchase.isAcknowledged());
            // Read once per purchase; a null list, such as before any details are loaded, leads to
            // a null product type.
            List list = (List) aiQuotaPayViewModel.productDetailsState.getValue();
            if (list != null) {
                // Product type of the first product details whose id belongs to this purchase
                Iterator it2 = list.iterator();
                Object next;
                // Ends with next set to null when nothing matches; for example, products [a, b]
                // against detail ids [c, b] picks the details for b.
                while (true) {
                    if (!it2.hasNext()) {
                        next = null;
                        break;
                    }
                    next = it2.next();
                    if (purchase.getProducts().contains(((ProductDetails) next).getProductId())) {
                        break;
                    }
                }
                ProductDetails productDetails = (ProductDetails) next;
                if (productDetails != null) {
                    productType = productDetails.getProductType();
                } else {
                    productType = null;
                }
            } else {
                productType = null;
            }
            // A purchase without matching details is only logged and is never acknowledged here.
            if (productType == null) {
                Logger.Broadcaster logger2 = Logger.INSTANCE.getROOT();
                logger2.setTagOnAllTrees("AiQuotaPayViewModel");
                logger2.logError("productType is null. " + purchase);
            } else {
                AcknowledgePurchaseAction action = new AcknowledgePurchaseAction(aiQuotaPayViewModel, purchase, productType);
                // launch returns at once, so the loop does not wait; each acknowledgement lives in
                // the view model scope and is cancelled with it.
                BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(aiQuotaPayViewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                        kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> action.run(continuation));
            }
        }
        // This is the only return and never the suspended marker.
        return Unit.INSTANCE;
    }
}
