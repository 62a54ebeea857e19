package com.zalbetia.dxa.core

import android.app.Activity
import android.app.Application
import android.view.GestureDetector
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import com.zalbetia.dxa.common.entity.DXACollection
import com.zalbetia.dxa.common.entity.DXACollectionAppMisc
import com.zalbetia.dxa.common.entity.DXACollectionCrash
import com.zalbetia.dxa.common.entity.DXACollectionEndScreen
import com.zalbetia.dxa.common.entity.DXACollectionFieldView
import com.zalbetia.dxa.common.entity.DXACollectionFormMeta
import com.zalbetia.dxa.common.entity.DXACollectionFormView
import com.zalbetia.dxa.common.entity.DXACollectionSamplingStatus
import com.zalbetia.dxa.common.entity.DXACollectionStartScreen
import com.zalbetia.dxa.common.entity.DXACollectionTouchEnd
import com.zalbetia.dxa.common.entity.DXACollectionTouchMove
import com.zalbetia.dxa.common.entity.DXACollectionTouchStart
import com.zalbetia.dxa.common.entity.TouchEvent
import com.zalbetia.dxa.common.enums.CollectionDataType
import com.zalbetia.dxa.common.enums.CustomerConsentType
import com.zalbetia.dxa.common.enums.FormTrackingType
import com.zalbetia.dxa.common.enums.SamplingFlag
import com.zalbetia.dxa.common.internal.logic.WindowCallbacksStore
import com.zalbetia.dxa.common.internal.logic.providers.ActivityProvider
import com.zalbetia.dxa.core.bridge.EventBusEventFactoryImpl
import com.zalbetia.dxa.core.bridge.EventBusProviderImpl
import com.zalbetia.dxa.core.bridge.EventBusSubscriptionManagerImpl
import com.zalbetia.dxa.core.bridge.emitter.ScreenNameEventEmitter
import com.zalbetia.dxa.core.errors.DXACrashReporter
import com.zalbetia.dxa.core.event.SampleScrollEventsStore
import com.zalbetia.dxa.core.event.ScrollAttentionsStore
import com.zalbetia.dxa.core.event.ScrollEventsStore
import com.zalbetia.dxa.core.features.FeatureFormAnalytics
import com.zalbetia.dxa.core.features.FeatureScreen
import com.zalbetia.dxa.core.features.FeatureTouch
import com.zalbetia.dxa.core.features.TouchEventsStore
import com.zalbetia.dxa.core.networking.NetworkStack
import com.zalbetia.dxa.core.performance.DevicePerformanceStore
import com.zalbetia.dxa.core.performance.MonitorAppPerformance
import com.zalbetia.dxa.core.performance.RuntimeInfo
import com.zalbetia.dxa.core.screen.ScreenTracking
import com.zalbetia.dxa.core.screen.stores.AutoMaskingStore
import com.zalbetia.dxa.core.screen.stores.MaskedScreensStore
import com.zalbetia.dxa.core.screen.stores.ScreenIndexesStore
import com.zalbetia.dxa.data.repository.CollectionRepository
import java.io.IOException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoreRecordsTest {
    private val kit = CoreTestKit()
    private val forms = FeatureFormAnalytics(kit.core, kit.scope, kit.screenMemory, kit.customerConsents, kit.screenConsents, kit.collections)
    private val subscriptions = EventBusSubscriptionManagerImpl(kit.config, kit.screenMemory, emptyList(), EventBusProviderImpl())

    private fun screenTracking(): ScreenTracking {
        val featureScreen = FeatureScreen(
            kit.core, kit.scope, kit.sessionMemory, kit.screenMemory, ScreenIndexesStore(), kit.sampling, ScrollAttentionsStore(),
            kit.customerConsents, forms, kit.screenConsents, kit.collections, kit.screens, kit.images, NetworkStack(), kit.config,
            ScreenNameEventEmitter(EventBusProviderImpl(), EventBusEventFactoryImpl(), kit.config, subscriptions),
        )
        val monitor = MonitorAppPerformance(
            kit.scope, kit.core, RuntimeInfo(Runtime.getRuntime()), DevicePerformanceStore(kit.core, kit.scope, kit.collections), kit.screenMemory
        )
        return ScreenTracking(kit.screenMemory, monitor, featureScreen, subscriptions)
    }

    @Test
    fun screenStartAndEndRecords() {
        kit.sample()
        val tracking = screenTracking()
        tracking.start(kit.screen(7L, startTime = 0))
        val started = kit.screenMemory.get(7L)!!
        assertNotEquals(0L, started.startTime)
        val start = kit.collections[7L].filterIsInstance<DXACollectionStartScreen>().single()
        assertEquals("HOME" to 1, start.d.sN to start.d.sI)
        assertEquals(1, kit.collections[7L].filterIsInstance<DXACollectionAppMisc>().size)
        assertTrue(7L in kit.screens.saved)

        tracking.end(started, started.startTime + 1500)
        assertEquals(1500L, kit.collections[7L].filterIsInstance<DXACollectionEndScreen>().single().o)
        assertEquals(1, kit.collections[7L].filterIsInstance<DXACollectionSamplingStatus>().size)
    }

    @Test
    fun outOfSampleScreensAreNotUploadedSaveOneThatTellsTheServer() {
        kit.sample()
        kit.sample(SamplingFlag.APP_OUT_OFF_SAMPLE)
        val tracking = screenTracking()
        listOf(8L, 9L).forEach { tracking.start(kit.screen(it)); tracking.end(kit.screenMemory.get(it)!!, System.currentTimeMillis()) }
        assertEquals(1, kit.collections[8L].count { it is DXACollectionEndScreen })
        assertTrue(kit.collections[9L].none { it is DXACollectionEndScreen })

        kit.sample()
        kit.config.setUserConsents(CustomerConsentType.NONE)
        tracking.start(kit.screen(10L))
        tracking.end(kit.screenMemory.get(10L)!!, System.currentTimeMillis())
        assertTrue(kit.collections[10L].none { it is DXACollectionEndScreen })
    }

    private fun touch(action: CollectionDataType, time: Long, isScroll: Boolean = false, scrollId: Int? = null) =
        TouchEvent(10, 20, if (isScroll) 0 else null, if (isScroll) 0 else null, 1, scrollId, null, System.nanoTime(), action.value, time, 0, isScroll)

    @Test
    fun touchAndScrollRecords() {
        val featureTouch = FeatureTouch(
            kit.core, kit.scope, TouchEventsStore(), ScrollAttentionsStore(), ScrollEventsStore(), SampleScrollEventsStore(),
            WindowCallbacksStore(), GestureDetector(kit.app, GestureDetector.SimpleOnGestureListener()), kit.sessionMemory,
            kit.collections, kit.screenMemory,
        )
        val now = kit.screen(5L).startTime + 1000
        featureTouch.onTouchEvent(5L, touch(CollectionDataType.TOUCH_BEGIN, kit.screenMemory.getLast().startTime - 10))
        assertTrue(kit.collections[5L].isEmpty())
        featureTouch.onTouchEvent(5L, touch(CollectionDataType.TOUCH_BEGIN, now))
        featureTouch.onTouchEvent(5L, touch(CollectionDataType.TOUCH_END, now + 50).copy(x = 11))
        assertEquals(listOf(DXACollectionTouchStart::class, DXACollectionTouchEnd::class), kit.collections[5L].map { it::class })

        kit.collections.saved.clear()
        featureTouch.onTouchEvent(5L, touch(CollectionDataType.TOUCH_BEGIN, now + 100, isScroll = true, scrollId = 3).copy(y = 90))
        listOf(200L, 300L, 450L).forEach { featureTouch.onTouchEvent(5L, touch(CollectionDataType.TOUCH_MOVE, now + it, true, 3).copy(y = 90 + it.toInt())) }
        assertEquals(2, kit.collections[5L].count { it is DXACollectionTouchMove })
    }

    @Test
    fun formRecordsOfTrackedForms() {
        kit.sample()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setContentView(LinearLayout(activity).apply { addView(EditText(activity)); addView(CheckBox(activity)) })
        ActivityProvider.pingResumedListeners(activity)
        val screenId = kit.screen(3L, name = "FORM").id

        forms.trackForm("FORM")
        forms.sendFormSubmission()
        assertTrue(kit.collections[screenId].isEmpty())

        forms.startTracking(FormTrackingType.NONE, listOf("FORM"))
        forms.trackForm("FORM")
        forms.sendFormSubmission()
        val saved = kit.collections[screenId]
        assertEquals(2, saved.filterIsInstance<DXACollectionFormMeta>().single().d.e?.size)
        assertEquals(1, saved.filterIsInstance<DXACollectionFormView>().single().d.su)
        assertEquals(2, saved.filterIsInstance<DXACollectionFieldView>().size)
    }

    @Test
    fun crashIsSavedBeforeThePreviousHandlerRuns() {
        val screen = kit.screen(4L)
        var savedBeforeHandler = false
        val reporter = DXACrashReporter(
            kit.app, kit.core, kit.scope, kit.screenMemory, ScreenIndexesStore(), kit.collections,
        ) { _, _ -> savedBeforeHandler = kit.collections[screen.id].any { it is DXACollectionCrash } }
        val failure = IllegalStateException("boom")
        reporter.uncaughtException(Thread.currentThread(), failure)
        val crash = kit.collections[screen.id].filterIsInstance<DXACollectionCrash>().single()
        assertEquals("boom", crash.d.desc)
        assertTrue(crash.d.symbols.single().contains("IllegalStateException"))
        assertEquals(1, kit.collections[screen.id].filterIsInstance<DXACollectionEndScreen>().single().d.focus)
        assertTrue(savedBeforeHandler)
    }

    @Test
    fun theCrashReachesThePreviousHandlerWithNoScreenAFailedSaveOrACancelledScope() {
        val handedOn = mutableListOf<Throwable>()
        fun reporter(scope: CoroutineScope, collections: CollectionRepository = kit.collections) =
            DXACrashReporter(kit.app, kit.core, scope, kit.screenMemory, ScreenIndexesStore(), collections) { _, error -> handedOn += error }
        val failure = IllegalStateException("boom")
        // No screen stored yet, as at startup.
        reporter(kit.scope).uncaughtException(Thread.currentThread(), failure)
        kit.screen(4L)
        val failing = object : CollectionRepository by kit.collections {
            override suspend fun saveAll(screenId: Long, dxaCollections: List<DXACollection>) = throw IOException("disk full")
        }
        reporter(CoroutineScope(Dispatchers.Unconfined + CoroutineExceptionHandler { _, _ -> }), failing)
            .uncaughtException(Thread.currentThread(), failure)
        reporter(CoroutineScope(Job().apply { cancel() })).uncaughtException(Thread.currentThread(), failure)
        assertEquals(listOf<Throwable>(failure, failure, failure), handedOn)
    }

    @Test
    fun viewsWithNoIdAreEachMaskedUnmaskedAndExcluded() {
        val views = listOf(View(kit.app), View(kit.app))
        val masked = MaskedScreensStore().apply { put("HOME", views) }
        assertEquals(views, masked.getAll("HOME"))
        masked.delete("HOME", views)
        assertTrue(masked.getAll("HOME").isEmpty())
        assertEquals(views, AutoMaskingStore().apply { putExcludedViews("HOME", views) }.getExcludedViews("HOME"))
    }
}
