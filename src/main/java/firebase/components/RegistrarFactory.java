/*
 * Component factory configured only by an integer that selects one of eleven static creation calls
 * across the ABT, executor, transport, Firestore, installations and user-agent registrars. Each
 * create passes the container through unchanged and returns whatever that call produces.
 */
package firebase.components;

import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.firestore.FirestoreRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;

public final class RegistrarFactory implements ComponentFactory {

   /**
    * Fixed at construction; values 0 to 9 name specific calls, and any other value, whether
    * negative or above 9, falls to the user-agent default.
    */
   public final int kind;

   public RegistrarFactory(int kind) {
      this.kind = kind;
   }

   public final Object create(ComponentContainer container) {
      Object component;
      switch(this.kind) {
      case 0:
         component = AbtRegistrar.OooO00o(container);
         break;
      case 1:
         // Kinds 1 to 4 all reach ExecutorsRegistrar and kinds 5 to 7 all reach
         // TransportRegistrar, but through different methods, so the numbers are not
         // interchangeable.
         component = ExecutorsRegistrar.OooO0oo(container);
         break;
      case 2:
         component = ExecutorsRegistrar.OooO00o(container);
         break;
      case 3:
         component = ExecutorsRegistrar.OooO0o(container);
         break;
      case 4:
         component = ExecutorsRegistrar.OooO0o0(container);
         break;
      case 5:
         component = TransportRegistrar.OooO0O0(container);
         break;
      case 6:
         component = TransportRegistrar.OooO0OO(container);
         break;
      case 7:
         component = TransportRegistrar.OooO00o(container);
         break;
      case 8:
         component = FirestoreRegistrar.OooO00o(container);
         break;
      case 9:
         component = FirebaseInstallationsRegistrar.OooO00o(container);
         break;
      default:
         component = DefaultUserAgentPublisher.OooO00o(container);
      }

      return component;
   }
}
