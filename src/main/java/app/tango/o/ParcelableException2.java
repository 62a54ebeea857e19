/*
 * Holds a value and a name string with accessors, and computes a Boolean result by reflection that
 * it stores in a static field of ValueHolder. reflect gets a method name from decode, calls that
 * static Boolean method with a boolean, passes the result to ValueConverter.isInProtectionProcess
 * and writes the outcome to ValueHolder.Protection. decode builds a buffer with CharCipher.prepare
 * and rewrites each character from index 4 through methods fetched from MethodCache.
 * Unsynchronized static counters, kept modulo 128, are updated by most methods. Reflective
 * failures are rethrown as their cause when one exists.
 */
package app.tango.o;

import android.graphics.drawable.Drawable;
import android.telephony.cdma.CdmaCellLocation;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;

public class ParcelableException2 {
   /**
    * Difference table read by buildString; initKeys replaces it with an empty array, so only
    * strings needing no table entries can be rebuilt.
    */
   private static byte[] keyBytes = {};
   private static int keyOffset;
   private static int index = 1;
   /**
    * XORed with a constant to seed CharCipher.prepare, and passed unchanged as the third long to
    * the per-character method.
    */
   private static long seed = 4329332454311083766L;
   private static int token = 0;
   private static int sequence = 0;
   private static int sequenceStep = 1;
   private String value;
   private String name;

   static {
      // Runs before any static method, so buildString always sees the table set by initKeys.
      initKeys();
   }

   public final String getValue() {
      int token = ParcelableException2.token;
      String result = this.value;
      index = (token + 27) % 128;
      return result;
   }

   public final void setValue(String value) {
      int index = ParcelableException2.index;
      int token = index + 123;
      ParcelableException2.token = token % 128;
      if ((token & 1) != 0) {
         this.value = value;
         int i = 11 / 0;
      } else {
         this.value = value;
      }

      ParcelableException2.token = (index + 55) % 128;
   }

   // Rebuilds a short string from the key table.
   private static String buildString(int offset, short lengthSeed, int start) {
      byte[] table = keyBytes;
      // The first byte is 120 - 2 * start; with start 1 it is 118.
      int current = 120 - start * 2;
      // lengthSeed 0 gives 1 byte and -1 gives 4; a positive value gives a negative size, which
      // new byte[] rejects.
      int length = 1 - lengthSeed * 3;
      int position = 4 - offset * 2;
      byte[] result = new byte[length];
      int count;
      if (table == null) {
         current = -current + length;
         position++;
         count = 0;
      } else {
         count = 0;
      }

      // Each later byte is the previous one minus table[position], so the table needs length - 1
      // entries from position; with length 1 the method returns before reading it.
      while (true) {
         result[count] = (byte) current;
         if (++count == length) {
            // The hibyte constructor maps each byte b to the char (0 << 8) | (b & 0xff), so
            // results lie in chars 0 to 255.
            return new String(result, 0);
         }

         current = -table[position] + current;
         position++;
      }
   }

   public static void reflect(long first, long second) {
      try {
         int next = index + 41;
         int current = next % 128;
         token = current;
         // True when index + 41 is even; this boolean is the argument passed to the Boolean
         // method.
         boolean even = !(next % 2 != 0);
         index = (current + 7) % 128;
         current += 103;
         index = current % 128;
         Object converted;
         try {
            Object[] booleanArgs = {even};
            // Shifting a millisecond timeout right by 16 gives 0 unless it is 65536 or more.
            int key = ViewConfiguration.getJumpTapTimeout() >> 16;
            Object[] decoded = new Object[1];
            decode("", key, decoded);
            String methodName = ((String) decoded[0]).intern();
            Class[] booleanTypes = {boolean.class};
            // invoke with a null target below means the looked-up method must be static.
            Method method = Boolean.class.getMethod(methodName, booleanTypes);
            method.setAccessible(true);
            Object[] converterArgs = {method.invoke(null, booleanArgs)};
            Class[] objectTypes = {Object.class};
            Method converter = ValueConverter.class.getMethod("isInProtectionProcess", objectTypes);
            converter.setAccessible(true);
            converted = converter.invoke(null, converterArgs);
         } catch (Throwable e) {
            // Reflective calls wrap thrown exceptions, so the cause is rethrown to surface the
            // original failure.
            Throwable cause = e.getCause();
            if (cause != null) {
               throw cause;
            }

            throw e;
         }

         // getDeclaredField finds only fields declared on ValueHolder itself, and set(null, ...)
         // requires the field to be static.
         ValueHolder.class.getDeclaredField("Protection").set(null, converted);
      } catch (Throwable e) {
         // sneakyThrow lets checked throwables leave a method that declares none.
         throw sneakyThrow(e);
      }
   }

