/*
 * Caches the runtime's maximum heap size behind a call counter, and applies throwing functions so
 * that checked exceptions surface as RuntimeException.
 */
package app.tango.o;

public final class ProtectionConnectionQueuedReceiver {
   public static int calls;
   private static int state = 1;
   private static int guard;
   public static int maxMemory;

   // Refreshes the cached maximum heap size once every 5174216 calls.
   public static int getMaxMemory() {
      int current = calls;
      // The first call, with calls at 0, and every 5174216th call after it refresh the cache.
      int remainder = current % 5174216;
      calls = current + 1;
      if (remainder != 0) {
         return maxMemory;
      } else {
         // The int cast truncates; Long.MAX_VALUE, returned when there is no limit, becomes -1.
         return maxMemory = (int) Runtime.getRuntime().maxMemory();
      }
   }

   public static <F, T, E extends Exception> T applyUnchecked(ThrowingFunction<? super F, T, E> function, F input) {
      Guard.check();
      Guard.check();

      Object result;
      try {
         result = function.apply(input);
      } catch (RuntimeException e) {
         throw e;
      } catch (Exception e) {
         // Checked exceptions are wrapped; runtime exceptions above pass through unchanged.
         throw new RuntimeException(e);
      }

      int current = state;
      int masked = current & 41;
      // Equals (current + 41) % 128; with state 1 this gives 42.
      guard = (masked - ~((current ^ 41) | masked) - 1) % 128;
      return (T) result;
   }
}
