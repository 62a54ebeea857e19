// Stand-in for the survey SDK (outside code, on no registry): the result callback of its calls.
package com.zalbetia.digital.mobilesdk;

public interface MDResultCallback {
    void onSuccess();

    void onError(MDExternalError error);
}
