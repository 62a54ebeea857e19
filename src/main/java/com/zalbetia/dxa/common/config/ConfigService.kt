package com.zalbetia.dxa.common.config

import com.zalbetia.dxa.common.enums.CustomerConsentType
import com.zalbetia.dxa.common.internal.models.DXAConfig
import com.zalbetia.dxa.common.internal.models.ImageQualityLevel
import com.zalbetia.dxa.common.internal.models.SdkConfig
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

/**
 * refreshConfig is not suspending: it returns a Job, so a caller can join it to wait for the
 * refresh or cancel it. initialize instead suspends until an SdkConfig is returned.
 */
interface ConfigService {
  /**
   * The [SdkConfig] flow
   */
  val configFlow: Flow<SdkConfig>

  // Callers also name the flow sdkConfig or getConfigFlow().
  val sdkConfig: Flow<SdkConfig> get() = configFlow

  @Suppress("INAPPLICABLE_JVM_NAME") @JvmName("configFlowNow")
  fun getConfigFlow(): Flow<SdkConfig> = configFlow

  /**
   * Initialization of [SdkConfig] using [DXAConfig]
   */
  suspend fun initialize(dxaConfig: DXAConfig): SdkConfig

  /**
   * [SdkConfig] refresh
   */
  fun refreshConfig(): Job

  /**
   * The current [SdkConfig]
   */
  val currentConfig: SdkConfig

  @Suppress("INAPPLICABLE_JVM_NAME") @JvmName("currentConfigNow")
  fun getCurrentConfig(): SdkConfig = currentConfig

  /**
   * Custom consent management
   *
   * @param consentType Type of consent to set
   */
  fun setUserConsents(consentType: CustomerConsentType)

  @Suppress("INAPPLICABLE_JVM_NAME")
  var userConsents: CustomerConsentType
    get() = currentConfig.userConsents
    @JvmName("userConsentsAssign") set(value) = setUserConsents(value)

  /**
   *  Screenshot quality
   *
   *  @param imageQualityLevel the quality level
   */
  fun setImageQuality(imageQualityLevel: ImageQualityLevel)

  /**
   *   Sets the color to use in the snapshot for the masking rectangles
   *
   *   @param hexadecimalColor A Hex color like "#FFFFFF"
   */
  fun setMaskingColor(hexadecimalColor: String)

  fun setCaptureQueryParams(enabled: Boolean)

  fun isBridgeCommunicationEnabled(): Boolean

  @Suppress("INAPPLICABLE_JVM_NAME") @get:JvmName("bridgeCommunicationEnabled")
  val isBridgeCommunicationEnabled: Boolean get() = isBridgeCommunicationEnabled()

  val usingCacheOrDefault: Boolean

  @Suppress("INAPPLICABLE_JVM_NAME") @JvmName("usingCacheOrDefaultNow")
  fun getUsingCacheOrDefault(): Boolean = usingCacheOrDefault
}
