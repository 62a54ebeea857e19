/*
 * Tracks each screen's lifecycle on the SDK session scope. startScreen stores the screen as the
 * latest in memory and then runs start work. endScreen and closeScreen launch IO coroutines that
 * hand this instance to end and upload helpers. uploadScreen writes the sampling state and an
 * end-screen collection that holds the screen's duration. A collector started in init rewrites the
 * current screen's app-miscellaneous collection whenever the SDK config brings a server session
 * time. The steps share state through the memory data sources and the collection repository, and
 * both closeScreen and onSdkConfigUpdate act on whichever screen getLast returns.
 */
package com.zalbetia.dxa.core.features

import com.zalbetia.dxa.common.config.ConfigService
import com.zalbetia.dxa.common.entity.AppMiscellaneous
import com.zalbetia.dxa.common.entity.Attention
import com.zalbetia.dxa.common.entity.DXACollection
import com.zalbetia.dxa.common.entity.DXACollectionAppMisc
import com.zalbetia.dxa.common.entity.DXACollectionEndScreen
import com.zalbetia.dxa.common.entity.EndScreen
import com.zalbetia.dxa.common.internal.models.Screen
import com.zalbetia.dxa.common.internal.models.SdkConfig
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.core.DXASdkCore
import com.zalbetia.dxa.core.bridge.emitter.ScreenNameEventEmitter
import com.zalbetia.dxa.core.customerconsent.ValidateCustomerConsents
import com.zalbetia.dxa.core.event.ScrollAttentionsStore
import com.zalbetia.dxa.core.ext.save
import com.zalbetia.dxa.core.networking.NetworkStack
import com.zalbetia.dxa.core.sampling.SamplingMemoryDataSource
import com.zalbetia.dxa.core.screen.ValidateScreenConsents
import com.zalbetia.dxa.core.screen.stores.ScreenIndexesStore
import com.zalbetia.dxa.data.datasource.impl.screen.ScreenMemoryDataSource
import com.zalbetia.dxa.data.datasource.impl.session.SessionMemoryDataSource
import com.zalbetia.dxa.data.repository.CollectionRepository
import com.zalbetia.dxa.data.repository.ImageRepository
import com.zalbetia.dxa.data.repository.ScreenRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Dependencies are internal because helpers built with this@FeatureScreen (ScreenUploader,
 * ScreenEndLauncher, ScreenStartWork) receive the whole instance and can reach them through it.
 */
