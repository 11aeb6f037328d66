/*
 * Stores an owner and two arguments, then passes them, together with the argument of whichever
 * callback fires, to a static method on the owner's class. One object can serve as a Firestore
 * transaction function, a data-transport critical section or a Tasks continuation. apply and
 * execute ignore kind, while then uses kind to pick between a remote-config target and a
 * realtime-client target.
 */
package dispatch;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Transaction;
import com.google.firebase.firestore.util.Function;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient;

import java.util.concurrent.Executor;

public final class DispatchContinuation implements SynchronizationGuard.CriticalSection, Function, Continuation {

   public final int kind;
   public final Object first;
   public final Object owner;
   public final Object second;

   /**
    * Arguments are stored untyped and cast only when a callback runs, so a mismatch between kind
    * and the stored types shows up later as ClassCastException.
    */
   public DispatchContinuation(Object owner, int kind, Object first, Object second) {
      this.kind = kind;
      this.owner = owner;
      this.first = first;
      this.second = second;
   }

   public final Object apply(Object transaction) {
      return FirebaseFirestore.OooO0OO((FirebaseFirestore)this.owner, (Executor)this.first, (Transaction.Function)this.second, (com.google.firebase.firestore.core.Transaction)transaction);
   }

   public final Object execute() {
      return DefaultScheduler.OooO0O0((DefaultScheduler)this.owner, (TransportContext)this.first, (EventInternal)this.second);
   }

   public final Object then(Task task) {
      int currentKind = this.kind;
      Object secondArg = this.second;
      Object firstArg = this.first;
      Object ownerArg = this.owner;
      Object result;
      // Only kind 2 goes to FirebaseRemoteConfig; every other value, such as 0 or 1, falls to the
      // ConfigRealtimeHttpClient default.
      switch(currentKind) {
      case 2:
         result = FirebaseRemoteConfig.OooO0oO((FirebaseRemoteConfig)ownerArg, (Task)firstArg, (Task)secondArg, task);
         break;
      default:
         result = ConfigRealtimeHttpClient.OooO0O0((ConfigRealtimeHttpClient)ownerArg, (Task)firstArg, (Task)secondArg, task);
      }

      return result;
   }
}
