// Stand-in for the survey SDK (outside code, on no registry): no survey server or form screen.
// init keeps the application and the token; showForm fails before a successful init or for a
// blank form id; setCustomParameters keeps the parameters for the next form.
package com.zalbetia.digital.mobilesdk;

import android.app.Application;
import java.util.HashMap;

public final class ZalbetiaDigital {
    private static Application application;
    private static String token;
    private static HashMap<String, Object> customParameters = new HashMap<>();

    private ZalbetiaDigital() {
    }

    public static void init(Application app, String apiToken, MDResultCallback callback) {
        if (app == null || apiToken == null || apiToken.trim().isEmpty()) {
            callback.onError(new MDExternalError(1, "Missing application or API token"));
            return;
        }
        application = app;
        token = apiToken;
        callback.onSuccess();
    }

    public static void showForm(String formId, MDResultCallback callback) {
        if (token == null) {
            callback.onError(new MDExternalError(2, "SDK not initialised"));
        } else if (formId == null || formId.trim().isEmpty()) {
            callback.onError(new MDExternalError(3, "Invalid form id"));
        } else {
            callback.onSuccess();
        }
    }

    public static void setCustomParameters(HashMap<String, Object> parameters) {
        customParameters = new HashMap<>(parameters);
    }

    /** The stand-in's own: the token that init accepted (null before). */
    public static String getToken() {
        return token;
    }

    /** The stand-in's own: the parameters last set. */
    public static HashMap<String, Object> getCustomParameters() {
        return customParameters;
    }
}
