/*
 * Builds the SDK's whole object graph by hand, in dependency order, from one Context and a
 * collection URL. build() first resolves a database key and opens a SQLite store whose DAOs all
 * share one AES encryptor and that key. Only after the store passes its integrity check does it
 * create the HTTP stack, data sources, repositories, features, screen trackers, event bus and
 * batch orchestrator. Many stores and data sources are created once and handed to several
 * components, which share state through those instances. A missing key or a failed check returns
 * EmptyZalbetiaDXA; the companion's getDatabaseKey wraps key retrieval in a DxaResult with one
 * retry.
 */
package com.zalbetia.dxa.buildercommon

import android.app.Application
import android.content.Context
import android.util.Log
import android.view.GestureDetector

import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.enums.PlatformType
import com.zalbetia.dxa.common.internal.logic.DXADispatchers
import com.zalbetia.dxa.common.internal.logic.WindowCallbacksStore
import com.zalbetia.dxa.common.internal.logic.providers.ActivityProvider
import com.zalbetia.dxa.common.internal.logic.providers.SDKVersionProvider
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.core.DXASdkCore
import com.zalbetia.dxa.core.batch.BatchDataCleaner
import com.zalbetia.dxa.core.batch.BatchDataCreator
import com.zalbetia.dxa.core.batch.BatchOrchestrator
import com.zalbetia.dxa.core.bridge.EventBusEventFactoryImpl
import com.zalbetia.dxa.core.bridge.EventBusProviderImpl
import com.zalbetia.dxa.core.bridge.EventBusSubscriptionManagerImpl
import com.zalbetia.dxa.core.bridge.consumer.DfCcidEventConsumer
import com.zalbetia.dxa.core.bridge.consumer.DfFormSubmissionEventConsumer
import com.zalbetia.dxa.core.bridge.consumer.EventConsumer
import com.zalbetia.dxa.core.bridge.consumer.MxoTidEventConsumer
import com.zalbetia.dxa.core.bridge.emitter.LeadIdEventEmitter
import com.zalbetia.dxa.core.bridge.emitter.ScreenNameEventEmitter
import com.zalbetia.dxa.core.bridge.emitter.SidUpdatedEventEmitter
import com.zalbetia.dxa.core.config.ConfigServiceImpl
import com.zalbetia.dxa.core.customerconsent.ValidateCustomerConsents
import com.zalbetia.dxa.core.device.DeviceOrientation
import com.zalbetia.dxa.core.errors.DXACrashReporter
import com.zalbetia.dxa.core.event.SampleScrollEventsStore
import com.zalbetia.dxa.core.event.ScrollAttentionsStore
import com.zalbetia.dxa.core.event.ScrollEventsStore
import com.zalbetia.dxa.core.features.FeatureAppError
import com.zalbetia.dxa.core.features.FeatureCustomDimension
import com.zalbetia.dxa.core.features.FeatureErrorAnalytics
import com.zalbetia.dxa.core.features.FeatureFormAnalytics
import com.zalbetia.dxa.core.features.FeatureGoal
import com.zalbetia.dxa.core.features.FeatureHttpError
import com.zalbetia.dxa.core.features.FeatureMasking
import com.zalbetia.dxa.core.features.FeatureScreen
import com.zalbetia.dxa.core.features.FeatureSessionReplay
import com.zalbetia.dxa.core.features.FeatureTouch
import com.zalbetia.dxa.core.features.TouchEventsStore
import com.zalbetia.dxa.core.flows.SharedFlowsStore
import com.zalbetia.dxa.core.log.FileLoggerImpl
import com.zalbetia.dxa.core.networking.DXALoggingInterceptor
import com.zalbetia.dxa.core.networking.NetworkStack
import com.zalbetia.dxa.core.observers.DXALifecycleObserver
import com.zalbetia.dxa.core.observers.ActivityLifecycleListener
import com.zalbetia.dxa.core.observers.ViewTreeListeners
import com.zalbetia.dxa.core.screen.ActivityScreenTracking
import com.zalbetia.dxa.core.screen.FragmentScreenTracking
import com.zalbetia.dxa.core.screen.ScreenAnalytics
import com.zalbetia.dxa.core.screen.ScreenRecording
import com.zalbetia.dxa.core.screen.ScreenTouches
import com.zalbetia.dxa.core.screen.stores.LastActivityStore
import com.zalbetia.dxa.core.screen.stores.LastFragmentStore
import com.zalbetia.dxa.core.observers.DXASimpleGestureListener
import com.zalbetia.dxa.core.observers.InitializeGlobalListeners
import com.zalbetia.dxa.core.observers.LocalLeadId
import com.zalbetia.dxa.core.observers.ScrollableItemsListener
import com.zalbetia.dxa.core.observers.UploadPreviousSessions
import com.zalbetia.dxa.core.performance.DevicePerformanceStore
import com.zalbetia.dxa.core.performance.MonitorAppPerformance
import com.zalbetia.dxa.core.performance.RuntimeInfo
import com.zalbetia.dxa.core.sampling.SamplingMemoryDataSource
import com.zalbetia.dxa.core.sampling.SamplingResultStore
import com.zalbetia.dxa.core.sampling.ValidateSampling
import com.zalbetia.dxa.core.screen.DisableScreenConsent
import com.zalbetia.dxa.core.screen.ScreenTracking
import com.zalbetia.dxa.core.screen.ValidateScreenConsents
import com.zalbetia.dxa.core.screen.stores.AutoMaskingStore
import com.zalbetia.dxa.core.screen.stores.DisabledScreenForRecordingStore
import com.zalbetia.dxa.core.screen.stores.DisabledScreensForAnalyticsStore
import com.zalbetia.dxa.core.screen.stores.MaskedScreensStore
import com.zalbetia.dxa.core.screen.stores.ScreenIndexesStore
import com.zalbetia.dxa.core.session.CreateSession
import com.zalbetia.dxa.core.session.SessionTimeDataSource
import com.zalbetia.dxa.core.utils.TimeZoneCalculator
import com.zalbetia.dxa.core.utils.ZipHelper
import com.zalbetia.dxa.core.utils.file.FileHelper
import com.zalbetia.dxa.core.utils.screenshot.Screenshot
import com.zalbetia.dxa.data.DxaResult
import com.zalbetia.dxa.data.api.DxaApi
import com.zalbetia.dxa.data.crypto.encryptor.EncryptorAesImpl
import com.zalbetia.dxa.data.crypto.key.DbKeyUnsecureStore
import com.zalbetia.dxa.data.crypto.key.SessionKeyMemoryStore
import com.zalbetia.dxa.data.dao.impl.CollectionDaoSqlite
import com.zalbetia.dxa.data.dao.impl.ImageDaoSqlite
import com.zalbetia.dxa.data.dao.impl.ScreenDaoSqlite
import com.zalbetia.dxa.data.dao.impl.SdkConfigDaoSqlite
import com.zalbetia.dxa.data.dao.impl.SessionDaoSqlite
import com.zalbetia.dxa.data.datasource.impl.BatchRemoteDataSource
import com.zalbetia.dxa.data.datasource.impl.CollectionDbDataSource
import com.zalbetia.dxa.data.datasource.impl.ImageDbDataSource
import com.zalbetia.dxa.data.datasource.impl.screen.ScreenDbDataSource
import com.zalbetia.dxa.data.datasource.impl.screen.ScreenMemoryDataSource
import com.zalbetia.dxa.data.datasource.impl.sdkconfig.SdkConfigDbDataSource
import com.zalbetia.dxa.data.datasource.impl.sdkconfig.SdkConfigMemoryDataSource
import com.zalbetia.dxa.data.datasource.impl.sdkconfig.SdkConfigRemoteDataSource
import com.zalbetia.dxa.data.datasource.impl.session.SessionDbDataSource
import com.zalbetia.dxa.data.datasource.impl.session.SessionMemoryDataSource
import com.zalbetia.dxa.data.repository.impl.BatchRepositoryImpl
import com.zalbetia.dxa.data.repository.impl.CollectionRepositoryImpl
import com.zalbetia.dxa.data.repository.impl.ImageRepositoryImpl
import com.zalbetia.dxa.data.repository.impl.ScreenRepositoryImpl
import com.zalbetia.dxa.data.repository.impl.SdkConfigRepositoryImpl
import com.zalbetia.dxa.data.repository.impl.SessionRepositoryImpl
import com.zalbetia.dxa.data.service.DataIntegrityServiceImpl
import com.zalbetia.dxa.data.sqlite.DXASQLiteDataBase

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.serialization.json.Json

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * Wires the SDK from a Context and the collection base URL. build() returns either a fully wired
 * ZalbetiaDXAImpl or EmptyZalbetiaDXA.
 */
