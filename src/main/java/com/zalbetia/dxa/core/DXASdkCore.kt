/*
 * Core SDK contract: a running flag, application context, dispatchers and a lifecycle owner, plus
 * suspend calls that attach or detach a lifecycle observer.
 */
package com.zalbetia.dxa.core

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.zalbetia.dxa.common.internal.logic.DXADispatchers
import com.zalbetia.dxa.core.observers.DXALifecycleObserver

interface DXASdkCore {
    var running: Boolean
    val appContext: Context
    val dispatchers: DXADispatchers
    val lifecycleOwner: LifecycleOwner

    suspend fun disableDxaLifecycleListener(observer: DXALifecycleObserver)
    suspend fun enableDxaLifecycleListener(observer: DXALifecycleObserver)

    companion object {
        // Builds a new DXASdkCoreImpl on every call, so separate calls do not share state.
        fun getInstance(context: Context, dxaDispatchers: DXADispatchers): DXASdkCore {
            return DXASdkCoreImpl(context, dxaDispatchers)
        }
    }
}
