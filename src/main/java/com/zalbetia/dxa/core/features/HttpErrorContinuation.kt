@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.zalbetia.dxa.core.features

import com.zalbetia.dxa.common.internal.models.Screen

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

//  HttpErrorContinuation.kt

class HttpErrorContinuation(
    val owner: FeatureHttpError,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {
    var errorCode: Int = 0
    var value: Any? = null
    var screen: Screen? = null
    var extra: Any? = null
    var result: Any? = null
    var label: Int = 0

    @Suppress("UNCHECKED_CAST")
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // OR with Integer.MIN_VALUE sets the sign bit of label and keeps its lower bits.
        label = label or Integer.MIN_VALUE
        val dc = this
        // resumes sendHttpErrorInformation with this continuation
        val send: suspend (Int) -> Any? = owner::sendHttpErrorInformation
        // A suspend reference cast this way takes a trailing Continuation, so
        // sendHttpErrorInformation resumes through dc.
        return (send as (Int, Continuation<Any?>) -> Any?)(0, dc)
    }
}
