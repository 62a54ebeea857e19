/*
 * Supplies one test's worth of SDK wiring: a running core on unconfined dispatchers, a scope, a
 * fake config, map-backed collection, screen and image repositories, and in-memory stores for
 * screens, sessions, sampling and consents. Tests build features from these shared fields and read
 * results back from the fakes' saved maps, keyed by screen id. The fakes always report success and
 * keep everything in memory. sample() and screen() set up the sampling decision and the current
 * screen that features check before they record.
 */
package com.zalbetia.dxa.core

import android.app.Application
import com.zalbetia.dxa.common.config.ConfigService
import com.zalbetia.dxa.common.entity.DXACollection
import com.zalbetia.dxa.common.entity.Image
import com.zalbetia.dxa.common.enums.CustomerConsentType
import com.zalbetia.dxa.common.enums.SamplingFlag
import com.zalbetia.dxa.common.enums.SamplingMethod
import com.zalbetia.dxa.common.internal.logic.DXADispatchers
import com.zalbetia.dxa.common.internal.logic.providers.currentApplication
import com.zalbetia.dxa.common.internal.models.DXAConfig
import com.zalbetia.dxa.common.internal.models.ImageQualityLevel
import com.zalbetia.dxa.common.internal.models.Sampling
import com.zalbetia.dxa.common.internal.models.Screen
import com.zalbetia.dxa.common.internal.models.SdkConfig
import com.zalbetia.dxa.core.customerconsent.ValidateCustomerConsents
import com.zalbetia.dxa.core.sampling.SamplingMemoryDataSource
import com.zalbetia.dxa.core.sampling.SamplingResultStore
import com.zalbetia.dxa.core.sampling.ValidateSampling
import com.zalbetia.dxa.core.screen.ValidateScreenConsents
import com.zalbetia.dxa.core.screen.stores.DisabledScreenForRecordingStore
import com.zalbetia.dxa.core.screen.stores.DisabledScreensForAnalyticsStore
import com.zalbetia.dxa.data.DxaResult
import com.zalbetia.dxa.data.datasource.impl.screen.ScreenMemoryDataSource
import com.zalbetia.dxa.data.datasource.impl.session.SessionMemoryDataSource
import com.zalbetia.dxa.data.repository.CollectionRepository
import com.zalbetia.dxa.data.repository.ImageRepository
import com.zalbetia.dxa.data.repository.ScreenRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import org.robolectric.RuntimeEnvironment

/** In-memory repositories and the SDK's own stores, wired as the builder wires them; coroutines run at once. */
internal class CoreTestKit(consent: CustomerConsentType = CustomerConsentType.ANALYTICS_AND_RECORDING) {
    /**
     * Also stores the application in currentApplication, so code that reads it gets the
     * Robolectric application.
     */
    val app: Application = RuntimeEnvironment.getApplication().also { currentApplication = it }
    /**
     * All three dispatchers are Unconfined, so the core's coroutines run inline in the caller;
     * running is set to true up front.
     */
    val core = DXASdkCoreImpl(app, DXADispatchers(Dispatchers.Unconfined, Dispatchers.Unconfined, Dispatchers.Unconfined)).apply { running = true }
    val scope = CoroutineScope(Dispatchers.Unconfined)
    /**
     * Consent comes from the constructor and defaults to ANALYTICS_AND_RECORDING;
     * FakeConfig.setUserConsents can change it later.
     */
    val config = FakeConfig(SdkConfig(userConsents = consent))
    val collections = FakeCollections()
    val screens = FakeScreens()
    val images = FakeImages()
    val screenMemory = ScreenMemoryDataSource()
    val sessionMemory = SessionMemoryDataSource()
    val sampling = SamplingMemoryDataSource()
    val samplingResults = SamplingResultStore()
    val disabledAnalytics = DisabledScreensForAnalyticsStore()
    val screenConsents = ValidateScreenConsents(disabledAnalytics, DisabledScreenForRecordingStore())
    /**
     * Built on config, sampling and samplingResults, so both sample() and setUserConsents feed
     * into its checks.
     */
    val customerConsents = ValidateCustomerConsents(config, sampling, samplingResults)

    /** Puts a sampling with every flag given, as a config would, and decides on it. */
    fun sample(flag: SamplingFlag = SamplingFlag.APP_IN_SAMPLE) {
        // Every flag position gets the same flag and every method position gets RANDOM; one
        // position is passed null.
        sampling.put(Sampling(SamplingMethod.RANDOM, flag, flag, SamplingMethod.RANDOM, null, flag, flag, SamplingMethod.RANDOM, flag, flag))
        // Runs the decision at once with usingCacheOrDefault false, with samplingResults handed to
        // it as the store.
        ValidateSampling(core, scope, sampling, samplingResults)(usingCacheOrDefault = false)
    }

