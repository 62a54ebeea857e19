/*
 * Reacts to lifecycle events of the owner it observes. onStart stores a foreground date and asks
 * the session time source whether the configured timeout has passed. On timeout it resets the
 * screen indexes and refreshes config for the current customer in a coroutine. onResume counts a
 * launch, then concurrently deletes invalid screen batches and restarts the batch loop on the IO
 * dispatcher. onStop stores a background date and sends the last batch; the other callbacks only
 * log.
 */
package com.zalbetia.dxa.core.observers

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zalbetia.dxa.common.config.ConfigService
import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.internal.models.Customer
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.core.DXASdkCore
import com.zalbetia.dxa.core.batch.BatchOrchestrator
import com.zalbetia.dxa.core.features.FeatureLifecycle
import com.zalbetia.dxa.core.screen.stores.ScreenIndexesStore
import com.zalbetia.dxa.core.session.CreateSession
import com.zalbetia.dxa.core.session.SessionTimeDataSource
import com.zalbetia.dxa.data.datasource.impl.session.SessionMemoryDataSource
import com.zalbetia.dxa.data.service.DataIntegrityService
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

/**
 * The dependencies that other code in the module uses are internal rather than private.
 */
class DXALifecycleObserver internal constructor(
  internal val coreSdk: DXASdkCore,
  private val coroutineScope: CoroutineScope,
  private val sessionTimeDataSource: SessionTimeDataSource,
  internal val sessionMemoryDataSource: SessionMemoryDataSource,
  private val screenIndexesStore: ScreenIndexesStore,
  internal val createSession: CreateSession,
  internal val dataIntegrityService: DataIntegrityService,
  internal val configService: ConfigService,
  internal val batchOrchestrator: BatchOrchestrator
) : DefaultLifecycleObserver {

  override fun onCreate(owner: LifecycleOwner) {
    super.onCreate(owner)
    DXALogger.default.log("♻️ DxaLifecycleObserver -> onCreate method called.")
  }

  override fun onResume(owner: LifecycleOwner) {
    super.onResume(owner)
    DXALogger.default.log("♻️ DxaLifecycleObserver -> onResume method called | " +
        "appLaunches: ${FeatureLifecycle.appLaunches}")
    DXALogger.default.log(message = "App did become active", logLevel = LogLevel.TESTS)
    FeatureLifecycle.incrementAppLaunches()
    coroutineScope.launch(coreSdk.dispatchers.io) {
      // Both jobs run concurrently as children of the launched coroutine, and awaitAll waits for
      // both. If either one throws, the other is cancelled.
      val deletedInvalidBatches = async { dataIntegrityService.deleteInvalidScreenBatches() }
      val batches = async {
        restartBatchLoop()
      }
      awaitAll(batches, deletedInvalidBatches)
    }
  }

  override fun onStart(owner: LifecycleOwner) {
    super.onStart(owner)
    // The foreground date is stored before sessionTimeout is asked, so the check covers this
    // start.
    sessionTimeDataSource.putForeground(Date())
    // The config value is in minutes; for example, 30 becomes 1800 seconds.
    val timeoutInSeconds = configService.getCurrentConfig().daSessionTimeout
      .let { TimeUnit.MINUTES.toSeconds(it.toLong()) }
    val sessionTimeout = sessionTimeDataSource.sessionTimeout(timeoutInSeconds)
    DXALogger.default.log(
      "♻️ DxaLifecycleObserver -> onStart method called. " +
          "idleTime: ${sessionTimeDataSource.get().idleTime} " +
          "seconds sessionTimeout: $sessionTimeout"
    )
    if (sessionTimeout) {
      // Screen indexes are reset only when the timeout has passed, not on every start.
      screenIndexesStore.reset()
      // The customer is read from the config now, before the coroutine runs.
      val customer = configService.getCurrentConfig().run {
        Customer(accountId, propertyId)
      }
      // No dispatcher is given, so this runs on the scope's default context, unlike the IO work in
      // onResume.
      coroutineScope.launch {
        refreshConfigAfterSession(customer)
      }
    }
  }

  override fun onPause(owner: LifecycleOwner) {
    super.onPause(owner)
    DXALogger.default.log("♻️ DxaLifecycleObserver -> onPause method called.")
  }

  override fun onStop(owner: LifecycleOwner) {
    super.onStop(owner)
    DXALogger.default.log("♻️ DxaLifecycleObserver -> onStop method called.")
    DXALogger.default.log(message = "App did enter to background", logLevel = LogLevel.TESTS)
    // The background date is recorded before the final batch is sent.
    sessionTimeDataSource.putBackground(Date())
    batchOrchestrator.sendLastBatchAndExit()
  }

  override fun onDestroy(owner: LifecycleOwner) {
    super.onDestroy(owner)
    DXALogger.default.log("♻️ DxaLifecycleObserver -> onDestroy method called.")
  }
}
