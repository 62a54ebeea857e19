/*
 * Persists the whole SdkConfig as encrypted text in the single row of table SK. toContentValues
 * writes field n to column SKn through a type-specific encrypt call. fromCursor reads it back with
 * the matching decrypt call and parse, so the two lists must name the same columns in the same
 * order. save swaps in a new row inside one transaction, and get reads that row and fails if there
 * is none. Nullable fields come back through lenient parses such as toIntOrNull.
 */
package com.zalbetia.dxa.data.dao.impl

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.zalbetia.dxa.common.enums.CustomerConsentType
import com.zalbetia.dxa.common.enums.DXAConfigurationMask
import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.internal.models.Integrations
import com.zalbetia.dxa.common.internal.models.SdkConfig
import com.zalbetia.dxa.data.crypto.encryptor.Encryptor
import com.zalbetia.dxa.data.dao.SdkConfigDao
import com.zalbetia.dxa.data.datasource.impl.sdkconfig.toImageQualityLevel
import com.zalbetia.dxa.data.datasource.impl.sdkconfig.toVideoQualityLevel
import kotlinx.serialization.json.Json

/**
 * The SDK config as one row: column SKn holds the n-th SdkConfig field, encrypted. A null value is
 * stored as the text "null".
 */
internal class SdkConfigDaoSqlite(
    override val database: SQLiteDatabase,
    override val encryptor: Encryptor,
    override val dbKey: String
) : SdkConfigDao {

    companion object {
        const val TABLE_NAME = "SK"
        /**
         * Fifty-three TEXT columns, one per stored field. Because of IF NOT EXISTS, running this
         * where the table already exists keeps the old columns. A newly added SK54 would then be
         * missing on that device, and getColumnIndexOrThrow would throw when reading it.
         */
        val createTable = """
            CREATE TABLE IF NOT EXISTS $TABLE_NAME (SK1 TEXT, SK2 TEXT, SK3 TEXT, SK4 TEXT, SK5 TEXT, SK6 TEXT, SK7 TEXT, SK8 TEXT, SK9 TEXT, SK10 TEXT, SK11 TEXT, SK12 TEXT, SK13 TEXT, SK14 TEXT, SK15 TEXT, SK16 TEXT, SK17 TEXT, SK18 TEXT, SK19 TEXT, SK20 TEXT, SK21 TEXT, SK22 TEXT, SK23 TEXT, SK24 TEXT, SK25 TEXT, SK26 TEXT, SK27 TEXT, SK28 TEXT, SK29 TEXT, SK30 TEXT, SK31 TEXT, SK32 TEXT, SK33 TEXT, SK34 TEXT, SK35 TEXT, SK36 TEXT, SK37 TEXT, SK38 TEXT, SK39 TEXT, SK40 TEXT, SK41 TEXT, SK42 TEXT, SK43 TEXT, SK44 TEXT, SK45 TEXT, SK46 TEXT, SK47 TEXT, SK48 TEXT, SK49 TEXT, SK50 TEXT, SK51 TEXT, SK52 TEXT, SK53 TEXT)
        """.trimIndent()
    }

    /**
     * Column numbers here must match the indexes in fromCursor, which are one lower: SK29, the
     * video quality level, is read back by get(28). Every value passes through an encrypt call
     * before it is put.
     */
    override fun SdkConfig.toContentValues() = ContentValues().apply {
        put("SK1", accountId.encryptLong())
        put("SK2", propertyId.encryptLong())
        // Read back by matching LogLevel entry names, so text that matches no entry, such as
        // "null" for an absent level, comes back as null.
        put("SK3", logLevel.toString().encryptString())
        put("SK4", encryptBoolean(enhancedLogsEnabled))
        // Read back with CustomerConsentType.valueOf, which throws IllegalArgumentException for a
        // name no constant has. Renaming a constant therefore breaks rows written before the
        // rename, and the same holds for the mask names in SK6.
        put("SK5", userConsents.name.encryptString())
        put("SK6", encryptStringList(autoMaskedViews.map { it.name }))
        put("SK7", encryptBoolean(mobileDataEnable))
        put("SK8", encryptBoolean(crashReporterEnabled))
        put("SK9", encryptBoolean(networkAnalyticsEnabled))
        put("SK10", imagesLocalPath.encryptString())
        put("SK11", performanceFrequencyInMillis.encryptInteger())
        put("SK12", maxRetryingTimes.encryptInteger())
        put("SK13", retryingDelaySeconds.encryptInteger())
        put("SK14", ipHandling.encryptInteger())
        put("SK15", encryptBoolean(shouldCaptureQueryParams))
        put("SK16", daSessCookieFlags.encryptLong())
        put("SK17", daLeadCookieFlags.encryptLong())
        put("SK18", analysisSessFlags.encryptLong())
        put("SK19", analysisLeadFlags.encryptLong())
        put("SK20", replaySessFlags.encryptLong())
        put("SK21", replayLeadFlags.encryptLong())
        put("SK22", daExperienceDataSampleMethod.encryptLong())
        put("SK23", daAnalysisDataSampleMethod.encryptLong())
        put("SK24", daReplayDataSampleMethod.encryptLong())
        put("SK25", dstBufferDuration.encryptInteger())
        put("SK26", encryptStringList(dstDisableScreenTracking))
        put("SK27", encryptStringList(dstScreenMasking))
        // A missing image quality is stored as "null", which toIntOrNull turns into null so
        // toImageQualityLevel is skipped. Level 2 is stored as "2" and goes back through
        // toImageQualityLevel(2).
        put("SK28", vsImageQuality?.level.toString().encryptString())
        // Video quality is not nullable, so it takes the integer path and is rebuilt with
        // toVideoQualityLevel.
        put("SK29", vsVideoQuality.level.encryptInteger())
        put("SK30", vsScreenMaxDuration.encryptInteger())
        put("SK31", vsScreenshotMaxCount.encryptInteger())
        put("SK32", daSessionTimeout.encryptInteger())
        // The color Int is stored as decimal text, e.g. -16777216 for opaque black, and restored
        // with toIntOrNull; a null color comes back null.
        put("SK33", mMaskingColor.toString().encryptString())
        put("SK34", mMaskPadding.encryptInteger())
        put("SK35", encryptBoolean(daShowLocalLogs))
        put("SK36", encryptBoolean(daAllowLogs))
        put("SK37", encryptStringList(vcBlockedAndroidSDKVersions))
        put("SK38", encryptStringList(vcBlockedAndroidAppVersions))
        put("SK39", encryptBoolean(mscKeepVideoData))
        put("SK40", mscMaxMemoryUsage.encryptInteger())
        put("SK41", mscMaxCPUUsage.encryptInteger())
        put("SK42", mscUseRealmKey.encryptString())
        put("SK43", encryptBoolean(mscEnableAnalytics))
        put("SK44", encryptBoolean(mscOverrideUserConfigs))
        put("SK45", encryptStringList(vcBlockedFlutterSDKVersions))
        put("SK46", encryptStringList(vcBlockedFlutterAppVersions))
        put("SK47", encryptStringList(vcBlockedReactNativeSDKVersions))
        put("SK48", encryptStringList(vcBlockedReactNativeAppVersions))
        put("SK49", maxFilesTimeToLiveMillis.encryptLong())
        put("SK50", recordingsPath.encryptString())
        put("SK51", encryptBoolean(allowBridgeCommunication))
        // A nullable Long kept as text; toLongOrNull restores it, and an absent time comes back
        // null.
        put("SK52", serverSessionTime.toString().encryptString())
        // Only the zalbetia part of integrations is kept, encoded to JSON. When integrations or
        // that part is null the column holds "null", which fromCursor skips instead of decoding; a
        // stored object is passed back into the Integrations constructor.
        put("SK53", integrations?.zalbetia?.let { Json.encodeToString(it) }.toString().encryptString())
    }

    /**
     * The cursor must already sit on a row, as get arranges with moveToFirst. A null cursor throws
     * IllegalArgumentException, and a missing SK column throws from getColumnIndexOrThrow.
     */
    override fun fromCursor(cursor: Cursor?): SdkConfig = with(requireNotNull(cursor)) {
        // Maps a zero-based field index to its one-based column, so get(0) reads SK1; the text is
        // still encrypted and each caller applies the matching decrypt.
        fun get(index: Int): String = getString(getColumnIndexOrThrow("SK${index + 1}"))
        // Arguments are named, so their order here is free, but each get index must be its column
        // number minus one.
        SdkConfig(
            accountId = get(0).decryptLong(),
            propertyId = get(1).decryptLong(),
            logLevel = get(2).decryptString().let { s -> LogLevel.entries.firstOrNull { it.name == s } },
            enhancedLogsEnabled = decryptBoolean(get(3)),
            userConsents = CustomerConsentType.valueOf(get(4).decryptString()),
            autoMaskedViews = decryptStringList(get(5)).map { DXAConfigurationMask.valueOf(it) },
            mobileDataEnable = decryptBoolean(get(6)),
            crashReporterEnabled = decryptBoolean(get(7)),
            networkAnalyticsEnabled = decryptBoolean(get(8)),
            imagesLocalPath = get(9).decryptString(),
            performanceFrequencyInMillis = get(10).decryptInteger(),
            maxRetryingTimes = get(11).decryptInteger(),
            retryingDelaySeconds = get(12).decryptInteger(),
            ipHandling = get(13).decryptInteger(),
            shouldCaptureQueryParams = decryptBoolean(get(14)),
            daSessCookieFlags = get(15).decryptLong(),
            daLeadCookieFlags = get(16).decryptLong(),
            analysisSessFlags = get(17).decryptLong(),
            analysisLeadFlags = get(18).decryptLong(),
            replaySessFlags = get(19).decryptLong(),
            replayLeadFlags = get(20).decryptLong(),
            daExperienceDataSampleMethod = get(21).decryptLong(),
            daAnalysisDataSampleMethod = get(22).decryptLong(),
            daReplayDataSampleMethod = get(23).decryptLong(),
            dstBufferDuration = get(24).decryptInteger(),
            dstDisableScreenTracking = decryptStringList(get(25)),
            dstScreenMasking = decryptStringList(get(26)),
            vsImageQuality = get(27).decryptString().toIntOrNull()?.toImageQualityLevel(),
            vsVideoQuality = get(28).decryptInteger().toVideoQualityLevel(),
            vsScreenMaxDuration = get(29).decryptInteger(),
            vsScreenshotMaxCount = get(30).decryptInteger(),
            daSessionTimeout = get(31).decryptInteger(),
            mMaskingColor = get(32).decryptString().toIntOrNull(),
            mMaskPadding = get(33).decryptInteger(),
            daShowLocalLogs = decryptBoolean(get(34)),
            daAllowLogs = decryptBoolean(get(35)),
            vcBlockedAndroidSDKVersions = decryptStringList(get(36)),
            vcBlockedAndroidAppVersions = decryptStringList(get(37)),
            mscKeepVideoData = decryptBoolean(get(38)),
            mscMaxMemoryUsage = get(39).decryptInteger(),
            mscMaxCPUUsage = get(40).decryptInteger(),
            mscUseRealmKey = get(41).decryptString(),
            mscEnableAnalytics = decryptBoolean(get(42)),
            mscOverrideUserConfigs = decryptBoolean(get(43)),
            vcBlockedFlutterSDKVersions = decryptStringList(get(44)),
            vcBlockedFlutterAppVersions = decryptStringList(get(45)),
            vcBlockedReactNativeSDKVersions = decryptStringList(get(46)),
            vcBlockedReactNativeAppVersions = decryptStringList(get(47)),
            maxFilesTimeToLiveMillis = get(48).decryptLong(),
            recordingsPath = get(49).decryptString(),
            allowBridgeCommunication = decryptBoolean(get(50)),
            serverSessionTime = get(51).decryptString().toLongOrNull(),
            integrations = get(52).decryptString().takeIf { it != "null" }?.let { Integrations(Json.decodeFromString(it)) },
        )
    }

    /**
     * Throws when no config has been saved yet.
     */
    override fun get(): SdkConfig = database.query(TABLE_NAME, null, null, null, null, null, null).use {
        // An empty table makes moveToFirst false and check throws IllegalStateException; use
        // closes the cursor whether fromCursor returns or throws.
        check(it.moveToFirst()) { "SdkConfigDaoSqlite::get no config saved" }
        fromCursor(it)
    }

    /**
     * Delete and insert share one transaction. If insertOrThrow throws, setTransactionSuccessful
     * is skipped, endTransaction rolls back the delete, and the previous config stays the only
     * row.
     */
    override suspend fun save(newConfig: SdkConfig) {
        try {
            database.beginTransaction()
            database.delete(TABLE_NAME, null, null)
            database.insertOrThrow(TABLE_NAME, null, newConfig.toContentValues())
            database.setTransactionSuccessful()
        } finally {
            // In finally, endTransaction always ends the transaction, committing only when it was
            // marked successful and rolling back otherwise.
            database.endTransaction()
        }
    }
}
