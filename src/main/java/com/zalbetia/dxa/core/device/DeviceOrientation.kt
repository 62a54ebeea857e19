/*
 * Keeps the device's physical orientation as a StateFlow of OrientationType. The starting value
 * comes from the display rotation, or from a tablet or phone default. An OrientationEventListener
 * then maps sensor angles onto ranges and pushes a new type only when the type changes. listen
 * turns the sensor on and starts one collector on the background dispatcher, and stopListen turns
 * it off and cancels that collector.
 */
package com.zalbetia.dxa.core.device

import android.content.Context
import android.view.OrientationEventListener
import android.view.WindowManager
import com.zalbetia.dxa.common.enums.OrientationType
import com.zalbetia.dxa.common.extensions.isTablet
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.core.DXASdkCore
import com.zalbetia.dxa.core.ext.toOrientationType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn

internal class DeviceOrientation(private val coreSdk: DXASdkCore) {

    /**
     * Set once at construction from the current display rotation, so collectors get a value before
     * the sensor reports anything.
     */
    private val orientationState: MutableStateFlow<OrientationType> = MutableStateFlow(getInitialDeviceOrientation())

    // State of rotation device
    val onOrientationChangedFlow: StateFlow<OrientationType> = orientationState

    private val orientationListener = object : OrientationEventListener(coreSdk.appContext) {
        override fun onOrientationChanged(orientation: Int) {
            // The sensor gives degrees from 0 to 359, or ORIENTATION_UNKNOWN (-1) when the device
            // lies flat. Any angle outside the listed ranges, including -1, is treated as VT2B.
            val currentOrientation = when (orientation) {
                in com.zalbetia.dxa.common.enums.DeviceOrientation.VT2B_FIRST.range,
                in com.zalbetia.dxa.common.enums.DeviceOrientation.VT2B_SECOND.range
                -> OrientationType.VT2B
                in com.zalbetia.dxa.common.enums.DeviceOrientation.HL2R.range -> OrientationType.HL2R
                in com.zalbetia.dxa.common.enums.DeviceOrientation.VB2T.range -> OrientationType.VB2T
                in com.zalbetia.dxa.common.enums.DeviceOrientation.HR2L.range -> OrientationType.HR2L
                else -> OrientationType.VT2B
            }
            // Sensor callbacks come often, so only a changed type is logged and emitted. tryEmit
            // on a MutableStateFlow always succeeds.
            if (orientationState.value != currentOrientation) {
                DXALogger.getDefault()
                    .log("DeviceOrientation::onOrientationChanged -> ${currentOrientation.value}")
                orientationState.tryEmit(currentOrientation)
            }
        }
    }

    /** The collector started by listen; stopListen cancels it, so collectors do not pile up. */
    private var collectJob: Job? = null

    fun listen() {
        orientationListener.enable()
        // Cancelling the previous job first means calling listen twice still leaves a single
        // collector.
        collectJob?.cancel()
        collectJob = onOrientationChangedFlow.launchIn(CoroutineScope(coreSdk.dispatchers.background))
    }

    fun stopListen() {
        orientationListener.disable()
        collectJob?.cancel()
    }

    /**
     * The fallback is used when the window service is missing or any step of the rotation chain
     * gives null. In that case tablets start as HR2L and other devices as VT2B.
     */
    private fun getInitialDeviceOrientation(): OrientationType =
        (coreSdk.appContext.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay
            ?.rotation
            ?.toOrientationType()
            ?: if (coreSdk.appContext.isTablet()) {
                OrientationType.HR2L
            } else {
                OrientationType.VT2B
            }
}
