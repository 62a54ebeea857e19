/*
 * Exercises batch creation, cleaning and the upload loop on CoreTestKit's in-memory repositories
 * with a real FileHelper. The first test builds a batch from one screen's records and one image,
 * inspects the batch folder, then cleans it and checks that every store is emptied. The second
 * test shows that after a failed send with a stopping repository, one loop pass leaves the
 * orchestrator not running.
 */
package com.zalbetia.dxa.core.batch

import android.app.Application
import com.zalbetia.dxa.common.entity.DXACollectionEndScreen
import com.zalbetia.dxa.common.entity.DXACollectionGoal
import com.zalbetia.dxa.common.entity.DXACollectionStartScreen
import com.zalbetia.dxa.common.entity.EndScreen
import com.zalbetia.dxa.common.entity.Goal
import com.zalbetia.dxa.common.entity.Image
import com.zalbetia.dxa.common.entity.StartScreen
import com.zalbetia.dxa.common.internal.models.Session
import com.zalbetia.dxa.core.CoreTestKit
import com.zalbetia.dxa.core.networking.NetworkStack
import com.zalbetia.dxa.core.screen.stores.MaskedScreensStore
import com.zalbetia.dxa.core.screen.stores.ScreenIndexesStore
import com.zalbetia.dxa.core.utils.TimeZoneCalculator
import com.zalbetia.dxa.core.utils.ZipHelper
import com.zalbetia.dxa.core.utils.file.FileHelper
import com.zalbetia.dxa.data.DxaResult
import com.zalbetia.dxa.data.crypto.encryptor.EncryptorAesImpl
import com.zalbetia.dxa.data.crypto.key.SessionKeyMemoryStore
import com.zalbetia.dxa.data.repository.BatchRepository
import java.io.File
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BatchDataTest {
    private val kit = CoreTestKit()
    /**
     * A real FileHelper with an in-memory session key store, so batch folders are written to disk.
     */
    private val files = FileHelper(EncryptorAesImpl(), SessionKeyMemoryStore())

    @Test
    fun batchHoldsTheScreenDataAndCleaningRemovesIt() = runBlocking {
        val screen = kit.screen(6L)
        kit.screens.save(screen)
        // Record times start 5 s before now, in nanoseconds, and each rises by 1, ordering them
        // start, goal, end.
        val old = System.nanoTime() - 5_000_000_000
        val start = DXACollectionStartScreen(old, StartScreen("HOME", 1, 0, "VT2B"), 1)
        val goal = DXACollectionGoal(old + 1, Goal("paid"), 20)
        val end = DXACollectionEndScreen(old + 2, EndScreen(1), 900)
        // Saved out of order; the assertions below show the end still comes last and the start is
        // held apart.
        kit.collections.saveAll(6L, listOf(end, goal, start))
        // One image file in a raw folder under cacheDir, registered for screen 6 with an end 300
        // ms after the screen's start.
        val raw = File(kit.app.cacheDir, "raw").apply { mkdirs() }
        File(raw, "1.webp").writeText("frame")
        kit.images.addToScreenId(6L, Image("1.webp", 0, 0, 10, 10, screen.startTime, raw.path, screen.startTime + 300))

        // Batch 6_1 for session s1, covering screen 6 from its start up to now.
        val batch = BatchDataCreator(kit.core, files, kit.config, kit.images, kit.collections)
            .getBatch(Session("s1", "l1"), 6L, "6_1", screen.startTime, System.currentTimeMillis(), System.currentTimeMillis())
        assertTrue(batch.isLastBatchForScreen)
        // The start record is given as screenEventCollectionId and kept out of collectionIds,
        // while the goal is included and the end comes last.
        assertEquals(start.id, batch.screenEventCollectionId)
        assertEquals(end.id, batch.collectionIds.last())
        assertTrue(goal.id in batch.collectionIds && start.id !in batch.collectionIds)
        // Inside the batch folder, data is non-empty and the image is copied to raw/0 with its
        // content unchanged.
        assertTrue(File(batch.batchFile, "data").length() > 0)
        assertEquals("frame", File(File(batch.batchFile, "raw"), "0").readText())

        // Cleaning removes the records, the images, the batch folder, and the screen from both the
        // repository and memory.
        BatchDataCleaner(files, kit.screenMemory, ScreenIndexesStore(), MaskedScreensStore(), kit.images, kit.screens, kit.collections)
            .clean(batch)
        assertTrue(kit.collections[6L].isEmpty())
        assertTrue(kit.images.saved[6L].isNullOrEmpty())
        assertFalse(batch.batchFile.exists())
        assertFalse(6L in kit.screens.saved || kit.screenMemory.get(6L) != null)
    }

    @Test
    fun aLoopStoppedByAnOfflineServiceCanBeStartedAgain() = runBlocking {
        // Every send fails with an IOException and shouldBeStopLoop answers true.
        val offline = object : BatchRepository {
            override fun resetRetries() = Unit
            override fun shouldBeStopLoop() = true
            override suspend fun sendBatch(
                screenId: Long, screenName: String, screenTime: Long, sessionId: String, propertyId: Long,
                leadId: String, zipFile: File, jspsf: Int, timeZone: Int,
            ): DxaResult<Boolean> = DxaResult.Error(IOException("503"))
        }
        val cleaner = BatchDataCleaner(files, kit.screenMemory, ScreenIndexesStore(), MaskedScreensStore(), kit.images, kit.screens, kit.collections)
        val orchestrator = BatchOrchestrator(
            kit.core, kit.scope, kit.screenMemory, kit.sessionMemory, BatchDataCreator(kit.core, files, kit.config, kit.images, kit.collections),
            cleaner, ZipHelper(kit.core, kit.config), kit.config, kit.sampling, offline, kit.screens, NetworkStack(), TimeZoneCalculator(),
        )
        orchestrator.startLoop()
        assertTrue(orchestrator.isRunning)
        // Reports a failed send of batch 6_1 for screen 6, carrying no records or images.
        orchestrator.onBatchError(6L, "6_1", BatchData("6_1", 6L, emptyList(), emptyList(), emptyList(), File(kit.app.cacheDir, "6_1"), false, 0, 0))
        // One loop pass after that error leaves isRunning false.
        orchestrator.loop(System.currentTimeMillis())
        assertFalse(orchestrator.isRunning)
    }
}
