/*
 * Builds a TypedKey<Entry> whose text is a decoded prefix followed by the result of a dispatched
 * call on the entry's UTF-8 name bytes. decode works in two passes over a LongCipher: it turns
 * each input char into a long through a method fetched from MethodCache and masks it with a
 * seed-derived value, then narrows each long to a char. A second cached method is called after
 * each position, and the loops rely on it to advance cipher.position. buildString rebuilds short
 * names from a table that initKeys leaves empty, and static counters kept modulo 128 are shared
 * without synchronization.
 */
package app.tango.o;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

public final class ParcelableExceptionExceptionKind {
   private static byte[] keyBytes = {};
   private static int keyOffset;
   private static int index = 0;
   private static long seed = 539803420876437902L;
   private static int token = 1;
   private static int sequence = 0;
   private static int sequenceStep = 1;

   static {
      initKeys();
   }

   // Rebuilds a short string from the key table.
   private static String buildString(short offsetSeed, int valueSeed, byte lengthSeed) {
      // position is incremented before each table read, so the first read is at 4 - 2 *
      // offsetSeed.
      int position = 3 - offsetSeed * 2;
      int current = valueSeed * 4 + 121;
      int scaled = lengthSeed * 3;
      byte[] table = keyBytes;
      byte[] result = new byte[1 - scaled];
      // Index of the final byte; with lengthSeed 0 it is 0, so one byte is written and the table
      // is never read.
      int last = 0 - scaled;
      int count;
      if (table == null) {
         current = -current + last;
         count = 0;
      } else {
         count = 0;
      }

      while (true) {
         result[count] = (byte) current;
         position++;
         if (count == last) {
            return new String(result, 0);
         }

         byte next = table[position];
         count++;
         current = -next + current;
      }
   }

   // Decodes an encoded string and stores it in result[0].
   private static void decode(String s, int key, Object[] result) {
      try {
         int step = sequenceStep + 117;
         sequence = step % 128;
         if (step % 2 != 0) {
            throw null;
         }

         char[] chars = s != null ? s.toCharArray() : null;
         LongCipher cipher = new LongCipher();
         cipher.key = key;
         int length = chars.length;
         // Holds every masked long from the first pass before the second pass narrows them.
         long[] values = new long[length];
         cipher.position = 0;
         Throwable error;
         while (true) {
            int position = cipher.position;
            if (position >= chars.length) {
               char[] decoded = new char[length];
               cipher.position = 0;
               while (true) {
                  int current = cipher.position;
                  if (current >= chars.length) {
                     String text = new String(decoded);
                     int next = sequenceStep + 113;
                     sequence = next % 128;
                     if (next % 2 != 0) {
                        throw null;
                     }

                     result[0] = text;
                     return;
                  }

                  // The cast keeps only the low 16 bits of each long.
                  decoded[current] = (char) values[current];
                  try {
                     Object[] stepArgs = new Object[2];
                     stepArgs[1] = cipher;
                     stepArgs[0] = cipher;
                     Object method = MethodCache.get(-1985462199);
                     if (method == null) {
                        int first = Color.alpha(0) + 2627;
                        int second = View.MeasureSpec.getSize(0) + 33;
                        char marker = (char) (42264 - Color.argb(0, 0, 0, 0));
                        byte zero = 0;
                        byte start = zero;
                        method = MethodCache.load(first, second, marker, 1850091825, false, buildString(zero, start, start),
                              new Class[]{Object.class, Object.class});
                     }

                     ((Method) method).invoke(null, stepArgs);
                  } catch (Throwable e) {
                     error = e;
                     break;
                  }
               }

               break;
            }

            char c = chars[position];
            long longValue;
            try {
               Object[] charArgs = new Object[3];
               charArgs[2] = cipher;
               charArgs[1] = cipher;
               // Boxed as Integer to match the int.class parameter of the loaded method.
               charArgs[0] = (int) c;
               Object method = MethodCache.get(725656139);
               if (method == null) {
                  // Color.green(0) is 0 and indexOf on an empty string is -1, giving 89 and 33.
                  method = MethodCache.load(Color.green(0) + 89, TextUtils.indexOf("", '0') + 34,
                        (char) (View.MeasureSpec.getSize(0) + 55822), -860959949, false, "",
                        new Class[]{int.class, Object.class, Object.class});
               }

               longValue = (Long) ((Method) method).invoke(null, charArgs);
            } catch (Throwable e) {
               error = e;
               break;
            }

            // The same mask is applied to every position.
            values[position] = longValue ^ (seed ^ 0xe77f8fd77255af05L);
            try {
               Object[] stepArgs = new Object[2];
               stepArgs[1] = cipher;
               stepArgs[0] = cipher;
               Object method = MethodCache.get(-1985462199);
               if (method == null) {
                  int first = 2627 - (ViewConfiguration.getLongPressTimeout() >> 16);
                  int second = 33 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                  char marker = (char) (TextUtils.indexOf("", '0', 0) + 42265);
                  byte zero = 0;
                  byte start = zero;
                  method = MethodCache.load(first, second, marker, 1850091825, false, buildString(zero, start, start),
                        new Class[]{Object.class, Object.class});
               }

               ((Method) method).invoke(null, stepArgs);
               continue;
            } catch (Throwable e) {
               error = e;
            }

            break;
         }

         // Rethrows the cause of a reflective failure when one exists, so callers see the original
         // exception.
         Throwable cause = error.getCause();
         if (cause != null) {
            throw cause;
         }

         throw error;
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   public static void initKeys() {
      keyBytes = new byte[0];
      keyOffset = 156;
   }

   public static TypedKey<Entry> createKey(Entry entry) {
      StringBuilder builder = new StringBuilder();
      int key = TextUtils.lastIndexOf("", '0', 0, 0) + 58062;
      Object[] decoded = new Object[1];
      decode("", key, decoded);
      StringBuilder prefixed = builder.append(((String) decoded[0]).intern());
      Object[] args = {entry.name.getBytes(StandardCharsets.UTF_8)};
      // Drawn before the other three; Java then evaluates arguments left to right, so this value
      // is the first drawn though it is passed sixth.
      int third = IntSource.next();
      String text = prefixed.append((String) Dispatcher.call(-2010531426, 2010531427, args,
            IntSource.next(), IntSource.next(),
            third, IntSource.next())).toString();
      // The key text is the decoded prefix followed by the dispatched result.
      TypedKey<Entry> typedKey = new TypedKey<>(text);
      index = (token + 93) % 128;
      return typedKey;
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
