/*
 * Component factory that holds off one of three static creation calls until the container asks for
 * the component, then passes two stored arguments plus the container. kind picks the target: 0 the
 * Play Integrity registrar with two Qualified values, 1 a library-version component from a name
 * and a VersionExtractor, and any other value a ComponentMonitor call on a named Component.
 */
package firebase.componentfactory;

import com.google.firebase.appcheck.playintegrity.FirebaseAppCheckPlayIntegrityRegistrar;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.Qualified;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.tracing.ComponentMonitor;

public final class ComponentRegistrarFactory implements ComponentFactory {

   public final int kind;
   public final Object first;
   public final Object second;

   public ComponentRegistrarFactory(int kind, Object first, Object second) {
      this.kind = kind;
      this.first = first;
      this.second = second;
   }

   /**
    * Arguments are cast here rather than in the constructor, so a wrong pairing fails with
    * ClassCastException only when the component is created.
    */
   public final Object create(ComponentContainer container) {
      int currentKind = this.kind;
      Object secondArg = this.second;
      Object firstArg = this.first;
      Object component;
      switch(currentKind) {
      case 0:
         component = FirebaseAppCheckPlayIntegrityRegistrar.OooO00o((Qualified)firstArg, (Qualified)secondArg, container);
         break;
      case 1:
         component = LibraryVersionComponent.OooO00o((String)firstArg, (LibraryVersionComponent.VersionExtractor)secondArg, container);
         break;
      default:
         component = ComponentMonitor.OooO00o((String)firstArg, (Component)secondArg, container);
      }

      return component;
   }
}