   // Decodes an encoded string and stores it in result[0].
   private static void decode(String s, int key, Object[] result) {
      try {
         int step = sequenceStep;
         sequence = (step + 77) % 128;
         char[] chars;
         if (s != null) {
            step += 51;
            sequence = step % 128;
            chars = s.toCharArray();
         } else {
            chars = null;
         }

         CharCipher cipher = new CharCipher();
         char[] buffer = CharCipher.prepare(seed ^ 0x872863a82d648796L, chars, key);
         cipher.position = 4;
         while (true) {
            int position = cipher.position;
            if (position >= buffer.length) {
               break;
            }

            sequenceStep = (sequence + 79) % 128;
            // Zero-based index of the output character, passed to the character method as a long.
            int offset = cipher.offset = position - 4;
            // Mixes each character with one of the four header slots in turn; position 6 uses
            // buffer[2].
            long mixed = buffer[position] ^ buffer[position % 4];
            long offsetValue = offset;
            long seedValue = seed;
            Throwable error;
            failure: {
               char decodedChar;
               try {
                  Object[] charArgs = new Object[3];
                  charArgs[2] = seedValue;
                  charArgs[1] = offsetValue;
                  charArgs[0] = mixed;
                  Object method = MethodCache.get(2094586532);
                  // Cache miss: the method is loaded once with computed arguments and then read
                  // back by id.
                  if (method == null) {
                     int first = 1620 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                     // resolveOpacity returns its first argument when both are equal, so this term
                     // is 30.
                     int second = Drawable.resolveOpacity(0, 0) + 30;
                     char marker = (char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 15738);
                     byte zero = 0;
                     byte start = zero;
                     // Both zero seeds give a one-byte name, so the empty table is never read.
                     String methodName = buildString(zero, start, (byte) (start + 1));
                     Class[] types = new Class[3];
                     Class<Long> longType = long.class;
                     types[0] = longType;
                     types[1] = longType;
                     types[2] = longType;
                     method = MethodCache.load(first, second, marker, -1690913828, false, methodName, types);
                  }

                  // The loaded method takes three longs and returns a boxed Character.
                  decodedChar = (Character) ((Method) method).invoke(null, charArgs);
               } catch (Throwable e) {
                  error = e;
                  break failure;
               }

               // Decoding is in place; the same buffer becomes the result.
               buffer[position] = decodedChar;
               try {
                  Object[] stepArgs = new Object[2];
                  stepArgs[1] = cipher;
                  stepArgs[0] = cipher;
                  Object method = MethodCache.get(1740321918);
                  // Nothing else in the loop changes cipher.position, so this call is relied on to
                  // move it forward.
                  if (method == null) {
                     int first = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 599;
                     double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                     // convertQuartSecToDecDegrees(0) is 0.0, so the sign term is 0 and second is
                     // 28.
                     int second = 28 - (degrees > 0.0 ? 1
                           : degrees == 0.0 ? 0 : -1);
                     char marker = (char) (16773 - View.MeasureSpec.getSize(0));
                     byte zero = 0;
                     byte start = zero;
                     method = MethodCache.load(first, second, marker, -2141889274, false, buildString(zero, start, start),
                           new Class[]{Object.class, Object.class});
                  }

                  ((Method) method).invoke(null, stepArgs);
                  // Skips the error handling below; only a caught throwable reaches it.
                  continue;
               } catch (Throwable e) {
                  error = e;
               }
            }

            Throwable cause = error.getCause();
            if (cause != null) {
               throw cause;
            }

            throw error;
         }

         // Drops the four header slots, so the result is four characters shorter than the buffer.
         result[0] = new String(buffer, 4, buffer.length - 4);
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   public static void initKeys() {
      // An empty table limits buildString to one-byte results.
      keyBytes = new byte[0];
      keyOffset = 75;
   }

   public final void setName(String name) {
      int current = token;
      int next = current + 89;
      index = next % 128;
      if ((next & 1) == 0) {
         this.name = name;
         throw null;
      } else {
         this.name = name;
         next = next % 128 + 23;
         token = next % 128;
         if (next % 2 != 0) {
            throw null;
         }
      }
   }

   public final String getName() {
      int current = token;
      int next = current + 27;
      index = next % 128;
      if (next % 2 == 0) {
         throw null;
      } else {
         String result = this.name;
         current += 111;
         index = current % 128;
         return result;
      }
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased, so the throwable leaves unchanged; the RuntimeException return
      // type lets callers write throw sneakyThrow(e).
      throw (T) thrown;
   }
}
