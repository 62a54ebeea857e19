/*
 * Builds a serializable record of app and device details, taking most values from Android build
 * constants, an app version provider and the current application's screen and tablet checks when
 * the object is constructed.
 */
package com.zalbetia.dxa.common.entity

import android.os.Build
import com.zalbetia.dxa.common.enums.ConnectivityType
import com.zalbetia.dxa.common.enums.DeviceType
import com.zalbetia.dxa.common.extensions.getScreenHeight
import com.zalbetia.dxa.common.extensions.getScreenWidth
import com.zalbetia.dxa.common.extensions.isTablet
import com.zalbetia.dxa.common.internal.logic.providers.ApplicationProvider
import com.zalbetia.dxa.common.internal.logic.providers.SDKVersionProvider
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults are evaluated at construction, so a null application throws there; only sV must be
 * passed, os reads like "14 (API level 34)", and ss is width and height joined by "x", such as
 * "1080x2400".
 */
@Serializable
data class AppMiscellaneous(
    @SerialName("aV") val aV: String = SDKVersionProvider.appVersion,
    @SerialName("sV") val sV: String,
    @SerialName("os") val os: String = "${Build.VERSION.RELEASE} (API level ${Build.VERSION.SDK_INT})",
    @SerialName("aL") val aL: Int = 0,
    @SerialName("dF") val dF: String = "Android",
    @SerialName("dT") val dT: String = if (ApplicationProvider.getApplication()!!.isTablet()) DeviceType.TABLET.value else DeviceType.PHONE.value,
    @SerialName("d") val d: String = "${Build.MANUFACTURER} ${Build.MODEL}",
    @SerialName("cT") val cT: String = ConnectivityType.NONE.value,
    @SerialName("ss") var ss: String = "${ApplicationProvider.getApplication()!!.getScreenWidth()}x${ApplicationProvider.getApplication()!!.getScreenHeight()}",
    var curTime: Long? = null
) : CollectionType()