class FeatureScreen internal constructor(
    internal val coreSdk: DXASdkCore,
    private val sdkSession: CoroutineScope,
    internal val sessionDataSource: SessionMemoryDataSource,
    internal val screenMemoryDataSource: ScreenMemoryDataSource,
    internal val screenIndexesStore: ScreenIndexesStore,
    internal val samplingDataSource: SamplingMemoryDataSource,
    internal val scrollAttentionsStore: ScrollAttentionsStore,
    internal val validateCustomerConsents: ValidateCustomerConsents,
    internal val featureFormAnalytics: FeatureFormAnalytics,
    internal val validateScreenConsents: ValidateScreenConsents,
    internal val collectionRepository: CollectionRepository,
    internal val screenRepository: ScreenRepository,
    internal val imageRepository: ImageRepository,
    internal val networkStack: NetworkStack,
    internal val configService: ConfigService,
    internal val screenNameEventEmitter: ScreenNameEventEmitter
) {
    /**
     * The collector runs on the IO dispatcher until sdkSession is cancelled or the config flow
     * completes, and it calls onSdkConfigUpdate once per emitted config.
     */
    init {
        sdkSession.launch(coreSdk.dispatchers.io) {
            configService.sdkConfig.collect { config -> onSdkConfigUpdate(config) }
        }
    }

    /**
     * The four values read first go only into the log line below; none of them decides whether a
     * step runs, so the sampling save, the end-screen collection and the flag reset happen for
     * every call.
     */
    internal suspend fun uploadScreen(screen: Screen) {
        val canCollectExperience = validateCustomerConsents.isExperienceCollectable()
        val canCollectReplay = validateCustomerConsents.canCollectReplayData()
        val experiencePostSamplingFlag = samplingDataSource.postSamplingFlag()
        val hasChildren = screen.children.isNotEmpty()

        DXALogger.default.log("🖥 FeatureScreen::uploadScreen uploadTasksImpl.uploadScreen screenId ${screen.id} screenName ${screen.name} folder name canCollectReplay $canCollectReplay canCollectExperience $canCollectExperience experiencePostSamplingFlag $experiencePostSamplingFlag hasChildren $hasChildren")

        // A screen uploaded without an endTime has the current wall-clock time stand in as its end.
        samplingDataSource.get()?.save(screen.id, samplingDataSource, screen.endTime ?: System.currentTimeMillis(), collectionRepository, screenMemoryDataSource)

        // The duration stored in o is end minus start. For example, startTime 1000 and endTime
        // 4500 give o = 3500. The current time is read again here, separately from the sampling
        // save above, so a screen with no endTime can get two slightly different end values. The
        // nanoTime id only separates this collection from others.
        collectionRepository.save(
            screenId = screen.id,
            dxaCollection = DXACollectionEndScreen(
                id = System.nanoTime(),
                d = EndScreen(1),
                o = (screen.endTime ?: System.currentTimeMillis()) - screen.startTime
            )
        )

        // Clear a pending not-collect notification once the screen has been saved
        samplingDataSource.get()?.let { currentSamplingValue ->
            if (currentSamplingValue.shouldNotifyNotCollect) {
                // The sampling value is written back only when the flag was set, so the store
                // keeps the cleared flag and no other put happens.
                currentSamplingValue.shouldNotifyNotCollect = false
                samplingDataSource.put(currentSamplingValue)
            }
        }
    }

    /**
     * A config without serverSessionTime returns at once and changes nothing. Only the first
     * AppMiscellaneous collection found on the last screen is rewritten: its id and offset o are
     * kept and only curTime is replaced. Any exception, including one from getLast or the
     * repository, is logged and not rethrown.
     */
    internal suspend fun onSdkConfigUpdate(config: SdkConfig) {
        try {
            DXALogger.default.log("🖥 FeatureScreen::onSdkConfigUpdate called with config: $config")
            val serverSessionTime = config.serverSessionTime ?: return
            val currentScreen = screenMemoryDataSource.getLast()
            val allCollectionsQueryResult = collectionRepository.getAllByScreenId(currentScreen.id)
            val allCollections = allCollectionsQueryResult.data
            val appMiscCollection: DXACollection? =
                allCollections?.find { it.d is AppMiscellaneous }
            appMiscCollection?.let { collection ->
                val miscellaneous = (collection.d as AppMiscellaneous).copy(curTime = serverSessionTime)
                val updatedCollection = DXACollectionAppMisc(
                    id = collection.id,
                    d = miscellaneous,
                    o = collection.o
                )
                collectionRepository.updateCollection(updatedCollection)
            }
        } catch (t: Exception) {
            DXALogger.default.log("🖥 error updating current screen with new SDKConfig", t)
        }
    }

    /**
     * The returned Job finishes without uploading when the last stored screen is no longer
     * screenId, for example after startScreen has already stored a newer screen.
     */
    internal fun closeScreen(screenId: Long, endTimeStamp: Long, screenRecordingEndTime: Long?): Job =
        sdkSession.launch(coreSdk.dispatchers.io) {
            val screen = screenMemoryDataSource.getLast()
            if (screen.id == screenId) {
                ScreenUploader(this@FeatureScreen, screenId, screenRecordingEndTime, endTimeStamp).upload()
            }
        }

    // Merges attentions sharing the same vertical offset, summing their focus time
    internal fun sumFocusTimeByOffsetY(attentions: List<Attention>, isHorizontal: Boolean): List<Attention> =
        attentions.groupBy { it.oY }.map { (offsetY, group) ->
            Attention(offsetY, group.first().sH, group.sumOf { it.fT }, isHorizontal)
        }

    /**
     * ScreenEndLauncher is given the launched coroutine's own scope. screenRecordingEndTime
     * defaults to null, and startTime is passed to it as well.
     */
    fun endScreen(screenId: Long, screenName: String, startTime: Long, endTimeStamp: Long, screenRecordingEndTime: Long? = null): Job = sdkSession.launch(coreSdk.dispatchers.io) {
        ScreenEndLauncher(screenId, screenName, endTimeStamp, screenRecordingEndTime, this@FeatureScreen, startTime).launch(this)
    }

    /**
     * The screen is put into memory before start work runs, so getLast in closeScreen and in
     * onSdkConfigUpdate returns this screen from then on.
     */
    fun startScreen(screen: Screen): Job = sdkSession.launch(coreSdk.dispatchers.io) {
        screenMemoryDataSource.put(screen)
        ScreenStartWork(this@FeatureScreen, screen).start()
    }

}
