/*
 * Compares the service's declared process name with the name of the running process whose pid
 * matches the caller's, returning false when either cannot be found.
 */
package com.welrorel.protection.android.ipc;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Tells whether the calling code runs in the process the manifest gives ProtectionService.
 */
public final
class ProtectionContext {

    public static boolean isInProtectionProcess(Context context) {
        try {
            String serviceProcess = context.getPackageManager()
                    .getServiceInfo(new ComponentName(context, ProtectionService.class), 0).processName;
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == Process.myPid()) {
                    return process.processName.equals(serviceProcess);
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Reached when the service is not declared or no running process has this pid.
        return false;
    }
}
