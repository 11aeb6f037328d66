/*
 * Keeps one process-wide library handle that initialize sets on the first call; later calls leave
 * it in place.
 */
package nativeload;

import loader.DefaultLibraryHandle;

public final class NativeLoader {

   public static LibraryHandle library;

   public static void initialize(DefaultLibraryHandle handle) {
      boolean initialized;
      synchronized(NativeLoader.class) {
         if (library != null) {
            initialized = true;
         } else {
            initialized = false;
         }
      }

      // Already initialized: leave the current handle in place
      if (!initialized) {
         // A second check under the lock is needed because another thread may set library between
         // the two blocks; that race is the only path to the exception.
         synchronized(NativeLoader.class) {
            if (library == null) {
               library = handle;
            } else {
               IllegalStateException error = new IllegalStateException("Cannot re-initialize NativeLoader.");
               throw error;
            }
         }
      }
   }
}
