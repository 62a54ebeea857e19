/*
 * Collects Attention records per screen id in arrival order; unlike the touch stores, clearing
 * drops one screen only.
 */
package com.zalbetia.dxa.core.event

import com.zalbetia.dxa.common.entity.Attention

class ScrollAttentionsStore {
    private val attentionsByScreen = mutableMapOf<Long, List<Attention>>()

    fun put(screenId: Long, attention: Attention) {
        attentionsByScreen[screenId] = attentionsByScreen[screenId]?.plus(attention) ?: listOf(attention)
    }

    fun clear(screenId: Long) {
        attentionsByScreen.remove(screenId)
    }

    /**
     * An unknown or cleared screen yields an empty list, never null.
     */
    operator fun get(screenId: Long): List<Attention> = attentionsByScreen[screenId] ?: emptyList()
}
