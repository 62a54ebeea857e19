/*
 * Builds a key string from an entry name through the dispatcher, and caches the process start
 * time.
 */
package app.tango.o;

final class createContext {
    public static int startElapsedRealtime;
    public static int calls;
    private static int seed = 1;
    private static int state;

    public createContext() {}

    public static TypedKey createKey(Entry input) {
        Object[] encodeArgs = {input.name.getBytes(setContentView.Protection)};
        int firstCheck = IntSource.next();
        String text = (String) Dispatcher.call(-2010531426, 2010531427, encodeArgs,
                IntSource.next(), IntSource.next(),
                firstCheck, IntSource.next());

        TypedKey output = new TypedKey<>(text);
        // The expression equals seed+121, since the +85 and -85 cancel; with seed 1 the state
        // becomes 122.
        state = (((seed ^ 121) + ((seed & 121) << 1)) + 85 - 85) % 128;
        return output;
    }

    public static int getStartElapsedRealtime() {
        // The cache is refreshed on the first call and every 6750886th call; the cast to int
        // overflows once the value exceeds Integer.MAX_VALUE milliseconds.
        if (calls++ % 6750886 == 0) {
            return startElapsedRealtime = (int) android.os.Process.getStartElapsedRealtime();
        }
        return startElapsedRealtime;
    }
}
