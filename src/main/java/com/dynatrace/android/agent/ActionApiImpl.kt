/*
 * Bridges Flutter action calls to native Dynatrace actions, holding each open action under the
 * integer form of its caller key. Entering nests a new action under an open parent or makes it a
 * root; leaving or cancelling closes it and drops its key. Report calls are ignored for unknown
 * keys or non-Android platforms.
 */
package com.dynatrace.android.agent

import pigeon.ActionPigeon.Action
import pigeon.ActionPigeon.ActionApi
import pigeon.ActionPigeon.DoubleValueAction
import pigeon.ActionPigeon.ErrorInAction
import pigeon.ActionPigeon.IntValueAction
import pigeon.ActionPigeon.StringValueAction
import pigeon.isAndroid

class ActionApiImpl : ActionApi {

    /**
     * Open actions by key; an entry exists only between enter and leave or cancel.
     */
    private val actions: MutableMap<Int, DTXAction?> = mutableMapOf()
    /**
     * Keys of actions entered without a parent, kept in insertion order so the last one is the
     * newest root still open.
     */
    private val rootActions: MutableSet<Int> = mutableSetOf()

    override fun cancelAction(key: Long) {
        // toIntExact throws ArithmeticException for keys outside the Int range, whereas the other
        // methods truncate with toInt.
        val intKey = Math.toIntExact(key)
        actions[intKey]?.let { action ->
            action.cancel()
            actions.remove(intKey)
        }
        rootActions.remove(intKey)
    }

    override fun enterAction(action: Action) {
        if (action.parent != null) {
            action.enterActionWithParent()
        } else {
            action.enterNoParentAction()
        }
    }

    override fun getRequestTagForInterseptor(url: String?): String {
        // Uses the newest open root action's tag, e.g. with roots 3 then 7 open it returns 7's
        // tag; with no root open, the global tag.
        return rootActions.lastOrNull()?.let {
            actions[it]?.requestTag
        } ?: Dynatrace.getRequestTag()
    }

    override fun getRequestTag(url: String?, key: Long): String = when {
        key.toInt() == 0 || url == null -> Dynatrace.getRequestTag()
        else -> actions[key.toInt()]?.requestTag ?: Dynatrace.getRequestTag()
    }

    override fun leaveAction(key: Long) {
        val intKey = key.toInt()
        actions[intKey]?.let { action ->
            if (action is DTXAutoAction) {
                action.startTimer()
            } else {
                action.leaveAction()
            }
            actions.remove(intKey)
        }
        rootActions.remove(intKey)
    }

    override fun reportDoubleValue(action: DoubleValueAction) {
        if (action.platform.isAndroid) {
            actions[action.key.toInt()]?.reportValue(action.actionName, action.value.toDouble())
        }
    }

    override fun reportErrorInAction(key: Long, errorInAction: ErrorInAction) {
        if (errorInAction.platform.isAndroid) {
            // A missing error code is reported as 0.
            actions[key.toInt()]?.reportError(errorInAction.errorName, errorInAction.errorCode?.toInt() ?: 0)
        }
    }

    override fun reportEventInAction(key: Long, name: String, platform: Long) {
        if (platform.isAndroid) {
            actions[key.toInt()]?.reportEvent(name)
        }
    }

    override fun reportIntValue(action: IntValueAction) {
        if (action.platform.isAndroid) {
            actions[action.key.toInt()]?.reportValue(action.actionName, action.value.toLong())
        }
    }

    override fun reportStringValue(action: StringValueAction) {
        if (action.platform.isAndroid) {
            actions[action.key.toInt()]?.reportValue(action.actionName, action.value)
        }
    }

    override fun flushEvents(platform: Long) {
        if (platform.isAndroid) {
            Dynatrace.flushEvents()
        }
    }

    private fun Action.enterActionWithParent() {
        if (platform.isAndroid) {
            // If the parent key is not open, e.g. parent 5 was already left, the action is entered
            // as a root instead.
            actions[parent?.toInt() ?: 0]?.let { parentAction ->
                actions[newKey.toInt()] = Dynatrace.enterAction(actionName, parentAction)
            } ?: enterNoParentAction()
        }
    }

    private fun Action.enterNoParentAction() {
        if (platform.isAndroid) {
            actions[newKey.toInt()] = Dynatrace.enterAction(actionName)

            rootActions.add(newKey.toInt())
        }
    }
}