    /**
     * Stores the screen in screenMemory under its id and returns it; the start time defaults to
     * one second ago and the name to HOME.
     */
    fun screen(id: Long, startTime: Long = System.currentTimeMillis() - 1000, name: String = "HOME") =
        Screen(id = id, name = name, startTime = startTime).also { screenMemory.put(id, it) }
}

internal class FakeCollections : CollectionRepository {
    /**
     * Records per screen id, in the order they were saved; get returns an empty list for an
     * unknown id.
     */
    val saved = mutableMapOf<Long, MutableList<DXACollection>>()
    operator fun get(screenId: Long): List<DXACollection> = saved[screenId].orEmpty()
    /**
     * save is saveAll with a one-item list, so both append to the same list.
     */
    override suspend fun save(screenId: Long, dxaCollection: DXACollection) = saveAll(screenId, listOf(dxaCollection))
    override suspend fun saveAll(screenId: Long, dxaCollections: List<DXACollection>): DxaResult<Boolean?> {
        saved.getOrPut(screenId) { mutableListOf() }.addAll(dxaCollections)
        return DxaResult.Success(true)
    }
    override suspend fun getAllByScreenId(screenId: Long): DxaResult<List<DXACollection>?> = DxaResult.Success(get(screenId))
    override suspend fun updateCollection(dxaCollection: DXACollection): DxaResult<DXACollection?> = DxaResult.Success(dxaCollection)
    override suspend fun removeAllByIds(ids: List<Long>): DxaResult<Boolean?> {
        // Removes by id across every screen's list; ids that are not present are ignored.
        saved.values.forEach { list -> list.removeAll { it.id in ids } }
        return DxaResult.Success(true)
    }
}

internal class FakeScreens : ScreenRepository {
    val saved = mutableMapOf<Long, Screen>()
    /**
     * Filters all saved screens by session id, so an unknown session gives an empty list.
     */
    override suspend fun getAllBySessionId(sessionId: String) = DxaResult.Success(saved.values.filter { it.sessionId == sessionId })
    override suspend fun getById(screenId: Long) = DxaResult.Success(saved[screenId])
    override suspend fun removeById(screenId: Long) = DxaResult.Success(Unit).also { saved.remove(screenId) }
    override suspend fun save(screen: Screen) = DxaResult.Success(Unit).also { saved[screen.id] = screen }
    /**
     * Updates only a screen that is already saved; an unknown id stays absent.
     */
    override suspend fun updateEndTimeById(screenId: Long, endTime: Long) =
        DxaResult.Success(Unit).also { saved[screenId]?.let { saved[screenId] = it.copy(endTime = endTime) } }
    /**
     * Accepts jspsf and stores nothing.
     */
    override suspend fun updateJspsfById(screenId: Long, jspsf: Int?) = DxaResult.Success(Unit)
}

internal class FakeImages : ImageRepository {
    val saved = mutableMapOf<Long, MutableList<Image>>()
    /**
     * Images are kept per screen id, in the order they were added.
     */
    override suspend fun addToScreenId(screenId: Long, image: Image) = DxaResult.Success(Unit).also { saved.getOrPut(screenId) { mutableListOf() }.add(image) }
    override suspend fun updateLastScreenImageEndTimeStamp(screenId: Long, endTimestamp: Long) = DxaResult.Success(Unit)
    /**
     * Returns a copy, so later removals do not alter a list already handed out.
     */
    override suspend fun getByScreenId(screenId: Long) = DxaResult.Success(saved[screenId].orEmpty().toList())
    override suspend fun removeAllByName(imageNames: List<String>) =
        DxaResult.Success(Unit).also { saved.values.forEach { list -> list.removeAll { it.name in imageNames } } }
}

/**
 * Holds one mutable SdkConfig that currentConfig reads and setUserConsents replaces with a copy;
 * the other setters do nothing, and refreshConfig returns a new Job without changing anything.
 */
internal class FakeConfig(var config: SdkConfig) : ConfigService {
    override val configFlow = MutableSharedFlow<SdkConfig>()
    override suspend fun initialize(dxaConfig: DXAConfig) = config
    override fun refreshConfig() = Job()
    override val currentConfig get() = config
    override fun setUserConsents(consentType: CustomerConsentType) { config = config.copy(userConsents = consentType) }
    override fun setImageQuality(imageQualityLevel: ImageQualityLevel) = Unit
    override fun setMaskingColor(hexadecimalColor: String) = Unit
    override fun setCaptureQueryParams(enabled: Boolean) = Unit
    override fun isBridgeCommunicationEnabled() = false
    override val usingCacheOrDefault = false
}
