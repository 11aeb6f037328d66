/*
 * Implements the purchase mappings: in-app purchases go through all-arguments constructors,
 * subscriptions through no-argument constructors, setters and the base fill methods for the line
 * item JSON. Every method returns null for null input. The two in-app constructor calls place
 * purchase token, user id and product id in different positions, so each must be kept in step with
 * its own target when fields change.
 */
package com.pelvimex.aiocr.domain.mapper;

import com.pelvimex.aiocr.data.db.entity.NoteinGoogleInAppPurchaseEntity;
import com.pelvimex.aiocr.data.db.entity.NoteinGoogleSubscriptionPurchaseEntity;
import com.pelvimex.aiocr.domain.models.transactions.google.NoteinGoogleInAppPurchase;
import com.pelvimex.aiocr.domain.models.transactions.google.NoteinGoogleSubscriptionPurchase;

public class NoteinGooglePurchaseMapperImpl extends NoteinGooglePurchaseMapper {

    @Override
    public NoteinGoogleInAppPurchaseEntity toInAppEntity(NoteinGoogleInAppPurchase purchase) {
        if ( purchase == null ) {
            return null;
        }

        String status = null;
        int consumptionState = 0;
        String purchaseToken = null;
        String userId = null;
        String productId = null;
        int acknowledgementState = 0;
        // purchaseStateStringToIntResponse receives getPurchaseState() directly, with no
        // conversion in this method.
        int purchaseStateStringToIntResponse = 0;

        status = purchase.getStatus();
        consumptionState = purchase.getConsumptionState();
        purchaseToken = purchase.getPurchaseToken();
        userId = purchase.getUserId();
        productId = purchase.getProductId();
        acknowledgementState = purchase.getAcknowledgementState();
        purchaseStateStringToIntResponse = purchase.getPurchaseState();

        // Here userId comes before productId, whereas toInAppModel passes productId before userId;
        // each call matches its own target constructor.
        NoteinGoogleInAppPurchaseEntity noteinGoogleInAppPurchaseEntity = new NoteinGoogleInAppPurchaseEntity( purchaseToken, userId, productId, acknowledgementState, purchaseStateStringToIntResponse, status, consumptionState );

        return noteinGoogleInAppPurchaseEntity;
    }

    @Override
    public NoteinGoogleInAppPurchase toInAppModel(NoteinGoogleInAppPurchaseEntity purchase) {
        if ( purchase == null ) {
            return null;
        }

        String purchaseToken = null;
        String productId = null;
        String userId = null;
        int acknowledgementState = 0;
        int purchaseState = 0;
        // remark is filled from the entity's getStatus(), and consumption from
        // getConsumptionState(), so status and consumption state reach the model through those
        // constructor positions.
        String remark = null;
        int consumption = 0;

        purchaseToken = purchase.getPurchaseToken();
        productId = purchase.getProductId();
        userId = purchase.getUserId();
        acknowledgementState = purchase.getAcknowledgementState();
        purchaseState = purchase.getPurchaseState();
        remark = purchase.getStatus();
        consumption = purchase.getConsumptionState();

        NoteinGoogleInAppPurchase noteinGoogleInAppPurchase = new NoteinGoogleInAppPurchase( purchaseToken, productId, userId, acknowledgementState, purchaseState, remark, consumption );

        return noteinGoogleInAppPurchase;
    }

    @Override
    public NoteinGoogleSubscriptionPurchaseEntity toSubscriptionEntity(NoteinGoogleSubscriptionPurchase purchase) {
        if ( purchase == null ) {
            return null;
        }

        // Only the five scalar fields are set here; the line item list is left to fillEntity,
        // which serialises it to JSON.
        NoteinGoogleSubscriptionPurchaseEntity noteinGoogleSubscriptionPurchaseEntity = new NoteinGoogleSubscriptionPurchaseEntity();

        noteinGoogleSubscriptionPurchaseEntity.setPurchaseToken( purchase.getPurchaseToken() );
        noteinGoogleSubscriptionPurchaseEntity.setUserId( purchase.getUserId() );
        noteinGoogleSubscriptionPurchaseEntity.setAcknowledgementState( purchase.getAcknowledgementState() );
        noteinGoogleSubscriptionPurchaseEntity.setSubscriptionState( purchase.getSubscriptionState() );
        noteinGoogleSubscriptionPurchaseEntity.setStatus( purchase.getStatus() );

        // The only place line items reach the entity; without this call the stored subscription
        // would lack its line item JSON.
        fillEntity( purchase, noteinGoogleSubscriptionPurchaseEntity );

        return noteinGoogleSubscriptionPurchaseEntity;
    }

    @Override
    public NoteinGoogleSubscriptionPurchase toSubscriptionModel(NoteinGoogleSubscriptionPurchaseEntity purchase) {
        if ( purchase == null ) {
            return null;
        }

        NoteinGoogleSubscriptionPurchase noteinGoogleSubscriptionPurchase = new NoteinGoogleSubscriptionPurchase();

        noteinGoogleSubscriptionPurchase.setPurchaseToken( purchase.getPurchaseToken() );
        noteinGoogleSubscriptionPurchase.setUserId( purchase.getUserId() );
        noteinGoogleSubscriptionPurchase.setAcknowledgementState( purchase.getAcknowledgementState() );
        noteinGoogleSubscriptionPurchase.setSubscriptionState( purchase.getSubscriptionState() );
        noteinGoogleSubscriptionPurchase.setStatus( purchase.getStatus() );

        // Parses the stored JSON back into the model's line item list; a null column leaves the
        // list null.
        fillModel( purchase, noteinGoogleSubscriptionPurchase );

        return noteinGoogleSubscriptionPurchase;
    }

}
