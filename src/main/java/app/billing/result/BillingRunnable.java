/*
 * Packs a task code and two untyped arguments so one Runnable class can carry several deferred
 * billing actions, and run() casts the arguments to match the code. Codes 0 to 2 log a fixed
 * result through a controller and then complete a callback with it. Code 3 forwards a given result
 * to the broadcast listener, code 4 acts as a timeout for a Future, and any other code passes a
 * request to a TaskCallback.
 */
package app.billing.result;

import com.android.billingclient.api.BillingResult;
import com.google.android.gms.internal.play_billing.zzai;
import com.google.android.gms.internal.play_billing.zzb;

import java.util.ArrayList;
import java.util.concurrent.Future;

import runtime.Unit;
import tasks.RequestData;
import tasks.TaskCallback;

// Runs one of several deferred billing tasks, selected by taskCode
public final class BillingRunnable implements Runnable {

    /**
     * Chooses the branch in run(): values 0 to 4 have fixed meanings and every other value falls
     * to the default branch.
     */
    public final int taskCode;
    /**
     * The type of each argument depends on taskCode, so a wrong pairing fails with
     * ClassCastException only when run() executes.
     */
    public final Object firstArg;
    public final Object secondArg;

    public BillingRunnable(int taskCode, Object firstArg, Object secondArg) {
        this.taskCode = taskCode;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void run() {
        switch (taskCode) {
            case 0:
                BillingController controller = (BillingController) firstArg;
                PurchasesResultCallback purchasesCallback = (PurchasesResultCallback) secondArg;
                // Throws NullPointerException here if firstArg is null, before anything is logged
                // or the callback completed.
                controller.getClass();
                BillingResult billingResult = com.android.billingclient.api.OooO0O0_2.OooO;
                // The result is logged before the callback completes; cases 1 and 2 repeat this
                // with 11 and 7 as the second argument instead of 9.
                controller.sendResult(BillingLocalDataSource.createLog(24, 9, billingResult));
                // Cases 0 and 2 hand the callback a list object, while case 1 passes null.
                purchasesCallback.complete(billingResult, zzai.zzk());
                break;

            case 1:
                BillingController historyController = (BillingController) firstArg;
                PurchaseHistoryResultCallback historyCallback = (PurchaseHistoryResultCallback) secondArg;
                historyController.getClass();
                BillingResult historyResult = com.android.billingclient.api.OooO0O0_2.OooO;
                historyController.sendResult(BillingLocalDataSource.createLog(24, 11, historyResult));
                historyCallback.complete(historyResult, null);
                break;

            case 2:
                BillingController detailsController = (BillingController) firstArg;
                ProductDetailsResultCallback detailsCallback = (ProductDetailsResultCallback) secondArg;
                detailsController.getClass();
                BillingResult detailsResult = com.android.billingclient.api.OooO0O0_2.OooO;
                detailsController.sendResult(BillingLocalDataSource.createLog(24, 7, detailsResult));
                detailsCallback.complete(detailsResult, new ArrayList<>());
                break;

            case 3:
                BillingController broadcastController = (BillingController) firstArg;
                BillingResult broadcastResult = (BillingResult) secondArg;
                // Without a listener the result is dropped and only a log line is written.
                if (broadcastController.broadcastManager.purchasesListener != null) {
                    broadcastController.broadcastManager.purchasesListener.onPurchasesResponse(broadcastResult, null);
                } else {
                    zzb.zzk("BillingClient", "No valid listener is set in BroadcastManager");
                }
                break;

            case 4:
                Future<?> future = (Future<?>) firstArg;
                // A future that already finished or was cancelled is left alone, and the callback
                // is not run.
                if (!future.isDone() && !future.isCancelled()) {
                    Runnable timeoutCallback = (Runnable) secondArg;
                    // Passing true lets a task that is already running be interrupted.
                    future.cancel(true);
                    zzb.zzk("BillingClient", "Async task is taking too long, cancel it!");
                    // secondArg may be null in this case; when present it runs only after the
                    // cancel.
                    if (timeoutCallback != null) {
                        timeoutCallback.run();
                    }
                }
                break;

            default:
                // firstArg is the request and secondArg the callback, which receives Unit.INSTANCE
                // as its value.
                TaskCallback callback = (TaskCallback) secondArg;
                RequestData requestData = (RequestData) firstArg;
                callback.onResult(requestData, Unit.INSTANCE);
                break;
        }
    }
}
