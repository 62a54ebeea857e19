/*
 * Tracks how long each activity is on screen. A shared map holds one System.nanoTime() creation
 * stamp per activity, keyed by weak references. Creation records or reuses the stamp and, for a
 * FragmentActivity, registers a fragment listener that receives it. Resume starts activity
 * tracking with that stamp as screenId, and pause ends tracking and drops the entry. Resume and
 * pause do nothing while the SDK is not running, but creation records the stamp and registers the
 * listener whatever the running state.
 */
package com.zalbetia.dxa.core.observers

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.core.DXASdkCore
import com.zalbetia.dxa.core.screen.ActivityScreenTracking
import com.zalbetia.dxa.core.screen.FragmentScreenTracking
import com.zalbetia.dxa.data.datasource.impl.screen.ScreenMemoryDataSource
import java.lang.ref.WeakReference

@Suppress("LongParameterList")
internal class ActivityLifecycleListener(
  private val activityScreenTracking: ActivityScreenTracking,
  private val fragmentScreenTracking: FragmentScreenTracking,
  private val screenInfoDataSource: ScreenMemoryDataSource,
  private val coreSdk: DXASdkCore
) : Application.ActivityLifecycleCallbacks {

  /**
   * If this activity already has an entry, its stamp is reused; otherwise a new one is stored. The
   * lookup scans every key and compares referents, so keys whose activity was collected never
   * match.
   */
  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    // Start time is a System.nanoTime() reading, which only has meaning as a difference from
    // another nanoTime value. It goes to the fragment listener and later to activityScreenTracking
    // as its screenId.
    val startTime = activities.keys.find { it.get() == activity }?.let { activities[it] }
      ?: System.nanoTime().also { activities[WeakReference(activity)] = it }
    // Only the logging depends on the running flag; the map update above and the registration
    // below happen even when the SDK is stopped.
    if (coreSdk.running)
      DXALogger.default.log("♻️ ActivityLifecycleListener -> " +
          "onActivityCreated method called. ${activity.javaClass.simpleName}")

    if (activity is FragmentActivity) {
      // A new listener is registered on every creation call. The true argument makes the callbacks
      // cover nested child fragments too.
      activity.supportFragmentManager.registerFragmentLifecycleCallbacks(
        FragmentLifecycleListener(
          startTime,
          activity.applicationContext,
          fragmentScreenTracking,
          screenInfoDataSource,
          coreSdk
        ), true
      )
      if (coreSdk.running)
        DXALogger.default.log("♻️ ActivityLifecycleListener -> " +
            "FragmentLifecycleListener registered for ${activity.javaClass.simpleName} creating " +
            "tentative screens.", logLevel = LogLevel.DEVELOPER)
    }
  }

  override fun onActivityStarted(activity: Activity) = Unit

  override fun onActivityResumed(activity: Activity) {
    if (!coreSdk.running)
      return

    // This is a wall-clock time in milliseconds, unrelated to the nanoTime stamp passed as
    // screenId.
    val lastEventTimeStamp = System.currentTimeMillis()

    DXALogger.default.log("♻️ ActivityLifecycleListener -> " +
        "onActivityResumed method called. found: " +
        "${activities.keys.find { it.get() == activity }?.get()?.javaClass?.simpleName}")

    // screenId is null when no entry matches this activity. That happens when it resumes again
    // after a pause without being created again, because the pause removed its entry.
    activityScreenTracking.start(
      activity, startTime = lastEventTimeStamp,
      screenId = activities.keys.find { it.get() == activity }?.let { activities[it] }
    )
  }

  override fun onActivityPaused(activity: Activity) {
    if (!coreSdk.running)
      return

    activityScreenTracking.end(
      activity, endTime = System.currentTimeMillis()
    )
    // Tracking is ended before the entry is removed. An activity that is never paused keeps its
    // entry, because a cleared WeakReference does not remove itself from the map.
    activities.keys.find { it.get() == activity }?.let {
      activities.remove(it)
    }
    DXALogger.default.log("♻️ ActivityLifecycleListener -> " +
        "onActivityPaused method called. ${activity.javaClass.simpleName}")
  }

  override fun onActivityStopped(activity: Activity) = Unit

  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

  override fun onActivityDestroyed(activity: Activity) = Unit

  companion object {
    /**
     * This map is shared by every listener instance and is not synchronized. WeakReference keys
     * use identity equality, so lookups must scan the referents rather than call get with a new
     * reference.
     */
    val activities = mutableMapOf<WeakReference<Activity>, Long>()
  }
}
