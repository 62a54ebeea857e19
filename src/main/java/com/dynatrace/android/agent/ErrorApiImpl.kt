/*
 * Forwards Dart error and crash reports to the native agent, acting only when the reported
 * platform is Android. Crash reports call Dynatrace.f with a platform type and then Dynatrace.d,
 * while stacktrace errors go through Dynatrace.g with the CUSTOM type.
 */
package com.dynatrace.android.agent

import com.dynatrace.android.agent.crash.PlatformType
import pigeon.ErrorPigeon.Crash
import pigeon.ErrorPigeon.CrashException
import pigeon.ErrorPigeon.DTErrorAction
import pigeon.ErrorPigeon.ErrorApi
import pigeon.ErrorPigeon.ErrorStacktrace
import pigeon.isAndroid

class ErrorApiImpl : ErrorApi {

    override fun reportCrash(crash: Crash) {
        if (crash.platform.isAndroid) {
            Dynatrace.f(PlatformType.DART, crash.errorValue, crash.reason, crash.stacktrace)
            Dynatrace.d()
        }
    }

    override fun reportCrashWithException(crashException: CrashException) {
        if (crashException.platform.isAndroid) {
            // A native crash is tagged JAVA, any other DART.
            Dynatrace.f(
                if (crashException.isNative) PlatformType.JAVA else PlatformType.DART,
                crashException.crashName,
                crashException.reason,
                crashException.stacktrace,
            )
            Dynatrace.d()
        }
    }

    override fun reportError(errorAction: DTErrorAction) {
        if (errorAction.platform.isAndroid) {
            // The Long error code is narrowed with toInt, which keeps only its low 32 bits.
            Dynatrace.reportError(errorAction.errorName, errorAction.errorCode.toInt())
        }
    }

    override fun reportErrorStacktrace(errorStacktrace: ErrorStacktrace) {
        if (errorStacktrace.platform.isAndroid) {
            Dynatrace.g(
                PlatformType.CUSTOM,
                errorStacktrace.name,
                errorStacktrace.value,
                errorStacktrace.reason,
                errorStacktrace.stacktrace,
            )
        }
    }
}
