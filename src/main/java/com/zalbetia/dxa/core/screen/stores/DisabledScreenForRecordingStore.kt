/*
 * Keeps screen names in insertion order, duplicates included, and returns that same list.
 */
package com.zalbetia.dxa.core.screen.stores

class DisabledScreenForRecordingStore {
    private val screenNames = mutableListOf<String>()

    fun get(): List<String> {
        return screenNames
    }

    fun put(screenName: String) {
        screenNames.add(screenName)
    }
}
