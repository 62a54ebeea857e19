@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.zalbetia.dxa.core.features

import com.zalbetia.dxa.common.internal.models.Screen

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

//  GoalInfoContinuation.kt

class GoalInfoContinuation(val goal: FeatureGoal, continuation: Continuation<Any?>) :
    ContinuationImpl(continuation) {

    var name: String? = null
    var value: Any? = null
    var screen: Screen? = null
    var extra: Any? = null
    var time: Double = 0.0
    var result: Any? = null
    var label: Int = 0

    @Suppress("UNCHECKED_CAST")
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // OR with Integer.MIN_VALUE sets the sign bit of label and keeps its lower bits.
        label = (label or Integer.MIN_VALUE)
        // resumes sendGoalInformation with this continuation
        val send: suspend (String?, Double, Long) -> Any? = goal::sendGoalInformation
        // A suspend reference cast this way takes a trailing Continuation, so sendGoalInformation
        // resumes through this object.
        return (send as (String?, Double, Long, Continuation<Any?>) -> Any?)(null, 0.0, 0L, this)
    }

}