class ZalbetiaDXABuilder(
    private val context: Context,
    private val collectionUrl: String,
) {
    /**
     * Every call builds a fresh graph: a new scope, new stores, a new database handle and a new
     * HTTP client. Nothing is reused between calls. It returns EmptyZalbetiaDXA when the key
     * cannot be resolved or the integrity check fails. Exceptions thrown while wiring components,
     * such as a rejected base URL, are not caught here.
     */
    fun build(): ZalbetiaDXA {
        // The `as Application` cast throws ClassCastException if applicationContext is not an
        // Application, so build() has no fallback for such a context. This runs before the key
        // check, so it happens even when EmptyZalbetiaDXA is returned.
        ProvidersFeed.feed(context.applicationContext as Application)
        // One dispatcher holder feeds the coroutine scope below (background) and the repositories
        // (io), so all SDK coroutines run on these dispatchers.
        val dxaDispatcher = DXADispatchers()
        // SupervisorJob keeps one failed child coroutine from cancelling the rest of the scope.
        // The same scope is passed to repositories, features, the orchestrator and
        // ZalbetiaDXAImpl, so cancelling it stops work across the whole graph.
        val scope = CoroutineScope(dxaDispatcher.background + SupervisorJob())
        // These stores are created before the key is resolved, so they exist on both paths. Each
        // one is passed to several components below, which is how those components share screen,
        // scroll, touch, masking and sampling state.
        val maskedScreensStore = MaskedScreensStore()
        val scrollAttentionsStore = ScrollAttentionsStore()
        val disabledScreensForAnalyticsStore = DisabledScreensForAnalyticsStore()
        val disabledScreenForRecordingStore = DisabledScreenForRecordingStore()
        val screenIndexesStore = ScreenIndexesStore()
        val scrollEventsStore = ScrollEventsStore()
        val sampleScrollEventsStore = SampleScrollEventsStore()
        val windowCallbacksStore = WindowCallbacksStore()
        val autoMaskingStore = AutoMaskingStore()
        val samplingResultStore = SamplingResultStore()
        val touchEventsStore = TouchEventsStore()
        val sharedFlowsStore = SharedFlowsStore()
        // The same session key store is given both to FileHelper and to FeatureSessionReplay.
        // Replay and batch file handling therefore read and write one shared session key.
        val sessionKeyMemoryStore = SessionKeyMemoryStore()

        // The key store is built from the caller's context. getDatabaseKey turns any exception
        // from it into an Error result instead of letting it escape.
        val databaseKeyResult = getDatabaseKey(DbKeyUnsecureStore(context))
        // Only a Success yields a key. An Error result leaves databaseKey null, which skips the
        // whole object graph and falls through to EmptyZalbetiaDXA below.
        val databaseKey = databaseKeyResult.data

        // Everything inside this block depends on the key, because every DAO is constructed with
        // it.
        if (databaseKey != null) {
            // The database helper gets the application context rather than the caller's context.
            // Other components below receive the caller's context directly.
            val applicationContext = context.applicationContext
            // Five CREATE statements, one per DAO, are handed to the helper as its schema. A new
            // DAO needs its table added here, or the DAO will run against a missing table.
            val dbSchema = listOf(
                SessionDaoSqlite.createTable,
                ScreenDaoSqlite.createTable,
                ImageDaoSqlite.createTable,
                CollectionDaoSqlite.createTable,
                SdkConfigDaoSqlite.createTable,
            )
            // Fetching the writable database opens, or creates, the file with the schema above.
            // This one handle is shared by all five DAOs and is closed only on the
            // integrity-failure path.
            val db = DXASQLiteDataBase(applicationContext, schema = dbSchema).writableDatabase

            // The integrity check runs before any DAO touches the data, so a failed check stops
            // the build before anything reads or writes the database.
            val dataBaseHasIntegrity = db.isDatabaseIntegrityOk

            // On a failed check nothing else is built, and the database is neither repaired nor
            // deleted here. Callers still always receive a non-null ZalbetiaDXA.
            if (!dataBaseHasIntegrity) {
                Log.e(
                    "ZalbetiaDXA",
                    "Critical error! Database integrity check failed.",
                )
                // The handle is closed because none of the graph that would have owned it is built
                // on this path.
                db.close()
                return EmptyZalbetiaDXA()
            }

            // Level.BODY makes the OkHttp logging interceptor record headers and full request and
            // response bodies.
            val trafficLogger =
                HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY }

            // The logger is wrapped, not added directly, so DXALoggingInterceptor decides what
            // reaches trafficLogger.
            val loggingInterceptor = DXALoggingInterceptor(trafficLogger)
            // Being a network interceptor, it sees each request that goes to the network,
            // redirects included. Each timeout is 10 seconds: a connection not opened within 10 s,
            // or a read or write that stalls for 10 s, fails that call.
            val okHttpClientBuilder =
                OkHttpClient.Builder().addNetworkInterceptor(loggingInterceptor)
                    .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)

            // This media type is given to the kotlinx serialization converter, which uses it as
            // the content type of the request bodies it produces.
            val contentType = "application/json; charset=UTF8".toMediaType()

            // Retrofit rejects a base URL that does not parse, or whose path does not end in "/",
            // with an exception that build() does not catch. The single DxaApi instance serves
            // both the config and the batch remote data sources.
            val api =
                Retrofit.Builder().baseUrl(collectionUrl)
                    .addConverterFactory(Json.asConverterFactory(contentType))
                    .client(okHttpClientBuilder.build()).build().create(DxaApi::class.java)

            // The file encryptor is a separate instance from the database encryptor below, and
            // FeatureSessionReplay gets a third. State kept inside one encryptor is never seen by
            // the others.
            val fileEncryptor = EncryptorAesImpl()
            // FileHelper pairs the file encryptor with the shared session key store. Both the
            // batch creator and the batch cleaner use it.
            val fileHelper = FileHelper(fileEncryptor, sessionKeyMemoryStore)

            // One encryptor serves all five DAOs.
            val dbEncryptor = EncryptorAesImpl()

            // Each DAO gets the same database handle, encryptor and key. Changing the key without
            // migrating the stored data would leave these DAOs with a key that differs from the
            // one used for rows already written.
            val sessionDao = SessionDaoSqlite(db, dbEncryptor, databaseKey)
            val screenDao = ScreenDaoSqlite(db, dbEncryptor, databaseKey)
            val imageDao = ImageDaoSqlite(db, dbEncryptor, databaseKey)
            val collectionDao = CollectionDaoSqlite(db, dbEncryptor, databaseKey)
            val sdkConfigDao = SdkConfigDaoSqlite(db, dbEncryptor, databaseKey)

            // The session memory data source is one of the most widely shared objects in the
            // graph. It reaches the file logger, config service, features, trackers, orchestrator,
            // lifecycle observer and ZalbetiaDXAImpl, so they all see one current session.
            val sessionMemoryDataSource = SessionMemoryDataSource()
            val samplingMemoryDataSource = SamplingMemoryDataSource()

            // Each DB data source wraps exactly one DAO, one per table.
            val sessionDbDataSource = SessionDbDataSource(sessionDao)
            val sdkConfigDbDataSource = SdkConfigDbDataSource(sdkConfigDao)
            val sdkConfigMemoryDataSource = SdkConfigMemoryDataSource()
            // The config and batch remote data sources share the one API instance, so both use the
            // same OkHttp client and timeouts.
            val sdkConfigRemoteDataSource = SdkConfigRemoteDataSource(api)
            val imageDbDataSource = ImageDbDataSource(imageDao)
            val collectionDbDataSource = CollectionDbDataSource(collectionDao)
            val screenDbDataSource = ScreenDbDataSource(screenDao)
            val screenMemoryDataSource = ScreenMemoryDataSource()
            val batchRemoteDataSource = BatchRemoteDataSource(api)

            // The session, image, collection and screen repositories each get the io dispatcher
            // and the shared scope. The config repository below gets neither.
            val sessionRepository = SessionRepositoryImpl(
                coroutineContext = dxaDispatcher.io,
                coroutineScope = scope,
                memoryDataSource = sessionMemoryDataSource,
                dbDataSource = sessionDbDataSource,
            )
            // The config repository layers memory, database and remote sources. Only
            // ConfigServiceImpl uses it directly.
            val sdkConfigRepository = SdkConfigRepositoryImpl(
                memoryDataSource = sdkConfigMemoryDataSource,
                dbDataSource = sdkConfigDbDataSource,
                remoteDataSource = sdkConfigRemoteDataSource,
            )
            val imageRepository = ImageRepositoryImpl(
                coroutineScope = scope,
                coroutineContext = dxaDispatcher.io,
                imageDataSource = imageDbDataSource,
            )
            val collectionRepository = CollectionRepositoryImpl(
                coroutineContext = dxaDispatcher.io,
                coroutineScope = scope,
                collectionDataSource = collectionDbDataSource,
            )
            val screenRepository = ScreenRepositoryImpl(
                coroutineContext = dxaDispatcher.io,
                coroutineScope = scope,
                dataSource = screenDbDataSource,
            )

            // The file logger receives the session memory data source, so it sees the same session
            // as the rest of the graph.
            val fileLogger = FileLoggerImpl(
                context = context,
                sessionMemoryDataSource = sessionMemoryDataSource,
            )

            // The core is obtained through getInstance instead of a constructor. Most components
            // below receive this same object.
            val sdkCore = DXASdkCore.getInstance(context, dxaDispatcher)
            // The sampling use case writes its outcome to the memory data source and result store
            // created above. Those two objects are also handed to the config service,
            // customer-consent validation and ZalbetiaDXAImpl.
            val validateSamplingUseCase = ValidateSampling(
                sdkCore = sdkCore,
                scope = scope,
                samplingMemoryDataSource = samplingMemoryDataSource,
                samplingResultStore = samplingResultStore,
            )
            // The config service collects the config repository, sampling, screen and session
            // sources. Because Kotlin vals must be declared before use, it has to come before
            // everything below that takes configService.
            val configService = ConfigServiceImpl(
                coreSdk = sdkCore,
                sdkSession = scope,
                samplingDataSource = samplingMemoryDataSource,
                sdkConfigRepository = sdkConfigRepository,
                validateSampling = validateSamplingUseCase,
                fileLogger = fileLogger,
                samplingResultMemoryDataSource = samplingResultStore,
                screenIndexDataSource = screenIndexesStore,
                screenInfoDataSource = screenMemoryDataSource,
                sessionDataSource = sessionMemoryDataSource,
                screenRepository = screenRepository,
            )

            // Batch sending goes through the config service and the remote source that uses the
            // shared API.
            val batchRepository = BatchRepositoryImpl(
                configService = configService,
                batchRemoteDataSource = batchRemoteDataSource,
            )

            // The integrity service is used only by the lifecycle observer.
            val dataIntegrityService = DataIntegrityServiceImpl(
                context = context,
                configService = configService,
            )
            // The masking feature reads the same auto-masking and masked-screens stores that
            // FeatureSessionReplay and BatchDataCleaner receive.
            val featureMasking =
                FeatureMasking(
                    autoMaskingDataSource = autoMaskingStore,
                    screenMaskedDataSource = maskedScreensStore,
                    configService = configService,
                )
            // This one instance checks customer consent for the gesture listener, session replay,
            // form analytics, screen feature and both trackers, so they all reach the same
            // decision from the same sampling state.
            val validateCustomerConsents =
                ValidateCustomerConsents(
                    configService = configService,
                    samplingDataSource = samplingMemoryDataSource,
                    samplingResultDataSource = samplingResultStore,
                )
            // The orientation helper is shared by both screen trackers and ZalbetiaDXAImpl.
            val deviceOrientation = DeviceOrientation(sdkCore)

            // The scrollable-items listener is shared by the gesture listener, ScreenTouches and
            // both trackers, so scroll targets found by one are visible to the others.
            val scrollableItemsListener = ScrollableItemsListener()
            // The platform is fixed to ANDROID here, so gestures are labelled with that platform
            // type.
            val simpleGestureListener =
                DXASimpleGestureListener(
                    validateCustomerConsents = validateCustomerConsents,
                    platformType = PlatformType.ANDROID,
                    scrollableItemsListener = scrollableItemsListener,
                )
            // Screen consents are read from the two disabled-screens stores. DisableScreenConsent,
            // built near the end, writes to the same two stores, so a screen disabled through it
            // is seen by this validator.
            val validateScreenConsents =
                ValidateScreenConsents(
                    disableAnalyticsDataSource = disabledScreensForAnalyticsStore,
                    disableRecordingDataSource = disabledScreenForRecordingStore,
                )

            // The JVM Runtime is passed in, not looked up inside RuntimeInfo.
            val runtimeInfo = RuntimeInfo(Runtime.getRuntime())
            // Performance samples are recorded through the collection repository on the shared
            // scope.
            val devicePerformanceStore =
                DevicePerformanceStore(
                    core = sdkCore,
                    coroutineScope = scope,
                    collectionRepository = collectionRepository,
                )
            // Performance monitoring feeds session replay and screen tracking and is also handed
            // to ZalbetiaDXAImpl.
            val monitorAppPerformance =
                MonitorAppPerformance(
                    sdkSession = scope,
                    coreSdk = sdkCore,
                    runtimeInfo = runtimeInfo,
                    devicePerformanceStore = devicePerformanceStore,
                    screenInfoDataSource = screenMemoryDataSource,
                )

            // One Screenshot instance serves session replay only.
            val screenshot = Screenshot()
            // Session replay gets its own new AES encryptor but the shared session key store. Its
            // output is persisted through both the collection and the image repository.
            val featureSessionReplay =
                FeatureSessionReplay(
                    dispatchers = dxaDispatcher,
                    sdkSession = scope,
                    screenMaskedDataSource = maskedScreensStore,
                    screenInfoDataSource = screenMemoryDataSource,
                    autoMaskingDataSource = autoMaskingStore,
                    featureMasking = featureMasking,
                    screenshot = screenshot,
                    validateCustomerConsents = validateCustomerConsents,
                    validateScreenConsents = validateScreenConsents,
                    monitorAppPerformance = monitorAppPerformance,
                    coreSdk = sdkCore,
                    configService = configService,
                    sharedFlows = sharedFlowsStore,
                    sessionDataSource = sessionMemoryDataSource,
                    collectionRepository = collectionRepository,
                    imageRepository = imageRepository,
                    encryptor = EncryptorAesImpl(),
                    sessionKeyMemoryStore = sessionKeyMemoryStore,
                )
            // The Android GestureDetector constructor without a Handler creates one on the calling
            // thread, so build() must run on a thread with a Looper. The detector is built with
            // the caller's context, not the application context.
            val gestureDetector = GestureDetector(context, simpleGestureListener)
            // Touch tracking shares the scroll and touch stores created at the top. It also gets
            // the window callbacks store and this gesture detector.
            val featureTouch =
                FeatureTouch(
                    sdk = sdkCore,
                    scope = scope,
                    touchEvents = touchEventsStore,
                    scrollAttentions = scrollAttentionsStore,
                    scrollEvents = scrollEventsStore,
                    sampleScrollEvents = sampleScrollEventsStore,
                    windowCallbacks = windowCallbacksStore,
                    gestureDetector = gestureDetector,
                    sessionDataSource = sessionMemoryDataSource,
                    collectionRepository = collectionRepository,
                    screenMemoryDataSource = screenMemoryDataSource,
                )
            // Form analytics is used both by FeatureScreen and by ScreenAnalytics, so both drive
            // one instance.
            val featureFormAnalytics =
                FeatureFormAnalytics(
                    coreSdk = sdkCore,
                    sdkSession = scope,
                    screenInfoDataSource = screenMemoryDataSource,
                    validateCustomerConsents = validateCustomerConsents,
                    validateScreenConsents = validateScreenConsents,
                    collectionRepository = collectionRepository,
                )
            // The crash reporter is reached only through FeatureErrorAnalytics in ZalbetiaDXAImpl.
            val crashReporter =
                DXACrashReporter(
                    context = context,
                    coreSdk = sdkCore,
                    sdkSession = scope,
                    screenInfoDataSource = screenMemoryDataSource,
                    screenIndexDataSource = screenIndexesStore,
                    collectionRepository = collectionRepository,
                )

            // The local lead id reads and writes through the session repository. CreateSession and
            // ZalbetiaDXAImpl both receive this instance.
            val localLeadId = LocalLeadId(sessionRepository = sessionRepository)
            // The batch creator reads events through collectionRepository.
            val batchDataCreator = BatchDataCreator(coreSdk = sdkCore, fileHelper = fileHelper, configService = configService, imageRepository = imageRepository, collectionRepository = collectionRepository)

            // The cleaner gets the same screen, index and masked-screens stores that other
            // features write. Clearing through it affects state those features share.
            val batchDataCleaner = BatchDataCleaner(fileHelper = fileHelper, screenInfoDataSource = screenMemoryDataSource, screenIndexDataSource = screenIndexesStore, screenMaskedDataSource = maskedScreensStore, imageRepository = imageRepository, screenRepository = screenRepository, collectionRepository = collectionRepository)
            // One NetworkStack instance goes to both the orchestrator and FeatureScreen.
            val networkStackInstance = NetworkStack()
            val timeZoneCalculator = TimeZoneCalculator()
            // The zip helper needs the config service.
            val zipHelper = ZipHelper(coreSdk = sdkCore, configService = configService)

            // One orchestrator is shared by UploadPreviousSessions, the lifecycle observer and
            // ZalbetiaDXAImpl, so all batch sending goes through one instance.
            val batchOrchestrator = BatchOrchestrator(
                coreSdk = sdkCore,
                sdkSession = scope,
                screenInfoDataSource = screenMemoryDataSource,
                sessionDataSource = sessionMemoryDataSource,
                batchDataCreator = batchDataCreator,
                batchDataCleaner = batchDataCleaner,
                zipHelper = zipHelper,
                configService = configService,
                samplingDataSource = samplingMemoryDataSource,
                batchRepository = batchRepository,
                screenRepository = screenRepository,
                networkStack = networkStackInstance,
                timeZoneCalculator = timeZoneCalculator
            )

            // One event bus provider is shared by the subscription manager and all three emitters.
            val eventBusProvider = EventBusProviderImpl()
            // The three consumers write through the collection repository. Only the
            // form-submission consumer also reads the config service.
            val eventConsumers = listOf<EventConsumer>(
                MxoTidEventConsumer(
                    repository = collectionRepository,
                    dataSource = screenMemoryDataSource,
                    scope = scope,
                ),
                DfCcidEventConsumer(
                    repository = collectionRepository,
                    dataSource = screenMemoryDataSource,
                    scope = scope,
                ),
                DfFormSubmissionEventConsumer(
                    repository = collectionRepository,
                    dataSource = screenMemoryDataSource,
                    configService = configService,
                    scope = scope,
                ),
            )
            // The subscription manager is handed to all three emitters, ScreenTracking and
            // ZalbetiaDXAImpl, so subscribing and emitting go through one manager.
            val eventBusSubscriptionManager =
                EventBusSubscriptionManagerImpl(
                    configService = configService,
                    screenMemoryDataSource = screenMemoryDataSource,
                    consumers = eventConsumers,
                    mobileEventBusProvider = eventBusProvider,
                )

            // One event factory is shared by all three emitters.
            val eventBusEventFactory = EventBusEventFactoryImpl()
            // The sid-updated and lead-id emitters go only to ZalbetiaDXAImpl. The screen-name
            // emitter goes into FeatureScreen.
            val sidUpdatedEventEmitter =
                SidUpdatedEventEmitter(
                    eventBusProvider = eventBusProvider,
                    eventFactory = eventBusEventFactory,
                    configService = configService,
                    eventBusSubscriptionManager = eventBusSubscriptionManager,
                )
            val leadIdEventEmitter =
                LeadIdEventEmitter(
                    eventBusProvider = eventBusProvider,
                    eventFactory = eventBusEventFactory,
                    configService = configService,
                    eventBusSubscriptionManager = eventBusSubscriptionManager,
                )
            val screenNameEventEmitter =
                ScreenNameEventEmitter(
                    eventBusProvider = eventBusProvider,
                    eventFactory = eventBusEventFactory,
                    configService = configService,
                    eventBusSubscriptionManager = eventBusSubscriptionManager,
                )

            // FeatureScreen takes the widest set of shared stores and repositories. It must be
            // built after form analytics, the network stack and the screen-name emitter, which it
            // receives.
            val featureScreen =
                FeatureScreen(
                    coreSdk = sdkCore,
                    sdkSession = scope,
                    sessionDataSource = sessionMemoryDataSource,
                    screenMemoryDataSource = screenMemoryDataSource,
                    screenIndexesStore = screenIndexesStore,
                    samplingDataSource = samplingMemoryDataSource,
                    scrollAttentionsStore = scrollAttentionsStore,
                    validateCustomerConsents = validateCustomerConsents,
                    featureFormAnalytics = featureFormAnalytics,
                    validateScreenConsents = validateScreenConsents,
                    collectionRepository = collectionRepository,
                    screenRepository = screenRepository,
                    imageRepository = imageRepository,
                    networkStack = networkStackInstance,
                    configService = configService,
                    screenNameEventEmitter = screenNameEventEmitter,
                )
            // ScreenTracking is created before its activity lifecycle listener exists. Both
            // trackers need screenTracking itself as an argument, so the listener can only be set
            // afterwards.
            val screenTracking =
                ScreenTracking(
                    screenMemoryDataSource = screenMemoryDataSource,
                    monitorAppPerformance = monitorAppPerformance,
                    featureScreen = featureScreen,
                    eventBusSubscriptionManager = eventBusSubscriptionManager,
                )
            // The app's own activities and fragments are tracked by these callbacks, which
            // ScreenTracking registers on the application when the SDK starts.
            val viewTreeListeners = ViewTreeListeners(sdkCore, validateCustomerConsents, sharedFlowsStore)
            // The screen-level wrappers are built with positional arguments. Reordering
            // constructor parameters in those classes needs matching changes here.
            val screenRecording = ScreenRecording(sdkCore, configService, featureSessionReplay, scope, screenMemoryDataSource, collectionRepository)
            // ScreenTouches gets the same gesture listener that drives the GestureDetector built
            // above.
            val screenTouches = ScreenTouches(sdkCore, featureTouch, simpleGestureListener, validateScreenConsents, scrollableItemsListener)
            // ScreenAnalytics combines session replay and form analytics for both trackers.
            val screenAnalytics = ScreenAnalytics(sdkCore, featureSessionReplay, featureFormAnalytics)
            // Setting the listener after construction closes the cycle between ScreenTracking and
            // the two trackers. Anything that reads activityLifecycleListener before this line
            // sees the property's earlier value. Each tracker gets its own new last-activity or
            // last-fragment store.
            screenTracking.activityLifecycleListener = ActivityLifecycleListener(
                activityScreenTracking = ActivityScreenTracking(
                    configService, viewTreeListeners, deviceOrientation, LastActivityStore(), screenMemoryDataSource,
                    screenTracking, screenRecording, screenTouches, validateCustomerConsents, validateScreenConsents,
                    sessionMemoryDataSource, samplingMemoryDataSource, screenAnalytics, scrollableItemsListener,
                ),
                fragmentScreenTracking = FragmentScreenTracking(
                    configService, viewTreeListeners, deviceOrientation, screenMemoryDataSource, screenTracking,
                    screenRecording, screenTouches, screenAnalytics, validateCustomerConsents, validateScreenConsents,
                    sessionMemoryDataSource, samplingMemoryDataSource, LastFragmentStore(), sdkCore, scope,
                    collectionRepository, scrollableItemsListener,
                ),
                screenInfoDataSource = screenMemoryDataSource,
                coreSdk = sdkCore,
            )
            // ActivityProvider, SessionTimeDataSource and SDKVersionProvider are named without a
            // constructor call, so they are Kotlin objects shared by every build() call, unlike
            // the rest of the graph.
            val activityProvider = ActivityProvider
            // Earlier sessions are uploaded through the shared orchestrator and the session and
            // screen repositories.
            val uploadPreviousSessions =
                UploadPreviousSessions(
                    sessionDataSource = sessionMemoryDataSource,
                    batchOrchestrator = batchOrchestrator,
                    sessionRepository = sessionRepository,
                    screenRepository = screenRepository,
                )
            // CreateSession is passed both to the lifecycle observer and to ZalbetiaDXAImpl, so
            // sessions started from either path use the same localLeadId and repository.
            val createSession = CreateSession(
                sdkSession = scope,
                coreSdk = sdkCore,
                localLeadId = localLeadId,
                sessionRepository = sessionRepository
            )
            // This is a Kotlin object, so session timing state outlives any one built graph.
            val sessionTimeDataSource = SessionTimeDataSource

            // The lifecycle observer is handed both to InitializeGlobalListeners and directly to
            // ZalbetiaDXAImpl as the same instance. It starts sessions with the shared
            // CreateSession and sends batches through the shared orchestrator.
            val lifecycle = DXALifecycleObserver(
                coreSdk = sdkCore,
                coroutineScope = scope,
                sessionTimeDataSource = sessionTimeDataSource,
                sessionMemoryDataSource = sessionMemoryDataSource,
                screenIndexesStore = screenIndexesStore,
                createSession = createSession,
                dataIntegrityService = dataIntegrityService,
                configService = configService,
                batchOrchestrator = batchOrchestrator
            )
            // The custom-dimension, error, goal, HTTP-error and app-error features,
            // DisableScreenConsent and InitializeGlobalListeners are constructed inline here. Each
            // is reachable only through ZalbetiaDXAImpl.
            return ZalbetiaDXAImpl(
                sdkSession = scope,
                coreSdk = sdkCore,
                sessionDataSource = sessionMemoryDataSource,
                screenInfoDataSource = screenMemoryDataSource,
                validateSampling = validateSamplingUseCase,
                featureCustomDimension =
                    FeatureCustomDimension(
                        screenMemoryDataSource = screenMemoryDataSource,
                        collectionRepository = collectionRepository,
                    ),
                featureErrorAnalytics =
                    FeatureErrorAnalytics(
                        dxaCrashReporter = crashReporter,
                        configService = configService,
                    ),
                featureGoal =
                    FeatureGoal(
                        screenInfoDataSource = screenMemoryDataSource,
                        collectionRepository = collectionRepository,
                    ),
                featureHttpError =
                    FeatureHttpError(
                        screenInfoDataSource = screenMemoryDataSource,
                        collectionRepository = collectionRepository,
                    ),
                featureAppError =
                    FeatureAppError(
                        screenInfoDataSource = screenMemoryDataSource,
                        collectionRepository = collectionRepository,
                    ),
                featureSessionReplay = featureSessionReplay,
                initializeGlobalListeners =
                    InitializeGlobalListeners(
                        coreSdk = sdkCore,
                        lifecycleObserver = lifecycle,
                        configService = configService,
                    ),
                deviceOrientation = deviceOrientation,
                samplingDataSource = samplingMemoryDataSource,
                samplingResultStore = samplingResultStore,
                localLeadId = localLeadId,
                createSession = createSession,
                configService = configService,
                disableScreenConsent =
                    DisableScreenConsent(
                        disabledScreensForAnalyticsStore = disabledScreensForAnalyticsStore,
                        disabledScreenForRecordingStore = disabledScreenForRecordingStore,
                    ),
                validateScreenConsents = validateScreenConsents,
                appVersionProvider = SDKVersionProvider,
                activityProvider = activityProvider,
                dxaLifecycleObserver = lifecycle,
                screenTracking = screenTracking,
                featureTouch = featureTouch,
                featureScreen = featureScreen,
                monitorAppPerformance = monitorAppPerformance,
                uploadPreviousSessions = uploadPreviousSessions,
                fileLogger = fileLogger,
                batchOrchestrator = batchOrchestrator,
                autoMaskingStore = autoMaskingStore,
                sessionRepository = sessionRepository,
                collectionRepository = collectionRepository,
                eventBusSubscriptionManager = eventBusSubscriptionManager,
                sidUpdatedEventEmitter = sidUpdatedEventEmitter,
                leadIdEventEmitter = leadIdEventEmitter,
            )
        }
        // This is reached only when databaseKey is null. Nothing database-related has been opened
        // at this point, so there is nothing to close.
        Log.e(
            "ZalbetiaDXA",
            "Critical error! Database key could not be resolved.",
        )
        // Callers always get a non-null ZalbetiaDXA, so a failed build is told apart from a wired
        // one by its type alone.
        return EmptyZalbetiaDXA()
    }

    companion object {
        /**
         * It resolves the key with at most two calls to keyAdapter.get(). If the first throws and
         * the second succeeds, the result is Success with the second value. If both throw, the
         * result is Error with the second exception, and the first is only logged. Being internal,
         * it can be called from elsewhere in the module.
         */
        internal fun getDatabaseKey(keyAdapter: DbKeyUnsecureStore): DxaResult<String> {
            return try {
                // Only Exception subclasses are caught, so an Error thrown by get() propagates out
                // of build().
                DxaResult.Success(keyAdapter.get())
            } catch (error: Exception) {
                DXALogger.default.log(
                    message = "Error getting secure key, trying to get unsecure key... $error",
                    level = LogLevel.DEVELOPER,
                )
                // The retry calls the same store and method as the first attempt.
                try {
                    DxaResult.Success(keyAdapter.get())
                } catch (error: Exception) {
                    DXALogger.default.log(
                        message = "Error getting unsecure key $error",
                        level = LogLevel.DEVELOPER,
                    )
                    // An Error here makes build() skip the graph and return EmptyZalbetiaDXA.
                    DxaResult.Error(error)
                }
            }
        }
    }
}
