/*
 * Declares mappings for in-app and subscription purchases between entities and models. In-app
 * purchases are flat, while a subscription's line item list is stored as one JSON string;
 * fillEntity and fillModel handle only that list and are called by the subscription mappings after
 * the plain fields are copied.
 */
package com.pelvimex.aiocr.domain.mapper;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvimex.aiocr.data.db.entity.NoteinGoogleInAppPurchaseEntity;
import com.pelvimex.aiocr.data.db.entity.NoteinGoogleSubscriptionPurchaseEntity;
import com.pelvimex.aiocr.domain.models.transactions.google.NoteinGoogleInAppPurchase;
import com.pelvimex.aiocr.domain.models.transactions.google.NoteinGoogleSubscriptionPurchase;

import java.lang.reflect.Type;
import java.util.ArrayList;

@Keep
public abstract class NoteinGooglePurchaseMapper {

    private Gson gson = new Gson();

    public abstract NoteinGoogleInAppPurchaseEntity toInAppEntity(NoteinGoogleInAppPurchase purchase);

    public abstract NoteinGoogleInAppPurchase toInAppModel(NoteinGoogleInAppPurchaseEntity purchase);

    public abstract NoteinGoogleSubscriptionPurchaseEntity toSubscriptionEntity(
            NoteinGoogleSubscriptionPurchase purchase);

    public abstract NoteinGoogleSubscriptionPurchase toSubscriptionModel(
            NoteinGoogleSubscriptionPurchaseEntity purchase);

    public void fillEntity(NoteinGoogleSubscriptionPurchase model,
                           NoteinGoogleSubscriptionPurchaseEntity entity) {
        entity.setLineItemsJson(gson.toJson(model.getLineItems()));
    }

    public void fillModel(NoteinGoogleSubscriptionPurchaseEntity entity,
                          NoteinGoogleSubscriptionPurchase model) {

        // The TypeToken keeps the generic element type that erasure would lose, so Gson builds an
        // ArrayList of SubscriptionPurchaseLineItem objects rather than generic maps.
        Type type = new TypeToken<ArrayList<NoteinGoogleSubscriptionPurchase.SubscriptionPurchaseLineItem>>(){}.getType();

        // A null JSON column gives null line items, since Gson returns null for null input.
        model.setLineItems(gson.fromJson(entity.getLineItemsJson(), type));
    }
}
