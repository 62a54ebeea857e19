// ContinuationImpl is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.zalbetia.dxa.buildercommon

import com.zalbetia.dxa.common.internal.models.DXAConfig
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Holds the suspended state of runInitialization between resumptions.
internal class StartupContinuation internal constructor(
  val impl: ZalbetiaDXAAllPlatformsImpl,
  completion: ContinuationImpl
) : ContinuationImpl(completion) {
  var platform: ZalbetiaDXAAllPlatformsImpl? = null
  var config: DXAConfig? = null
  var saved1: Any? = null
  var saved2: Any? = null
  var saved3: Any? = null
  var saved4: Any? = null
  /**
   * Holds the Result wrapper itself, not its unwrapped value.
   */
  var result: Any? = null
  var labelBits: Int = 0
  override fun invokeSuspend(result: Result<Any?>): Any? {
    this.result = result
    // The sign bit marks that the state machine is being resumed.
    labelBits = labelBits or Integer.MIN_VALUE
    // The two null arguments go in alongside this continuation, whose fields carry the saved
    // state.
    return impl.runInitialization(null, null, this)
  }
}
