package com.zalbetia.dxa.buildercommon

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Resuming re-enters standaloneInitialize with null arguments and this continuation as the last
 * parameter.
 */
internal class StandaloneInitializeContinuation (
	private val impl: ZalbetiaDXAImpl,
	completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

	lateinit var firstArg: Any
	lateinit var secondArg: Any
	lateinit var result: Any
	var label: Int = 0

	override fun invokeSuspend(result: Result<Any?>): Any? {
		this.result = result
		// marks the continuation as resumed
		label = label or Int.MIN_VALUE
		return impl.standaloneInitialize(null, null, this)
	}
}
