/*
 * Turns a source object into an encrypted key string: the wrapped function maps the source to a
 * JSON object, whose text is encrypted under a static key with a fresh random nonce and then
 * turned into a string behind a decoded prefix. The static initializer must keep its order,
 * because the name table and mixing keys are read by string decoding, which in turn yields the
 * name used to fetch the key. The static counters are shared by all instances and advance on every
 * call, and they pick branches such as the nonce length.
 */
package app.tango.o;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;
import java.security.SecureRandom;

import org.json.JSONObject;

/**
 * Built only through isInProtectionProcess; each instance keeps its own SecureRandom for nonces,
 * while key material is static and shared.
 */
public final class createConfigurationContext<T> implements onBind<T, TypedKey<T>> {
    private static byte[] nameTable;
    private static int nameSeed;
    private static char leftAddKey;
    private static char rightAddKey;
    private static char rightMixKey;
    private static char leftMixKey;
    private static int decodeState;
    private static int decodeStep;
    private static int initStep;
    private static int initState;
    private static int callStep;
    private static int callState;
    /**
     * Assigned once in the static block and read by every encrypt call, so encryption cannot
     * happen before class initialization completes.
     */
    private static final byte[] protectedKey;
    private final SecureRandom random = new SecureRandom();
    private final onBind<T, JSONObject> protection;

    static {
        nameSeed = 0;
        // Must precede any decodeName call, since method lookups during decoding read nameTable
        // and nameSeed.
        initNameTable();
        decodeState = 0;
        decodeStep = 1;
        initStep = 0;
        initState = 1;
        callStep = 0;
        callState = 1;
        // Sets the four mixing keys that decodeString reads; decoding before this would mix with
        // zero keys.
        initKeys();
        ThrowingFunction keySource = (ThrowingFunction<String, byte[], ?>) Dispatcher::call;
        // For a thread id below 2^22 the shift yields 0, so the requested length is 43.
        int keyNameLength = 43 - (android.os.Process.myTid() >> 22);
        Object[] keyName = new Object[1];
        decodeString("", keyNameLength, keyName);
        // The dispatcher is wrapped as a function and applied to the interned decoded name; its
        // byte[] result becomes the shared key.
        protectedKey = (byte[]) ProtectionConnectionQueuedReceiver.applyUnchecked(keySource, ((String) keyName[0]).intern());
        initState = (initStep + 39) % 128;
    }

