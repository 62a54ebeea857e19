/*
 * Keeps the context and dispatchers passed in at construction, and adds or removes observers on
 * the app-wide process lifecycle.
 */
package com.zalbetia.dxa.core

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.zalbetia.dxa.common.internal.logic.DXADispatchers
import com.zalbetia.dxa.common.internal.logic.providers.ActivityProvider
import com.zalbetia.dxa.core.observers.DXALifecycleObserver

class DXASdkCoreImpl(
    context: Context,
    dxaDispatchers: DXADispatchers
) : DXASdkCore {

    override var running: Boolean = false

    override val appContext: Context = context

    /**
     * Resolved on first read from whichever activity is current then, and kept for the life of
     * this object.
     */
    override val lifecycleOwner: LifecycleOwner by lazy {
        getCurrentLifecycleOwner()
    }

    override val dispatchers: DXADispatchers = dxaDispatchers

    private fun getCurrentLifecycleOwner(): LifecycleOwner {
        val currentActivity: Activity? = ActivityProvider.getCurrentActivity()
        // Needs a current activity that implements LifecycleOwner; a null or other activity makes
        // this cast throw.
        return currentActivity as LifecycleOwner
    }

    override suspend fun disableDxaLifecycleListener(observer: DXALifecycleObserver) {
        ProcessLifecycleOwner.get().lifecycle.removeObserver(observer)
    }

    /**
     * Observers go on the process lifecycle, not on lifecycleOwner, so they follow the whole app.
     */
    override suspend fun enableDxaLifecycleListener(observer: DXALifecycleObserver) {
        ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
    }
}
