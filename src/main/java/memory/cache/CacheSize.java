package memory.cache;

import util.ComparatorUtil;

public final class CacheSize {

   public static volatile ComparatorUtil instance;

   public static final int maxSize;

   public static final int defaultSize;

   static {
      new CacheSize();
      long maxMemory = Runtime.getRuntime().maxMemory();
      // Capped at Integer.MAX_VALUE so the int cast cannot wrap on large heaps.
      int size = (int)Math.min(maxMemory, 2147483647L);
      // Three quarters of the heap when it exceeds 16 MiB, half of it otherwise
      if ((long)size > 16777216L) {
         // Divide first to stay in int range: a 64 MiB heap gives 50331648.
         size = size / 4 * 3;
      } else {
         size /= 2;
      }

      maxSize = size;
      defaultSize = 384;
   }
}
