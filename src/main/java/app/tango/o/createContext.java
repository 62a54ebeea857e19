package app.tango.o;

final class createContext {
    public static int BuildConfig;
    public static int Protection;
    private static int seed = 1;
    private static int state;

    public createContext() {}

    public static onStartCommand createCommand(onLowMemory input) {
        Object[] encodeArgs = {input.isInProtectionProcess.getBytes(setContentView.Protection)};
        int firstCheck = createDisplayContext.isInProtectionProcess();
        String text = (String) valueOf.BuildConfig(-2010531426, 2010531427, encodeArgs,
                createDisplayContext.isInProtectionProcess(), createDisplayContext.isInProtectionProcess(),
                firstCheck, createDisplayContext.isInProtectionProcess());

        onStartCommand output = new onStartCommand<>(text);
        state = (((seed ^ 121) + ((seed & 121) << 1)) + 85 - 85) % 128;
        return output;
    }

    public static int isInProtectionProcess() {
        if (Protection++ % 6750886 == 0) {
            return BuildConfig = (int) android.os.Process.getStartElapsedRealtime();
        }
        return BuildConfig;
    }
}
