/*
 * Runs the data layer's repositories against a real SQLite database built from each DAO's table
 * and against a MockWebServer behind a Retrofit DxaApi. Values are encrypted by AES under the key
 * from DbKeyUnsecureStore. Each test wires a repository from its memory, database or remote data
 * sources, writes through it and reads back. Some tests also read raw columns or request paths to
 * see what is stored or sent. The Unconfined dispatcher starts repository work on the test's
 * thread, and noDelay lets the retry loops run without waiting.
 */
package com.zalbetia.dxa.data

import android.app.Application
import com.zalbetia.dxa.common.config.ConfigService
import com.zalbetia.dxa.common.entity.DXACollectionGoal
import com.zalbetia.dxa.common.entity.DXACollectionTouchStart
import com.zalbetia.dxa.common.entity.Goal
import com.zalbetia.dxa.common.entity.Image
import com.zalbetia.dxa.common.entity.TouchEvent
import com.zalbetia.dxa.common.enums.ScreenType
import com.zalbetia.dxa.common.internal.models.Screen
import com.zalbetia.dxa.common.internal.models.SdkConfig
import com.zalbetia.dxa.common.internal.models.Session
import com.zalbetia.dxa.common.extensions.toMD5Hash
import com.zalbetia.dxa.data.api.DxaApi
import com.zalbetia.dxa.data.crypto.encryptor.EncryptorAesImpl
import com.zalbetia.dxa.data.crypto.key.DbKeyUnsecureStore
import com.zalbetia.dxa.data.dao.impl.CollectionDaoSqlite
import com.zalbetia.dxa.data.dao.impl.ImageDaoSqlite
import com.zalbetia.dxa.data.dao.impl.ScreenDaoSqlite
import com.zalbetia.dxa.data.dao.impl.SdkConfigDaoSqlite
import com.zalbetia.dxa.data.dao.impl.SessionDaoSqlite
import com.zalbetia.dxa.data.datasource.impl.BatchRemoteDataSource
import com.zalbetia.dxa.data.datasource.impl.CollectionDbDataSource
import com.zalbetia.dxa.data.datasource.impl.ImageDbDataSource
import com.zalbetia.dxa.data.datasource.impl.screen.ScreenDbDataSource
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
import com.zalbetia.dxa.data.sqlite.DXASQLiteDataBase
import java.io.File
import java.lang.reflect.Proxy
import java.util.Date
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataLayerTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Any later store reads this same key until it is removed, so the DAOs and the raw decryption
     * checks below share it.
     */
    private val key = DbKeyUnsecureStore(context).get()
    private val encryptor = EncryptorAesImpl()
    /**
     * Only these five tables are created, and every DAO below shares this one writable database.
     */
    private val db = DXASQLiteDataBase(context, schema = listOf(
        SessionDaoSqlite.createTable, ScreenDaoSqlite.createTable, ImageDaoSqlite.createTable,
        CollectionDaoSqlite.createTable, SdkConfigDaoSqlite.createTable,
    )).writableDatabase
    /**
     * Unconfined starts repository work on the calling thread, so a read right after a write sees
     * it.
     */
    private val io = Dispatchers.Unconfined
    private val scope = CoroutineScope(io)
    private val server = MockWebServer()
    /**
     * Unknown keys in replies are ignored, so the config reply need not match the model field for
     * field.
     */
    private val api = Retrofit.Builder().baseUrl(server.url("/"))
        .addConverterFactory(Json { ignoreUnknownKeys = true }.asConverterFactory("application/json".toMediaType()))
        .build().create(DxaApi::class.java)

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun sessionsAreSavedEncryptedListedAndRemoved() = runBlocking {
        val sessions = SessionRepositoryImpl(io, scope, SessionMemoryDataSource(), SessionDbDataSource(SessionDaoSqlite(db, encryptor, key)))
        assertEquals("", sessions.getLeadId().data)
        sessions.saveSession(Session("S1", "L1", Date(5000)))

        // The saved session becomes the source of both the session list and the lead id.
        assertEquals(listOf("S1"), sessions.getAll().data!!.map { it.sessionId })
        assertEquals("L1", sessions.getLeadId().data)
        // The raw column holds the lead id in encrypted form: it differs from L1 but decrypts back
        // to it with the same key.
        db.rawQuery("SELECT SE2 FROM SE", null).use {
            it.moveToFirst()
            assertNotEquals("L1", it.getString(0))
            assertEquals("L1", encryptor.decryptString(it.getString(0), key))
        }
        sessions.removeById("S1")
        assertTrue(sessions.getAll().data!!.isEmpty())
    }

    @Test
    fun screensKeepTheirUpdatesPerSession() = runBlocking {
        val screens = ScreenRepositoryImpl(io, scope, ScreenDbDataSource(ScreenDaoSqlite(db, encryptor, key)))
        // Both updates find the screen by id 7 and change only their own column, leaving the name
        // as saved.
        screens.save(Screen(id = 7, sessionId = "S1", name = "HOME", type = ScreenType.ACTIVITY, startTime = 100))
        screens.updateEndTimeById(7, 900)
        screens.updateJspsfById(7, 3)

        // single fails unless exactly one screen belongs to S1, so the updates must not add rows.
        val saved = screens.getAllBySessionId("S1").data!!.single()
        assertEquals(listOf("HOME", 900L, 3), listOf(saved.name, saved.endTime, saved.postSamplingFlag))
        screens.removeById(7)
        assertTrue(screens.getAllBySessionId("S1").data!!.isEmpty())
    }

    @Test
    fun collectionsComeBackTypedAndAreRemovedByIds() = runBlocking {
        val collections = CollectionRepositoryImpl(io, scope, CollectionDbDataSource(CollectionDaoSqlite(db, encryptor, key)))
        // Both records go under screen 7, and their concrete types must survive the round trip.
        collections.saveAll(7, listOf(
            DXACollectionTouchStart(d = listOf(TouchEvent(1, 2, null, null, null, null, null)), o = 10),
            DXACollectionGoal(d = Goal("buy", 2.0), o = 20),
        ))

        val read = collections.getAllByScreenId(7).data!!
        // Each record comes back in saving order with its type tag, tB for the touch start and
        // goal for the goal, and casts back to its class.
        assertEquals(listOf("tB", "goal"), read.map { it.t })
        assertEquals("buy", (read[1] as DXACollectionGoal).d.conid)
        // Removal uses the ids given at reading, not the screen id.
        collections.removeAllByIds(read.map { it.id })
        assertTrue(collections.getAllByScreenId(7).data!!.isEmpty())
    }

    @Test
    fun theScreensImageGetsTheEndTimestamp() = runBlocking {
        val images = ImageRepositoryImpl(scope, io, ImageDbDataSource(ImageDaoSqlite(db, encryptor, key)))
        images.addToScreenId(7, Image(name = "a", index = 0, width = 1, height = 1, timestamp = 100))
        // The only image of screen 7 takes 999 as its end timestamp.
        images.updateLastScreenImageEndTimeStamp(7, 999)

        assertEquals(999L, images.getByScreenId(7).data!!.single().endTimestamp)
        images.removeAllByName(listOf("a"))
        assertTrue(images.getByScreenId(7).data!!.isEmpty())
    }

    /** The latest image by start time, though its stored (encrypted) time sorts before the other's. */
    @Test
    fun theLatestImageGetsTheEndTimestamp() = runBlocking {
        val images = ImageRepositoryImpl(scope, io, ImageDbDataSource(ImageDaoSqlite(db, encryptor, key)))
        // This is the first timestamp after 100 whose encrypted value compares lower than that of
        // 100. A sort on the stored column would put b before a, so the update must pick by the
        // real time. If no value in the range qualified, first would throw.
        val later = (101L..999L).first { encryptor.encryptLong(it, key) < encryptor.encryptLong(100, key) }
        images.addToScreenId(7, Image(name = "a", index = 0, width = 1, height = 1, timestamp = 100))
        images.addToScreenId(7, Image(name = "b", index = 1, width = 1, height = 1, timestamp = later))
        images.updateLastScreenImageEndTimeStamp(7, 999)

        // Only b, the later image, is updated, and a keeps 0.
        assertEquals(mapOf("a" to 0L, "b" to 999L), images.getByScreenId(7).data!!.associate { it.name to it.endTimestamp })
    }

    @Test
    fun aRemovedKeyIsReplacedByTheOneStored() {
        val store = DbKeyUnsecureStore(context)
        assertEquals(key, store.get())
        store.remove()
        val next = store.get()
        // After remove, get makes a new key and stores it, since a fresh store instance reads back
        // the same one.
        assertNotEquals(key, next)
        assertEquals(next, DbKeyUnsecureStore(context).get())
    }

    /** Server errors are retried; when every try fails, the config already held stays. */
    @Test
    fun remoteConfigIsFetchedCachedAndKeptOnServerError() = noDelay {
        val dbSource = SdkConfigDbDataSource(SdkConfigDaoSqlite(db, encryptor, key))
        // The database source is held apart so the test can see what a fetch leaves in the
        // database.
        val repository = SdkConfigRepositoryImpl(SdkConfigMemoryDataSource(), dbSource, SdkConfigRemoteDataSource(api))
        server.enqueue(MockResponse().setBody("""{"da_ipHandling":1,"da_sessCookieFlags":3,"da_leadCookieFlags":3,
            "analysisSessFlags":3,"analysisLeadFlags":3,"replaySessFlags":2,"replayLeadFlags":2,
            "da_experienceDataSampleMethod":0,"da_analysisDataSampleMethod":0,"da_replayDataSampleMethod":0,
            "dst_bufferDuration":7,"da_sessionTimeout":500}"""))

        val fetched = repository.refreshSdkConfig(11, 22)
        // The account id 11 and the property id 22 go into the request path.
        assertEquals("/i/11/22/app.session", server.takeRequest().path)
        // The fetched config keeps dst_bufferDuration 7 and ipHandling 1, while the 500 sent as
        // da_sessionTimeout is expected back as 90.
        assertEquals(listOf(7, 90, 1), listOf(fetched.dstBufferDuration, fetched.daSessionTimeout, fetched.ipHandling))
        // The stored row also carries the account id, as a Long.
        assertEquals(listOf<Any>(11L, 7, 90), dbSource.get()!!.let { listOf(it.accountId, it.dstBufferDuration, it.daSessionTimeout) })

        // With five 503 replies queued, the second refresh tries five times, making six requests
        // in all with the first, and still returns the first config.
        repeat(5) { server.enqueue(MockResponse().setResponseCode(503)) }
        assertEquals(fetched, repository.refreshSdkConfig(11, 22))
        assertEquals(6, server.requestCount)
    }

    @Test
    fun userConfigRoundTripsThroughTheEncryptedTable() = runBlocking {
        val dao = SdkConfigDaoSqlite(db, encryptor, key)
        // Only some fields are set and the rest keep their defaults; equality compares all of
        // them.
        val config = SdkConfig(accountId = 3, dstScreenMasking = listOf("PIN"), mMaskingColor = 5, serverSessionTime = 9)
        dao.save(config)
        assertEquals(config, dao.get())
    }

    @Test
    fun batchZipIsPostedWithItsQueryAndOnlyServerErrorsRetriedUpToTheLimit() = noDelay {
        val zip = File(context.cacheDir, "batch.zip").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // A dynamic proxy answers every ConfigService call with an SdkConfig whose ipHandling is
        // 1.
        val config = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConfigService::class.java)) { _, _, _ ->
            SdkConfig(ipHandling = 1)
        } as ConfigService
        val batches = BatchRepositoryImpl(config, BatchRemoteDataSource(api))
        // The arguments are screen 7 named HOME started at 100, session S1, wid 22, lead L1, jspsf
        // 3 and tz 60, all of which appear in the query below.
        suspend fun send() = batches.sendBatch(7, "HOME", 100, "S1", 22, "L1", zip, 3, 60)
        // Each code queues one reply, always with the same JSON body, so only the code differs.
        fun answer(vararg codes: Int) = codes.forEach { server.enqueue(MockResponse().setResponseCode(it).setBody("""{"status":"ok"}""")) }
        answer(200)

        assertEquals(true, send().data)
        val request = server.takeRequest()
        // sk is the MD5 of the name, screen id and start time joined by underscores.
        val sk = "HOME_7_100".toMD5Hash()
        assertEquals("/asset/?type=zip&wid=22&sk=$sk&sid=S1&lid=L1&dnt=1&jspsf=3&passed=1&asset=batch.zip&tz=60", request.path)
        assertEquals(listOf<Byte>(1, 2, 3), request.body.readByteArray().toList())

        answer(400)
        // A 400 fails at once, so only one more request is made.
        assertTrue(send() is DxaResult.Error)
        assertEquals(2, server.requestCount)

        // Server errors are retried, 5 times in all across batches.
        answer(503, 200, 503, 503, 503, 503, 503)
        // The first send fails once with 503 and succeeds on its retry (requests 3 and 4). The
        // second send gets five 503s (requests 5 to 9) and fails. That is one retry plus four,
        // after which shouldBeStopLoop reports true.
        assertEquals(true, send().data)
        assertTrue(send() is DxaResult.Error)
        assertEquals(9, server.requestCount)
        assertTrue(batches.shouldBeStopLoop())
    }

    /** Runs [block] on this thread with the code's retry waits skipped. */
    @OptIn(InternalCoroutinesApi::class)
    private fun <T> noDelay(block: suspend CoroutineScope.() -> T): T = runBlocking {
        // The interceptor that runBlocking installed is its own event loop, so dispatching to it
        // keeps every coroutine on this thread.
        val loop = coroutineContext[ContinuationInterceptor] as CoroutineDispatcher
        // As a Delay, this dispatcher decides how delay waits: it resumes at once whatever
        // timeMillis is, so retry back-offs take no time.
        withContext(object : CoroutineDispatcher(), Delay {
            override fun dispatch(context: CoroutineContext, block: Runnable) = loop.dispatch(context, block)
            override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) =
                continuation.resume(Unit)
        }, block)
    }
}
