package app.db.query;

import com.pelvimex.aiocr.data.db.entity.NoteinGoogleInAppPurchaseEntity;
import com.pelvimex.aiocr.data.db.entity.NoteinGoogleSubscriptionPurchaseEntity;

import java.util.ArrayList;
import java.util.List;

import o00OOOoO.Unit;

import o00OoOo0.Flow;

import o00OoOoO.Continuation;

/**
 * Inserts suspend and resume with Unit; the list methods return at once, and the find methods
 * return a Flow.
 */
public interface PurchaseDao2 {
    Object insertInAppPurchases(NoteinGoogleInAppPurchaseEntity[] noteinGoogleInAppPurchaseEntityArr, Continuation<? super Unit> continuation);

    Object insertSubscriptions(NoteinGoogleSubscriptionPurchaseEntity[] noteinGoogleSubscriptionPurchaseEntityArr, Continuation<? super Unit> continuation);

    ArrayList listInAppByUser(String str);

    ArrayList listSubscriptionsByUser(String str);

    Flow findByToken(String str);

    Flow findByUserId(String str);

    void replaceTokens(String str, List list);

    void replaceUserIds(String str, List list);
}
