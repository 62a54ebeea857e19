package com.zalbetia.dxa.buildercommon

import android.app.Activity
import com.zalbetia.dxa.common.entity.DXACollection
import com.zalbetia.dxa.common.internal.models.DXAConfig
import com.zalbetia.dxa.common.internal.models.Multiplatform
import com.zalbetia.dxa.common.internal.models.Performance
import com.zalbetia.dxa.common.internal.models.SamplingMultiplatform
import com.zalbetia.dxa.common.internal.models.SdkConfig
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * The ZalbetiaDXA object provides access to the ZalbetiaDXA SDK's core functionality
 * on Android platforms.
 */
interface ZalbetiaDXA : ZalbetiaDXAAllPlatforms {

  /**
   * Start a screen.
   *
   * @param screenId The screen's ID.
   * @param screenName The name of this screen.
   * @param startTime The start time.
   * @param activity The activity showing the screen.
   */
  fun startScreen(screenId: Long, screenName: String, startTime: Long, activity: Activity): Job

  /**
   * End a screen.
   *
   * @param screenId The screen's ID.
   * @param screenName The name of this screen.
   * @param endFocusTime The end focus time.
   * @param screenRecordingEndTime The end time of the screen recording, if any.
   * @param activity The activity showing the screen.
   */
  fun endScreen(screenId: Long, screenName: String, endFocusTime: Long, screenRecordingEndTime: Long?, activity: Activity): Job

  /**
   * Save gestures.
   *
   * @param gestures The gesture list.
   */
  fun saveGestures(gestures: List<DXACollection>): Job

  /**
   * Save a captured screenshot.
   *
   * @param screenshotByteArray The screenshot data.
   * @param screenId The screenshot's screen ID.
   * @param screenName The screenshot's screen name.
   * @param startFocusTime The screenshot's time.
   * @param isPlaceHolder Whether the screenshot is a placeholder.
   */
  fun saveScreenShot(
      screenshotByteArray: ByteArray,
      screenId: Long,
      screenName: String,
      startFocusTime: Long,
      isPlaceHolder: Boolean
  ):Job

  /** Return DXA SDK version */
  fun sdkVersion(): String

  /** Return app build version */
  fun appVersion(): String

  /** A helper method that returns the current appVersion name. */
  val appVersionName: String

  /**
   * Get the a Flow that emits the current SDK configuration.
   *
   * @return The SDK configuration Flow.
   */
  val configFlow: Flow<SdkConfig>

  /**
   * Returns a flow that emits the device performance metrics.
   *
   * @return The flow that emits the device performance metrics.
   */
  val devicePerformanceFlow: Flow<Performance>

  /**
   * The current sampling configuration.
   *
   * @return The sampling configuration.
   */
  val sampling: StateFlow<SamplingMultiplatform>

  /**
   * Standalone SDK initialization.
   *
   * @param dxaConfig The main DXA configuration.
   * @param platform The host platform to which the SDK is embedded.
   */
  suspend fun standaloneInitialize(dxaConfig: DXAConfig, platform: Multiplatform): SdkConfig

}
