/*
 * Keeps the SDK configuration and pushes it into file logging, log level and sampling. Each
 * applied config is republished on a flow that replays the latest value. initialize merges the
 * host's account settings into the stored user config, applies the current config, then starts a
 * background refresh that reapplies and emits the refreshed result. Setters run on the ui
 * dispatcher and either rewrite the user config or hand this instance to update helpers. When
 * sampling rules out experience data, the session's stored screens and the in-memory screen stores
 * are cleared, except on Flutter.
 */
package com.zalbetia.dxa.core.config

import com.zalbetia.dxa.common.config.ConfigService
import com.zalbetia.dxa.common.enums.CustomerConsentType
import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.enums.PlatformType
import com.zalbetia.dxa.common.internal.models.DXAConfig
import com.zalbetia.dxa.common.internal.models.ImageQualityLevel
import com.zalbetia.dxa.common.internal.models.Sampling
import com.zalbetia.dxa.common.internal.models.SdkConfig
import com.zalbetia.dxa.common.internal.models.toSamplingFlag
import com.zalbetia.dxa.common.internal.models.toSamplingMethod
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.common.log.FileLogger
import com.zalbetia.dxa.core.DXASdkCore
import com.zalbetia.dxa.core.sampling.SamplingMemoryDataSource
import com.zalbetia.dxa.core.sampling.SamplingResultStore
import com.zalbetia.dxa.core.sampling.ValidateSampling
import com.zalbetia.dxa.core.screen.stores.ScreenIndexesStore
import com.zalbetia.dxa.data.datasource.impl.screen.ScreenMemoryDataSource
import com.zalbetia.dxa.data.datasource.impl.session.SessionMemoryDataSource
import com.zalbetia.dxa.data.repository.ScreenRepository
import com.zalbetia.dxa.data.repository.SdkConfigRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class ConfigServiceImpl(
    private val coreSdk: DXASdkCore,
    private val sdkSession: CoroutineScope,
    private val samplingDataSource: SamplingMemoryDataSource,
    internal val sdkConfigRepository: SdkConfigRepository,
    private val validateSampling: ValidateSampling,
    private val fileLogger: FileLogger,
    private val samplingResultMemoryDataSource: SamplingResultStore,
    private val screenIndexDataSource: ScreenIndexesStore,
    private val screenInfoDataSource: ScreenMemoryDataSource,
    private val sessionDataSource: SessionMemoryDataSource,
    private val screenRepository: ScreenRepository
) : ConfigService {

    /**
     * Stays true until the first refresh returns, and it reaches validateSampling through
     * usingCacheOrDefault.
     */
    private var usingCache = true
    /**
     * With replay = 1, a collector that subscribes late gets the latest config straight away, and
     * tryEmit never suspends the caller.
     */
    internal val mutableConfigFlow = MutableSharedFlow<SdkConfig>(replay = 1)

    override val configFlow: Flow<SdkConfig>
        get() = mutableConfigFlow

    /**
     * Read from the repository on each access, so it can run ahead of the last value emitted on
     * configFlow.
     */
    override val currentConfig: SdkConfig
        get() = sdkConfigRepository.currentSdkConfig
    override val usingCacheOrDefault: Boolean
        get() = usingCache

    override suspend fun initialize(dxaConfig: DXAConfig): SdkConfig {
        DXALogger.default.fileLogger = fileLogger
        // Uses the stored user config's daAllowLogs from before the merge; applyConfig later
        // switches it again from the current config.
        fileLogger.enableFileLogger(sdkConfigRepository.getUserSdkConfig().daAllowLogs)
        DXALogger.default.log("⚙️ initializing SdkConfig service for: ${dxaConfig.accountId} ${dxaConfig.propertyId}")
        // Only these six fields come from DXAConfig; every other stored user setting is kept as it
        // was.
        sdkConfigRepository.getUserSdkConfig()
            .copy(
                accountId = dxaConfig.accountId,
                propertyId = dxaConfig.propertyId,
                enhancedLogsEnabled = dxaConfig.enhancedLogsEnabled,
                userConsents = dxaConfig.customerConsent,
                crashReporterEnabled = dxaConfig.crashReporterEnabled,
                networkAnalyticsEnabled = dxaConfig.networkAnalyticsEnabled
            ).let {
                sdkConfigRepository.saveUserSdkConfig(it)
            }
        DXALogger.default.log("⚙️initial SdkConfig: ${sdkConfigRepository.currentSdkConfig}")
        // Precedence is daShowLocalLogs, then enhancedLogsEnabled, then logLevel, then PUBLIC. For
        // example, false and true give CUSTOMER. applyConfig repeats this using the current
        // config.
        DXALogger.default.updateLogLevel(
            sdkConfigRepository.getUserSdkConfig().let { userConfig ->
                if (userConfig.daShowLocalLogs)
                    LogLevel.DEVELOPER else if (userConfig.enhancedLogsEnabled)
                    LogLevel.CUSTOMER else userConfig.logLevel ?: LogLevel.PUBLIC
            }
        )
        applyConfig()
        // The returned Job is not awaited, so the config returned below is the one in place before
        // the refresh finishes.
        refreshConfig()
        return sdkConfigRepository.currentSdkConfig
    }

    override fun isBridgeCommunicationEnabled(): Boolean = currentConfig.allowBridgeCommunication

    override fun refreshConfig(): Job {
        DXALogger.default.log("⚙️Refreshing sdk config...")
        return sdkSession.launch(coreSdk.dispatchers.io) {
            // accountId and propertyId come from the user config saved by initialize, so
            // initialize must run before this.
            with(sdkConfigRepository.getUserSdkConfig()) {
                val refreshedConfig =
                    sdkConfigRepository.refreshSdkConfig(accountId, propertyId)
                // Cleared before applyConfig, so validateSampling receives false on this pass.
                usingCache = false
                applyConfig()

                // Collectors receive the applied currentSdkConfig from applyConfig first and then
                // refreshedConfig.
                mutableConfigFlow.tryEmit(refreshedConfig)
            }
        }
    }

    /**
     * Only shouldCaptureQueryParams changes. The config is re-emitted without applyConfig, so
     * sampling and the log level are not recomputed.
     */
    override fun setCaptureQueryParams(enabled: Boolean) {
        sdkSession.launch(coreSdk.dispatchers.ui) {
            DXALogger.default.log("⚙️Setting capture query params")
            DXALogger.default.log("Set capture query params to $enabled", logLevel = LogLevel.CUSTOMER)
            sdkConfigRepository.getUserSdkConfig()
                .copy(
                    shouldCaptureQueryParams = enabled
                )
                .let { sdkConfigRepository.saveUserSdkConfig(it) }
            mutableConfigFlow.tryEmit(sdkConfigRepository.currentSdkConfig)
        }
    }

    /**
     * Returns at once; the update runs later on the ui dispatcher through the helper, which gets
     * this instance.
     */
    override fun setImageQuality(imageQualityLevel: ImageQualityLevel) {
        sdkSession.launch(coreSdk.dispatchers.ui) {
            SetImageQualityUpdate(
                imageQualityLevel = imageQualityLevel,
                configServiceImpl = this@ConfigServiceImpl
            )
        }
    }

    override fun setMaskingColor(hexadecimalColor: String) {
        sdkSession.launch(coreSdk.dispatchers.ui) {
            SetMaskingColorUpdate(
                colorString = hexadecimalColor,
                configServiceImpl = this@ConfigServiceImpl
            )
        }
    }

    override fun setUserConsents(consentType: CustomerConsentType) {
        sdkSession.launch(coreSdk.dispatchers.ui) {
            SetCustomerConsentsUpdate(
                consentType = consentType,
                configServiceImpl = this@ConfigServiceImpl
            )
        }
    }

    private fun applyConfig() {
        val sdkConfig = sdkConfigRepository.currentSdkConfig
        fileLogger.enableFileLogger(sdkConfig.daAllowLogs)
        // Holds three groups, experience, analysis and replay, each with a sample method plus
        // session and lead flags; the fifth argument is passed as null.
        val sampling = Sampling(
            sdkConfig.daExperienceDataSampleMethod.toSamplingMethod(),
            sdkConfig.daSessCookieFlags.toSamplingFlag(),
            sdkConfig.daLeadCookieFlags.toSamplingFlag(),
            sdkConfig.daAnalysisDataSampleMethod.toSamplingMethod(),
            null,
            sdkConfig.analysisSessFlags.toSamplingFlag(),
            sdkConfig.analysisLeadFlags.toSamplingFlag(),
            sdkConfig.daReplayDataSampleMethod.toSamplingMethod(),
            sdkConfig.replaySessFlags.toSamplingFlag(),
            sdkConfig.replayLeadFlags.toSamplingFlag()
        )
        // The new sampling is stored before validation so that validateSampling works on it.
        samplingDataSource.put(sampling)
        validateSampling(usingCacheOrDefault)
        // Both conditions must hold: experience data is not collectable and the session platform
        // is not Flutter.
        if (!samplingResultMemoryDataSource.get().isExperienceDataCollectable &&
            sessionDataSource.get().platform.type != PlatformType.FLUTTER // Flutter apps keep their screens
        ) {
            // Deleting stored screens runs on io in the background, while the memory stores below
            // are cleaned immediately without waiting.
            sdkSession.launch(coreSdk.dispatchers.io) {
                val screenResults = screenRepository.getAllBySessionId(
                    sessionDataSource.get().sessionId
                ).data
                // A null result removes nothing, and each remaining screen is removed by its id.
                screenResults?.let {
                    DXALogger.default.log("⚙️Force stopping and removing screens $it")
                    it.forEach { shortScreenInformation ->
                        screenRepository.removeById(shortScreenInformation.id)
                    }
                }
            }
            screenInfoDataSource.clean()
            screenIndexDataSource.clean()
        }
        DXALogger.default.updateLogLevel(
            if (sdkConfig.daShowLocalLogs)
                LogLevel.DEVELOPER else if (sdkConfig.enhancedLogsEnabled)
                LogLevel.CUSTOMER else sdkConfig.logLevel ?: LogLevel.PUBLIC
        )
        DXALogger.default.log("⚙️ Applying SdkConfig: $sdkConfig")
        // Each apply emits, so a refresh leads to at least two emissions.
        mutableConfigFlow.tryEmit(sdkConfig)
    }
}
