package app.repository;

import com.android.billingclient.api.Purchase;

import java.io.Serializable;
import java.util.List;

import app.common.Resource;

import streams.PurchaseFlows;

import o00OOOoO.Oooo0_2;

import async.Continuation2;

/**
 * Purchases, subscriptions and product lookups, keyed by user id and product id.
 */
public interface BillingRepository {
    Object acknowledgePurchase(String uid, Purchase purchase, String productId, Continuation2<? super Resource<Oooo0_2>> continuation);

    Object cancelSubscription(String productId, Continuation2<? super Oooo0_2> continuation);

    Serializable fetchProduct(String productId, Continuation2 continuation);

    Object fetchSubscriptionStatus(String uid, boolean forceRefresh, Continuation2<? super Resource<Oooo0_2>> continuation);

    PurchaseFlows getBillingFlow(String uid);

    Serializable loadPurchaseToken(String productId, Continuation2 continuation);

    Object queryProductDetails(List productIds, String productType, Continuation2 continuation);

    /**
     * The only method here without a continuation; it returns nothing.
     */
    void setAutoRenew(String productId, boolean enabled);

    /**
     * Same inputs as acknowledgePurchase plus the offer token for the purchase.
     */
    Object verifyPurchase(String uid, Purchase purchase, String productId, String offerToken, Continuation2<? super Resource<Oooo0_2>> continuation);
}
