/*
 * Drives the core recording features against CoreTestKit's in-memory repositories and reads back
 * what each one saved per screen id. It covers screen start and end records with sampling and
 * consent, touch and scroll records, form analytics, crash capture, the masking stores,
 * previous-session upload, and the scroll listeners on list, scroll and pager views. Every feature
 * is built from the kit's shared fields, so within one test they see the same screen memory,
 * collection repository and config. Coroutines run unconfined, so each call's records can be
 * asserted as soon as it returns.
 */
package com.zalbetia.dxa.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ScrollView
import androidx.viewpager.widget.ViewPager
import com.zalbetia.dxa.common.entity.DXACollection
import com.zalbetia.dxa.common.entity.DXACollectionAppMisc
import com.zalbetia.dxa.common.entity.DXACollectionCrash
import com.zalbetia.dxa.common.entity.DXACollectionEndScreen
import com.zalbetia.dxa.common.entity.DXACollectionFieldView
import com.zalbetia.dxa.common.entity.DXACollectionFormMeta
import com.zalbetia.dxa.common.entity.DXACollectionFormView
import com.zalbetia.dxa.common.entity.DXACollectionFormViewError
import com.zalbetia.dxa.common.entity.DXACollectionSamplingStatus
import com.zalbetia.dxa.common.entity.DXACollectionStartScreen
import com.zalbetia.dxa.common.entity.DXACollectionTouchEnd
import com.zalbetia.dxa.common.entity.DXACollectionTouchMove
import com.zalbetia.dxa.common.entity.DXACollectionTouchStart
import com.zalbetia.dxa.common.entity.EndScreen
import com.zalbetia.dxa.common.entity.TouchEvent
import com.zalbetia.dxa.common.enums.CollectionDataType
import com.zalbetia.dxa.common.enums.CustomerConsentType
import com.zalbetia.dxa.common.enums.FormTrackingType
import com.zalbetia.dxa.common.enums.SamplingFlag
import com.zalbetia.dxa.common.internal.logic.WindowCallbacksStore
import com.zalbetia.dxa.common.internal.logic.providers.ActivityProvider
import com.zalbetia.dxa.common.internal.models.Screen
import com.zalbetia.dxa.common.internal.models.Session
import com.zalbetia.dxa.core.batch.BatchDataCleaner
import com.zalbetia.dxa.core.batch.BatchDataCreator
import com.zalbetia.dxa.core.batch.BatchOrchestrator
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
import com.zalbetia.dxa.core.observers.ScrollableItemsListener
import com.zalbetia.dxa.core.observers.UploadPreviousSessions
import com.zalbetia.dxa.core.performance.DevicePerformanceStore
import com.zalbetia.dxa.core.performance.MonitorAppPerformance
import com.zalbetia.dxa.core.performance.RuntimeInfo
import com.zalbetia.dxa.core.screen.ScreenTracking
import com.zalbetia.dxa.core.screen.stores.AutoMaskingStore
import com.zalbetia.dxa.core.screen.stores.MaskedScreensStore
import com.zalbetia.dxa.core.screen.stores.ScreenIndexesStore
import com.zalbetia.dxa.core.utils.TimeZoneCalculator
import com.zalbetia.dxa.core.utils.ZipHelper
import com.zalbetia.dxa.core.utils.file.FileHelper
import com.zalbetia.dxa.data.DxaResult
import com.zalbetia.dxa.data.crypto.encryptor.EncryptorAesImpl
import com.zalbetia.dxa.data.crypto.key.SessionKeyMemoryStore
import com.zalbetia.dxa.data.repository.BatchRepository
import com.zalbetia.dxa.data.repository.CollectionRepository
import com.zalbetia.dxa.data.repository.SessionRepository
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoreRecordsTest {
    /**
     * JUnit 4 creates a new instance for each test method, so each test gets a fresh kit and no
     * saved records carry over between tests.
     */
    private val kit = CoreTestKit()
    /**
     * The form feature shares the kit's screen memory and collection repository, so its records
     * land where the tests read them; both FeatureScreen builders below reuse this same instance.
     */
    private val forms = FeatureFormAnalytics(kit.core, kit.scope, kit.screenMemory, kit.customerConsents, kit.screenConsents, kit.collections)
    private val subscriptions = EventBusSubscriptionManagerImpl(kit.config, kit.screenMemory, emptyList(), EventBusProviderImpl())

    /**
     * Pairs a FeatureScreen and a MonitorAppPerformance wired to the kit, so start and end go
     * through the screen feature and the performance monitor together.
     */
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
        // Decides sampling as in-sample first; the next test shows that an out-of-sample decision
        // changes which end records are saved.
        kit.sample()
        val tracking = screenTracking()
        // The screen is started with startTime 0, and the assertion below shows that start()
        // stores it with a real, non-zero start time instead.
        tracking.start(kit.screen(7L, startTime = 0))
        val started = kit.screenMemory.get(7L)!!
        assertNotEquals(0L, started.startTime)
        val start = kit.collections[7L].filterIsInstance<DXACollectionStartScreen>().single()
        // Expects the pair (HOME, 1) from sN and sI of the single start record.
        assertEquals("HOME" to 1, start.d.sN to start.d.sI)
        assertEquals(1, kit.collections[7L].filterIsInstance<DXACollectionAppMisc>().size)
        // start() also saves the screen itself to the screen repository, not only to memory.
        assertTrue(7L in kit.screens.saved)

        // Ending 1500 ms after the stored start gives one end record whose o is 1500, along with
        // one sampling-status record.
        tracking.end(started, started.startTime + 1500)
        assertEquals(1500L, kit.collections[7L].filterIsInstance<DXACollectionEndScreen>().single().o)
        assertEquals(1, kit.collections[7L].filterIsInstance<DXACollectionSamplingStatus>().size)
    }

    @Test
    fun outOfSampleScreensAreNotUploadedSaveOneThatTellsTheServer() {
        kit.sample()
        // A second decision, out of sample, replaces the first, and both screens below start and
        // end under it.
        kit.sample(SamplingFlag.APP_OUT_OFF_SAMPLE)
        val tracking = screenTracking()
        // Only the first screen under out-of-sample, 8, gets an end record; 9 gets none.
        listOf(8L, 9L).forEach { tracking.start(kit.screen(it)); tracking.end(kit.screenMemory.get(it)!!, System.currentTimeMillis()) }
        assertEquals(1, kit.collections[8L].count { it is DXACollectionEndScreen })
        assertTrue(kit.collections[9L].none { it is DXACollectionEndScreen })

        kit.sample()
        // Back in sample, but with consent set to NONE through the fake config, screen 10 gets no
        // end record either.
        kit.config.setUserConsents(CustomerConsentType.NONE)
        tracking.start(kit.screen(10L))
        tracking.end(kit.screenMemory.get(10L)!!, System.currentTimeMillis())
        assertTrue(kit.collections[10L].none { it is DXACollectionEndScreen })
    }

    /**
     * Builds a TouchEvent at (10, 20) for the given action and time; the third and fourth
     * arguments are 0 for a scroll touch and null otherwise. The tests vary x and y through copy.
     */
    private fun touch(action: CollectionDataType, time: Long, isScroll: Boolean = false, scrollId: Int? = null) =
        TouchEvent(10, 20, if (isScroll) 0 else null, if (isScroll) 0 else null, 1, scrollId, null, System.nanoTime(), action.value, time, 0, isScroll)

    @Test
    fun touchAndScrollRecords() {
        // The touch feature gets fresh touch and scroll stores, so only the events sent in this
        // test affect what is saved.
        val featureTouch = FeatureTouch(
            kit.core, kit.scope, TouchEventsStore(), ScrollAttentionsStore(), ScrollEventsStore(), SampleScrollEventsStore(),
            WindowCallbacksStore(), GestureDetector(kit.app, GestureDetector.SimpleOnGestureListener()), kit.sessionMemory,
            kit.collections, kit.screenMemory,
        )
        // Screen 5 starts one second ago by the kit's default, so now is roughly the current time.
        val now = kit.screen(5L).startTime + 1000
        // A touch stamped 10 ms before the last screen's start is dropped, so nothing is saved for
        // screen 5.
        featureTouch.onTouchEvent(5L, touch(CollectionDataType.TOUCH_BEGIN, kit.screenMemory.getLast().startTime - 10))
        assertTrue(kit.collections[5L].isEmpty())
        featureTouch.onTouchEvent(5L, touch(CollectionDataType.TOUCH_BEGIN, now))
        // A begin at now and an end 50 ms later at x 11 give one start record and one end record,
        // in that order.
        featureTouch.onTouchEvent(5L, touch(CollectionDataType.TOUCH_END, now + 50).copy(x = 11))
        assertEquals(listOf(DXACollectionTouchStart::class, DXACollectionTouchEnd::class), kit.collections[5L].map { it::class })

        // Clearing the fake's map lets the count below see only the records made by the scroll
        // touches.
        kit.collections.saved.clear()
        featureTouch.onTouchEvent(5L, touch(CollectionDataType.TOUCH_BEGIN, now + 100, isScroll = true, scrollId = 3).copy(y = 90))
        // Three moves at now+200, +300 and +450, with y at 290, 390 and 540, yield only two move
        // records, so not every move is saved.
        listOf(200L, 300L, 450L).forEach { featureTouch.onTouchEvent(5L, touch(CollectionDataType.TOUCH_MOVE, now + it, true, 3).copy(y = 90 + it.toInt())) }
        assertEquals(2, kit.collections[5L].count { it is DXACollectionTouchMove })
    }

    @Test
    fun formRecordsOfTrackedForms() {
        kit.sample()
        // A resumed activity holding one EditText and one CheckBox; pingResumedListeners announces
        // it so form scanning can reach these two fields.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setContentView(LinearLayout(activity).apply { addView(EditText(activity)); addView(CheckBox(activity)) })
        ActivityProvider.pingResumedListeners(activity)
        val screenId = kit.screen(3L, name = "FORM").id

        // Before startTracking, trackForm and sendFormSubmission save nothing for the screen.
        forms.trackForm("FORM")
        forms.sendFormSubmission()
        assertTrue(kit.collections[screenId].isEmpty())

        // With type NONE and FORM named in the list, the screen is tracked: one form meta with two
        // entries in e, one form view with su 1, and one field view for each input.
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
        // Screen 4 is the only screen in memory, the one the crash is recorded against.
        val screen = kit.screen(4L)
        var savedBeforeHandler = false
        // The trailing lambda stands in for the previous handler; it records whether the crash
        // record was already saved at the moment it ran.
        val reporter = DXACrashReporter(
            kit.app, kit.core, kit.scope, kit.screenMemory, ScreenIndexesStore(), kit.collections,
        ) { _, _ -> savedBeforeHandler = kit.collections[screen.id].any { it is DXACollectionCrash } }
        val failure = IllegalStateException("boom")
        // Called directly, as the thread would call it on an uncaught exception.
        reporter.uncaughtException(Thread.currentThread(), failure)
        val crash = kit.collections[screen.id].filterIsInstance<DXACollectionCrash>().single()
        assertEquals("boom", crash.d.desc)
        // The exception's message becomes desc and its class name appears in the single symbols
        // entry; the crash also ends the screen, with focus 1.
        assertTrue(crash.d.symbols.single().contains("IllegalStateException"))
        assertEquals(1, kit.collections[screen.id].filterIsInstance<DXACollectionEndScreen>().single().d.focus)
        assertTrue(savedBeforeHandler)
    }

    @Test
    fun theCrashReachesThePreviousHandlerWithNoScreenAFailedSaveOrACancelledScope() {
        // All three cases pass the same failure, and each must hand it on exactly once.
        val handedOn = mutableListOf<Throwable>()
        // Same wiring as the test above, with a chosen scope and collection repository, and a
        // previous handler that collects whatever it is given.
        fun reporter(scope: CoroutineScope, collections: CollectionRepository = kit.collections) =
            DXACrashReporter(kit.app, kit.core, scope, kit.screenMemory, ScreenIndexesStore(), collections) { _, error -> handedOn += error }
        val failure = IllegalStateException("boom")
        // No screen stored yet, as at startup.
        reporter(kit.scope).uncaughtException(Thread.currentThread(), failure)
        // From here screen 4 exists, so the next two cases get as far as saving.
        kit.screen(4L)
        // Delegates everything to the kit's fake except saveAll, which throws as if the disk were
        // full.
        val failing = object : CollectionRepository by kit.collections {
            override suspend fun saveAll(screenId: Long, dxaCollections: List<DXACollection>) = throw IOException("disk full")
        }
        // The CoroutineExceptionHandler catches what the failing save throws inside this scope, so
        // only the handing on is observed.
        reporter(CoroutineScope(Dispatchers.Unconfined + CoroutineExceptionHandler { _, _ -> }), failing)
            .uncaughtException(Thread.currentThread(), failure)
        // The scope's Job is already cancelled, so work launched in it does not run, yet the
        // previous handler must still receive the crash.
        reporter(CoroutineScope(Job().apply { cancel() })).uncaughtException(Thread.currentThread(), failure)
        // Three cases give three hand-offs of the same throwable, in order.
        assertEquals(listOf<Throwable>(failure, failure, failure), handedOn)
    }

    @Test
    fun viewsWithNoIdAreEachMaskedUnmaskedAndExcluded() {
        // Both views are created without ids, and each store must keep and remove both of them,
        // not just one.
        val views = listOf(View(kit.app), View(kit.app))
        val masked = MaskedScreensStore().apply { put("HOME", views) }
        assertEquals(views, masked.getAll("HOME"))
        masked.delete("HOME", views)
        assertTrue(masked.getAll("HOME").isEmpty())
        assertEquals(views, AutoMaskingStore().apply { putExcludedViews("HOME", views) }.getExcludedViews("HOME"))
    }

    /**
     * Same FeatureScreen wiring as in screenTracking, used here directly without the performance
     * monitor.
     */
    private fun featureScreen() = FeatureScreen(
        kit.core, kit.scope, kit.sessionMemory, kit.screenMemory, ScreenIndexesStore(), kit.sampling, ScrollAttentionsStore(),
        kit.customerConsents, forms, kit.screenConsents, kit.collections, kit.screens, kit.images, NetworkStack(), kit.config,
        ScreenNameEventEmitter(EventBusProviderImpl(), EventBusEventFactoryImpl(), kit.config, subscriptions),
    )

    @Test
    fun aScreenEndedWithAnEndTimeIsUploadedWithIt() {
        kit.sample()
        val screens = featureScreen()
        val screen = kit.screen(11L)
        // startScreen keeps screen 11 in memory without an end time.
        screens.startScreen(screen)
        // As a Flutter screen's end comes: the end time is given, the stored screen has none.
        screens.endScreen(11L, "HOME", screen.startTime, screen.startTime + 5000)
        // The given end minus the start, 5000 ms, becomes both the end record's o and the
        // sampling-status o.
        assertEquals(5000L, kit.collections[11L].filterIsInstance<DXACollectionEndScreen>().single().o)
        assertEquals(5000L, kit.collections[11L].filterIsInstance<DXACollectionSamplingStatus>().single().o)
    }

    @Test
    fun formErrorsOnTwoScreensAndARescanAfterAnotherScreenIsUntracked() {
        kit.sample()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val field = EditText(activity)
        activity.setContentView(LinearLayout(activity).apply { addView(field) })
        ActivityProvider.pingResumedListeners(activity)
        // ALL with an empty list tracks every screen, so FIRST and SECOND both scan the one field.
        forms.startTracking(FormTrackingType.ALL, emptyList())
        kit.screen(20L, name = "FIRST")
        forms.trackForm("FIRST")
        // The same EditText reports an error on each screen, and screen 21 ends up with one error
        // record.
        forms.sendFormError("required", field)
        kit.screen(21L, name = "SECOND")
        forms.trackForm("SECOND")
        forms.sendFormError("too short", field)
        assertEquals(1, kit.collections[21L].filterIsInstance<DXACollectionFormViewError>().size)

        // The first screen ends; the second, still shown, is scanned again (as after a scroll).
        forms.unTrackForm(20L, "FIRST")
        forms.trackForm("SECOND")
        // Rescanning SECOND after FIRST is untracked still finds exactly one field, not a
        // duplicate of it.
        assertEquals(1, forms.fieldViewMap["SECOND"]?.size)
        forms.sendFormError("still too short", field)
        // The earlier error on SECOND is kept and the new one is added, giving 2.
        assertEquals(2, forms.fieldViewErrorMap["SECOND"]?.size)
    }

    @Test
    fun aPreviousSessionIsKeptUntilItsScreensAreSent() {
        // Flipping online switches the fake batch service from failing to succeeding between the
        // two upload runs.
        var online = false
        val sent = mutableListOf<Long>()
        val batches = object : BatchRepository {
            override fun resetRetries() = Unit
            // Answers true on every check, the same answer under which BatchDataTest sees the loop
            // stop after an error.
            override fun shouldBeStopLoop() = true
            override suspend fun sendBatch(
                screenId: Long, screenName: String, screenTime: Long, sessionId: String, propertyId: Long, leadId: String,
                zipFile: File, jspsf: Int, timeZone: Int,
            ): DxaResult<Boolean> = if (online) DxaResult.Success(true).also { sent += screenId } else DxaResult.Error(Exception("network unavailable"))
        }
        // The list the fake session repository reads and edits; it starts with the one session
        // OLD.
        val stored = mutableListOf(Session("OLD", "LEAD"))
        val sessions = object : SessionRepository {
            override suspend fun getLeadId() = DxaResult.Success<String?>("LEAD")
            override suspend fun getAll() = DxaResult.Success(stored.toList())
            override suspend fun removeById(sessionId: String) = DxaResult.Success(Unit).also { stored.removeAll { it.sessionId == sessionId } }
            override suspend fun saveSession(session: Session) = DxaResult.Success(Unit).also { stored += session }
        }
        // A real FileHelper, so the batch files for the upload are built on disk.
        val files = FileHelper(EncryptorAesImpl(), SessionKeyMemoryStore())
        // Creates the config's recordingsPath under noBackupFilesDir before any batch is made.
        File(kit.app.noBackupFilesDir, kit.config.currentConfig.recordingsPath).mkdirs()
        val orchestrator = BatchOrchestrator(
            kit.core, kit.scope, kit.screenMemory, kit.sessionMemory, BatchDataCreator(kit.core, files, kit.config, kit.images, kit.collections),
            BatchDataCleaner(files, kit.screenMemory, ScreenIndexesStore(), MaskedScreensStore(), kit.images, kit.screens, kit.collections),
            ZipHelper(kit.core, kit.config), kit.config, kit.sampling, batches, kit.screens, NetworkStack(), TimeZoneCalculator(),
        )
        val upload = UploadPreviousSessions(kit.sessionMemory, orchestrator, sessions, kit.screens)
        runBlocking {
            // Screen 30 belongs to OLD and started 5 s ago; it has an end record, and nothing else
            // is stored for OLD.
            kit.screens.save(Screen(id = 30L, sessionId = "OLD", name = "LEFT", startTime = System.currentTimeMillis() - 5000))
            kit.collections.save(30L, DXACollectionEndScreen(System.nanoTime(), EndScreen(1), 4000))
            // While offline the send fails, so session OLD stays stored, as the next line checks.
            upload.uploadPreviousSessions()
            assertEquals(listOf("OLD"), stored.map { it.sessionId })
            online = true
            // Now online, screen 30 is sent and OLD is removed, as the assertions after the block
            // confirm.
            upload.uploadPreviousSessions()
        }
        assertEquals(listOf(30L), sent)
        assertTrue(stored.isEmpty())
    }

    @Test
    fun theAppsOwnListenersOnObservedViewsKeepWorking() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Fifty rows in a 200-pixel-high list and a 2000-pixel child in a 200-pixel scroll view,
        // so both of them can actually scroll.
        val list = ListView(activity).apply { adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, (1..50).map { "row $it" }) }
        val scroller = ScrollView(activity).apply { addView(View(activity).apply { minimumHeight = 2000 }) }
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(list, LinearLayout.LayoutParams(100, 200))
            addView(scroller, LinearLayout.LayoutParams(100, 200))
        })
        var listScrolls = 0
        var touches = 0
        var scrollChanges = 0
        // The app's own listeners are set before ScrollableItemsListener is enabled; their counts
        // must come out the same with it on and after it is turned off.
        list.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) = Unit
            override fun onScroll(view: AbsListView?, first: Int, visible: Int, total: Int) { listScrolls++ }
        })
        scroller.setOnTouchListener { _, _ -> touches++; false }
        scroller.setOnScrollChangeListener { _, _, _, _, _ -> scrollChanges++ }
        // Lets the main looper run for 100 ms so layout and queued messages finish before anything
        // scrolls.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        // Resets the counters, selects a list row, sends one ACTION_DOWN to the scroll view,
        // scrolls it to y, then lets the looper run.
        fun act(row: Int, y: Int) {
            listScrolls = 0; touches = 0; scrollChanges = 0
            list.setSelection(row)
            scroller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
            scroller.scrollTo(0, y)
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        }

        val scrolls = ScrollableItemsListener()
        scrolls.enable(activity, 1L)
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        act(20, 300)
        // With the listener on, the list's own scroll listener fired, and exactly one touch and
        // one scroll change reached the scroll view's listeners.
        assertEquals(Triple(true, 1, 1), Triple(listScrolls > 0, touches, scrollChanges))
        // After disable, the same actions must still reach the app's listeners exactly as before.
        scrolls.disable(1L)
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        act(5, 100)
        assertEquals(Triple(true, 1, 1), Triple(listScrolls > 0, touches, scrollChanges))
    }

    /** A pager whose page-change listeners the test plays the device's part to. */
    class Pager(context: Context) : ViewPager(context) {
        /**
         * Holds every listener added, including the ones ScrollableItemsListener adds, so the test
         * can call them itself.
         */
        val added = mutableListOf<OnPageChangeListener>()
        override fun addOnPageChangeListener(listener: OnPageChangeListener) {
            // Still registers the listener with ViewPager itself, so the pager's own dispatch is
            // unchanged.
            super.addOnPageChangeListener(listener)
            added += listener
        }
    }

    @Test
    fun onlyAPagersDragOffsetsArePairedWithItsTouches() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val pager = Pager(activity)
        activity.setContentView(pager)
        val scrolls = ScrollableItemsListener()
        val offsets = mutableListOf<Int?>()
        // Collects offsetX from every emitted scroll; Unconfined runs the collector inline as
        // items are emitted.
        val collecting = CoroutineScope(Dispatchers.Unconfined).launch { scrolls.onScrollSharedFlow.collect { offsets += it.offsetX } }
        // Enabling for screen 2 adds page-change listeners to the pager, which Pager records in
        // added.
        scrolls.enable(activity, 2L)
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        // Each comes in its own message of the main looper, as on a device.
        fun state(state: Int) = pager.added.toList().forEach { it.onPageScrollStateChanged(state) }.also { shadowOf(Looper.getMainLooper()).idle() }
        // The offset passed is pixels/400, so 40 pixels gives 0.1.
        fun scrolled(pixels: Int) = pager.added.toList().forEach { it.onPageScrolled(0, pixels / 400f, pixels) }.also { shadowOf(Looper.getMainLooper()).idle() }
        // One ACTION_MOVE on the pager, after which its queued messages run.
        fun move() = pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10f, 10f, 0)).also { shadowOf(Looper.getMainLooper()).idle() }
        // A drag, the settling after it, and a second drag.
        state(ViewPager.SCROLL_STATE_DRAGGING); move(); scrolled(40); move(); scrolled(80)
        // The settling offsets 120 and 160 arrive with no touch before them.
        state(ViewPager.SCROLL_STATE_SETTLING); scrolled(120); scrolled(160); state(ViewPager.SCROLL_STATE_IDLE)
        state(ViewPager.SCROLL_STATE_DRAGGING); move(); scrolled(60)
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        // Stops the collector so the launched job does not outlive the test.
        collecting.cancel()
        // Only offsets that follow a move while dragging are emitted: 40 and 80 from the first
        // drag and 60 from the second, with the settling offsets left out.
        assertEquals(listOf<Int?>(40, 80, 60), offsets)
    }
}
