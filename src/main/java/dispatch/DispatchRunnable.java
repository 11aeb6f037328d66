/*
 * Defers one of three static calls until run, keeping an owner and three arguments as untyped
 * fields. The kind value chosen at construction picks the target: 0 the data-transport scheduler,
 * 1 a FirestoreClient call taking a query and a list, and any other value a FirestoreClient call
 * taking a context and settings.
 */
package dispatch;

import android.content.Context;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.core.Query;

import java.util.List;

public final class DispatchRunnable implements Runnable {

   public final int kind;
   public final Object last;
   public final Object owner;
   public final Object value;
   public final Object extra;

   /**
    * kind comes last here but second in DispatchContinuation, so callers must keep each class's
    * own parameter order.
    */
   public DispatchRunnable(Object owner, Object value, Object extra, Object last, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.value = value;
      this.extra = extra;
      this.last = last;
   }

   public final void run() {
      int currentKind = this.kind;
      Object lastArg = this.last;
      Object extraArg = this.extra;
      Object valueArg = this.value;
      Object ownerArg = this.owner;
      // kind selects which call the stored arguments are passed to
      switch(currentKind) {
      case 0:
         DefaultScheduler.OooO00o((DefaultScheduler)ownerArg, (TransportContext)valueArg, (TransportScheduleCallback)extraArg, (EventInternal)lastArg);
         break;
      case 1:
         FirestoreClient.OooOOOo((FirestoreClient)ownerArg, (Query)valueArg, (List)extraArg, (TaskCompletionSource)lastArg);
         break;
      // Any kind other than 0 or 1, such as 2 or -1, ends here, and value must then hold the
      // TaskCompletionSource rather than a Query.
      default:
         FirestoreClient.OooO0oO((FirestoreClient)ownerArg, (TaskCompletionSource)valueArg, (Context)extraArg, (FirebaseFirestoreSettings)lastArg);
      }
   }
}