    // Decodes an obfuscated string: every pair of chars runs through 16 rounds whose steps
    // are resolved reflectively, then the cursor is advanced to the next pair.
    private static void decodeString(String encoded, int length, Object[] result) {
        try {
            int step = decodeStep + 77;
            decodeState = step % 128;
            if (step % 2 != 0) {
                throw null;
            }
            // The cursor holds the index of the current pair; output has the same length as the
            // input, and the input length must be even, since an odd length reads past its end.
            char[] input = encoded != null ? encoded.toCharArray() : null;
            getCacheDir cursor = new getCacheDir();
            char[] output = new char[input.length];
            cursor.Protection = 0;
            char[] pair = new char[2];
            decodeStep = (decodeState + 27) % 128;
            // Each iteration transforms one pair in place through 16 rounds, writes it to output,
            // then advances the cursor.
            pairs: while (true) {
                int index = cursor.Protection;
                if (index >= input.length) {
                    break;
                }
                pair[0] = input[index];
                index++;
                pair[1] = input[index];
                // The round value starts at 58224 and drops by 40503 after each round, so every
                // round mixes with a different value.
                int sum = 58224;
                int round = 0;
                Throwable failure;
                while (true) {
                    if (round < 16) {
                        char right = pair[1];
                        char left = pair[0];
                        // The right half is updated from a function of the left half, the round
                        // value and rightAddKey, combined with rightMixKey by the reflective
                        // method.
                        int mixed = left + sum ^ (left << 4) + (char) (rightAddKey ^ 0x22d19faa7a3027e8L);
                        int shifted = left >>> 5;
                        char mixKey = rightMixKey;
                        Object[] rightArgs;
                        Object rightMethod;
                        try {
                            rightArgs = new Object[4];
                            rightArgs[3] = (int) mixKey;
                            rightArgs[2] = shifted;
                            rightArgs[1] = mixed;
                            rightArgs[0] = (int) right;
                            // The method is cached under id 590686741 and loaded once on a miss;
                            // the left-half step reuses the same id and signature.
                            rightMethod = MethodCache.get(590686741);
                        } catch (Throwable e) {
                            failure = e;
                            break;
                        }
                        Class<Integer> intType = int.class;
                        char newRight;
                        try {
                            // On a normal process pid>>22 is 0 and elapsed CPU time is positive,
                            // so the lookup size is 30, matching the left-half lookup.
                            if (rightMethod == null) {
                                int lookupBase = 826 - (android.os.Process.myPid() >> 22);
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                int lookupSize = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 29;
                                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                char lookupTag = (char) (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
                                byte low = (byte) (nameSeed - 2);
                                byte high = (byte) (low + 1);
                                rightMethod = MethodCache.load(lookupBase, lookupSize, lookupTag, -992263315, false,
                                        decodeName(low, high, (byte) (high - 1)), new Class[]{intType, intType, intType, intType});
                            }
                            // A failure here leaves the loop with the exception stored in failure
                            // instead of writing a partial pair.
                            newRight = (Character) ((Method) rightMethod).invoke(null, rightArgs);
                        } catch (Throwable e) {
                            failure = e;
                            break;
                        }
                        pair[1] = newRight;
                        char oldLeft = pair[0];
                        // Uses the already updated right half, so the right half must be computed
                        // first in each round.
                        int mixedLeft = newRight + sum ^ (newRight << 4) + (char) (leftAddKey ^ 0x22d19faa7a3027e8L);
                        int shiftedLeft = newRight >>> 5;
                        char leftKey = leftMixKey;
                        char newLeft;
                        try {
                            Object[] leftArgs = new Object[4];
                            leftArgs[3] = (int) leftKey;
                            leftArgs[2] = shiftedLeft;
                            leftArgs[1] = mixedLeft;
                            leftArgs[0] = (int) oldLeft;
                            Object leftMethod = MethodCache.get(590686741);
                            if (leftMethod == null) {
                                int lookupBase = TextUtils.getTrimmedLength("") + 826;
                                int lookupSize = (android.os.Process.myPid() >> 22) + 30;
                                char lookupTag = (char) (android.os.Process.myTid() >> 22);
                                byte low = (byte) (nameSeed - 2);
                                byte high = (byte) (low + 1);
                                leftMethod = MethodCache.load(lookupBase, lookupSize, lookupTag, -992263315, false,
                                        decodeName(low, high, (byte) (high - 1)), new Class[]{intType, intType, intType, intType});
                            }
                            newLeft = (Character) ((Method) leftMethod).invoke(null, leftArgs);
                        } catch (Throwable e) {
                            failure = e;
                            break;
                        }
                        pair[0] = newLeft;
                        sum -= 40503;
                        round++;
                        continue;
                    }
                    // Reached only after all 16 rounds; the finished pair goes to the cursor's
                    // current position.
                    int position = cursor.Protection;
                    output[position] = pair[0];
                    output[position + 1] = pair[1];
                    try {
                        // The loop depends on this call moving cursor.Protection forward;
                        // otherwise the same pair would be processed forever.
                        Object[] advanceArgs = new Object[2];
                        advanceArgs[1] = cursor;
                        advanceArgs[0] = cursor;
                        Object advanceMethod = MethodCache.get(-677795682);
                        if (advanceMethod == null) {
                            // Color.rgb(0,0,0) is -16777216, so the base evaluates to 2522; with a
                            // long-press timeout below 65536 ms the size is 37.
                            int lookupBase = -16774694 - Color.rgb(0, 0, 0);
                            int lookupSize = (ViewConfiguration.getLongPressTimeout() >> 16) + 37;
                            char lookupTag = (char) (14609 - View.MeasureSpec.getMode(0));
                            byte low = (byte) (nameSeed - 2);
                            byte high = low;
                            advanceMethod = MethodCache.load(lookupBase, lookupSize, lookupTag, 813154790, false,
                                    decodeName(low, high, high), new Class[]{Object.class, Object.class});
                        }
                        ((Method) advanceMethod).invoke(null, advanceArgs);
                        continue pairs;
                    } catch (Throwable e) {
                        failure = e;
                    }
                    break;
                }
                // Reflective calls wrap thrown exceptions, so the underlying cause is rethrown
                // when present, otherwise the failure itself.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            // Only the first length chars are kept, so length must not exceed the decoded char
            // count.
            result[0] = new String(output, 0, length);
        } catch (Throwable undeclared) {
            // Rethrows checked exceptions unchanged without declaring them.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * The only way to obtain an instance; each call also advances the shared callStep counter.
     */
    public static <T> onBind<T, TypedKey<T>> isInProtectionProcess(onBind<T, JSONObject> protection) {
        createConfigurationContext<T> context = new createConfigurationContext<>(protection);
        callStep = (callState + 51) % 128;
        return context;
    }

    private createConfigurationContext(onBind<T, JSONObject> protection) {
        this.protection = protection;
    }

    @Override
    public TypedKey<T> apply(T src) {
        // The counters stay within 0..127 through the modulo; the result comes from encode.
        int step = callStep + 105;
        callState = step % 128;
        int parity = step % 2;
        TypedKey<T> command = encode(src);
        if (parity == 0) {
            int ignored = 58 / 0;
        }
        return command;
    }

    private TypedKey<T> encode(T src) {
        StringBuilder jsonString = new StringBuilder();
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        // When elapsedRealtimeNanos is positive, the sign term is 1, giving a prefix length of 2.
        int prefixLength = 3 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1);
        Object[] prefix = new Object[1];
        decodeString("", prefixLength, prefix);
        jsonString.append(((String) prefix[0]).intern());
        // The JSON text is encrypted first; the dispatcher call with id -2010531426 then turns the
        // bytes into the appended string, the same call createContext.createKey uses.
        Object[] encodeArgs = {encryptString(protection.apply(src).toString())};
        int firstCheck = IntSource.next();
        jsonString.append((String) Dispatcher.call(-2010531426, 2010531427, encodeArgs,
                IntSource.next(), IntSource.next(),
                firstCheck, IntSource.next()));
        TypedKey<T> command = new TypedKey<>(jsonString.toString());
        int step = callStep + 87;
        callState = step % 128;
        if (step % 2 == 0) {
            int ignored = 69 / 0;
        }
        return command;
    }

    private byte[] encryptString(String string) {
        byte[] nonce;
        // The parity of the shared counter picks the nonce size: an even step gives 16 bytes, an
        // odd one 24.
        int step = callStep + 79;
        callState = step % 128;
        if (step % 2 == 0) {
            nonce = new byte[16];
            random.nextBytes(nonce);
        } else {
            nonce = new byte[24];
            random.nextBytes(nonce);
        }
        // The charset is setContentView.Protection, which must match the one the decoding side
        // expects.
        return encrypt(string.getBytes(setContentView.Protection), nonce);
    }

    /**
     * The result is bytes.length + 40 bytes long: the nonce sits at the start and the payload is
     * written from offset 40, so a 10-byte input yields 50 bytes.
     */
    private static byte[] encrypt(byte[] bytes, byte[] nonce) {
        Object[] encryptArgs = new Object[5];
        Object[] keyArgs = new Object[5];
        Object[] initArgs = new Object[2];
        removeCallbacks macEngine = new removeCallbacks();
        initArgs[0] = macEngine;
        // The MAC engine is initialized with the static key and this call's nonce before any
        // output is requested from it.
        initArgs[1] = new sendMessage(new removeCallbacksAndMessages(protectedKey), nonce);
        keyArgs[0] = macEngine;
        // The engine operations are dispatched by id through postDelayed.
        int firstCheck = checkContentUriPermissionFull.isInProtectionProcess();
        int secondCheck = checkContentUriPermissionFull.isInProtectionProcess();
        postDelayed.isInProtectionProcess(605782254, checkContentUriPermissionFull.isInProtectionProcess(),
                checkContentUriPermissionFull.isInProtectionProcess(), initArgs, secondCheck, firstCheck,
                -605782254);
        // The second dispatched call fills these 32 bytes, which then key the stream engine below.
        byte[] key = new byte[32];
        keyArgs[1] = key;
        keyArgs[2] = 32;
        keyArgs[3] = key;
        keyArgs[4] = 0;
        encryptArgs[0] = macEngine;
        encryptArgs[1] = bytes;
        firstCheck = checkContentUriPermissionFull.isInProtectionProcess();
        secondCheck = checkContentUriPermissionFull.isInProtectionProcess();
        postDelayed.isInProtectionProcess(1240158454, checkContentUriPermissionFull.isInProtectionProcess(),
                checkContentUriPermissionFull.isInProtectionProcess(), keyArgs, secondCheck, firstCheck,
                -1240158450);
        // The third call processes the input into this buffer starting at offset 40.
        byte[] macBytes = new byte[bytes.length + 40];
        encryptArgs[2] = bytes.length;
        encryptArgs[3] = macBytes;
        encryptArgs[4] = 40;
        firstCheck = checkContentUriPermissionFull.isInProtectionProcess();
        secondCheck = checkContentUriPermissionFull.isInProtectionProcess();
        postDelayed.isInProtectionProcess(1240158454, checkContentUriPermissionFull.isInProtectionProcess(),
                checkContentUriPermissionFull.isInProtectionProcess(), encryptArgs, secondCheck, firstCheck,
                -1240158450);
        // The stream engine keyed with the derived key works on the payload region from offset 40,
        // then on macBytes with the nonce length.
        postAtTime salsaEngine = new postAtTime();
        salsaEngine.getToken(new removeCallbacksAndMessages(key));
        salsaEngine.Protection(macBytes, 40, bytes.length);
        salsaEngine.getToken(macBytes, nonce.length);
        // Copied last so that nothing processed earlier overwrites the leading nonce bytes.
        System.arraycopy(nonce, 0, macBytes, 0, nonce.length);
        callStep = (callState + 35) % 128;
        return macBytes;
    }

    /**
     * Called from the static block before any decoding; the values are fixed constants.
     */
    public static void initKeys() {
        leftAddKey = '\u6573';
        leftMixKey = '\uc4ab';
        rightAddKey = '\u1187';
        rightMixKey = '\u8bf6';
    }

    // Builds a reflective method name from the name table.
    private static String decodeName(short lengthSeed, short valueSeed, short indexSeed) {
        // The first byte is valueSeed*2+103; each later byte adds the next table entry to the
        // running value, and the length is 1-4*lengthSeed.
        byte[] table = nameTable;
        int value = valueSeed * 2 + 103;
        int length = 1 - lengthSeed * 4;
        int index = 4 - indexSeed * 4;
        byte[] out = new byte[length];
        int position;
        // With no table, the value is offset by the starting index and the index moves on by one.
        if (table == null) {
            value += index++;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            int next = position + 1;
            out[position] = (byte) value;
            if (next == length) {
                // This String constructor takes each byte as the low 8 bits of a char with a zero
                // high byte.
                return new String(out, 0);
            }
            byte delta = table[index];
            index++;
            value = delta + value;
            position = next;
        }
    }

    /**
     * Must run before decodeName; nameSeed supplies the seeds that decodeString passes in.
     */
    public static void initNameTable() {
        nameTable = new byte[]{};
        nameSeed = 2;
    }

    /**
     * The cast is unchecked, so the Throwable leaves as-is; the return type lets callers write
     * throw.
     */
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
