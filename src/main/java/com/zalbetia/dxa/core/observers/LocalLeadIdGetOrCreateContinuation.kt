@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.zalbetia.dxa.core.observers

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Stores the incoming result and re-enters getOrCreate for leadId with itself as the continuation.
 */
class LocalLeadIdGetOrCreateContinuation(private val leadId: LocalLeadId, completion: Continuation<Any?>?) :
    ContinuationImpl(completion) {
    private var cachedLeadId: LocalLeadId? = null
    private var resultState: Int = 0
    private var result: Any? = null
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks this continuation as resumed, so getOrCreate continues from its saved state
        resultState = resultState or Int.MIN_VALUE
        // A suspend function takes a trailing Continuation, so this cast lets getOrCreate receive
        // this one directly.
        return (LocalLeadId::getOrCreate as (LocalLeadId, Continuation<Any?>) -> Any?)(leadId, this)
    }
}
