/*
 * Connects the Pigeon SettingsApi bridge to the Android Dynatrace agent. Most methods take a
 * platform value and forward to Dynatrace only when isAndroid accepts it; start is not gated this
 * way. start builds a configuration from the StartConfiguration fields, applies only the optional
 * ones that are set, and starts the agent with the Android context held by the FlutterContext.
 * Privacy options cross the bridge as a crash-reporting flag plus the data collection level's
 * ordinal as a Long, and are converted in both directions.
 */
package com.dynatrace.android.agent

import android.location.Location

import com.dynatrace.android.agent.conf.ConfigurationBuilder
import com.dynatrace.android.agent.conf.ConfigurationFactory
import com.dynatrace.android.agent.conf.DataCollectionLevel
import com.dynatrace.android.agent.conf.DynatraceConfigurationBuilder
import com.dynatrace.android.agent.conf.UserPrivacyOptions
import com.dynatrace.android.agent.context.FlutterContext

import pigeon.SettingsPigeon.AutoStartConfiguration
import pigeon.SettingsPigeon.PrivacyOptions
import pigeon.SettingsPigeon.SettingsApi
import pigeon.SettingsPigeon.StartConfiguration
import pigeon.isAndroid

/**
 * The FlutterContext is used only by start, which needs its Android context.
 */
class SettingsApiImpl(private val context: FlutterContext) : SettingsApi {
    override fun identifyUser(user: String, platform: Long) {
        if (isAndroid(platform)) {
            Dynatrace.identifyUser(user)
        }
    }

    override fun setGpsLocation(latitude: String, longitude: String, platform: Long) {
        if (isAndroid(platform)) {
            val location = Location("")
            location.latitude = latitude.toDouble()
            location.longitude = longitude.toDouble()
            Dynatrace.setGpsLocation(location)
        }
    }

    override fun start(configuration: StartConfiguration) {
        val configurationBuilder: ConfigurationBuilder =
            DynatraceConfigurationBuilder(
                configuration.applicationId,
                configuration.beaconUrl,
            )
        // A null optional field skips its builder call, so the builder keeps its own value for
        // that setting.
        configuration.userOptIn?.let {
            configurationBuilder.withUserOptIn(it)
        }
        configuration.crashReporting?.let {
            configurationBuilder.withCrashReporting(it)
        }
        configuration.certificateValidation?.let {
            configurationBuilder.withCertificateValidation(it)
        }
        // Only the exact string "debug" enables debug logging; "DEBUG", any other text or null
        // skips the call.
        if (configuration.logLevel == "debug") {
            configurationBuilder.withDebugLogging(true)
        }
        Dynatrace.startup(
            context.context,
            configurationBuilder.buildConfiguration(),
        )
    }

    override fun endVisit(platform: Long) {
        if (isAndroid(platform)) {
            Dynatrace.endVisit()
        }
    }

    override fun getAutoStartConfiguration(): AutoStartConfiguration {
        // getConfiguration is called once per field, so each value is read from whatever
        // configuration the factory returns at that moment.
        return AutoStartConfiguration.Builder()
            .setAutoStart(ConfigurationFactory.getConfiguration().autoStart)
            .setLogLevel(ConfigurationFactory.getConfiguration().debugLogLevel)
            .setCrashReporting(ConfigurationFactory.getConfiguration().crashReporting)
            .setWebRequest(ConfigurationFactory.getConfiguration().webRequestTiming)
            .build()
    }

    override fun getPrivacyOptions(platform: Long): PrivacyOptions {
        // Defaults are set first so that the result is complete even when the platform check
        // fails.
        val privacyOptionsBuilder = PrivacyOptions.Builder().setDataCollectionLevel(0).setCrashReportingOptIn(false)
        if (isAndroid(platform)) {
            val currentOptions = Dynatrace.getUserPrivacyOptions()
            privacyOptionsBuilder
                .setCrashReportingOptIn(currentOptions.isCrashReportingOptedIn)
                .setDataCollectionLevel(currentOptions.dataCollectionLevel.ordinal.toLong())
        }
        // On other platforms the options stay empty: level 0 and no crash reporting opt-in.
        return privacyOptionsBuilder.build()
    }

    override fun applyPrivacyOptions(
        privacyOptions: PrivacyOptions,
        platform: Long,
    ) {
        // Math.toIntExact throws for values outside the Int range, and the entries lookup throws
        // for negative or too large indexes, so no options are applied in those cases.
        if (isAndroid(platform)) {
            val privacyOptionsBuilder = UserPrivacyOptions.builder()
            privacyOptionsBuilder.withCrashReportingOptedIn(privacyOptions.crashReportingOptIn)
            // The level arrives as the enum's ordinal
            privacyOptionsBuilder.withDataCollectionLevel(DataCollectionLevel.entries[Math.toIntExact(privacyOptions.dataCollectionLevel)])
            Dynatrace.applyUserPrivacyOptions(privacyOptionsBuilder.build())
        }
    }
}
