/*
 * Holds the automatic masking settings: an enabled flag, a global list of view types to mask that
 * starts with web views and edit texts, extra types for the current screen, and lists of views per
 * screen name that are excluded from masking. Enable and disable calls edit the global list and
 * log the result at customer level.
 */
package com.zalbetia.dxa.core.screen.stores

import android.view.View
import com.zalbetia.dxa.common.enums.DXAConfigurationMask
import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.log.DXALogger
import java.util.concurrent.ConcurrentHashMap

class AutoMaskingStore {
    /**
     * Starts false, so getIsEnabled reports false even though default types are listed, until
     * enableViewTypes runs.
     */
    private var enabled = false
    internal val viewTypes = mutableListOf(DXAConfigurationMask.WEB_VIEW, DXAConfigurationMask.EDIT_TEXT)
    private val currentScreenViewTypes = mutableListOf<DXAConfigurationMask>()
    private val excludedViewsByScreen = ConcurrentHashMap<String, List<View>>()

    fun getIsEnabled(): Boolean = enabled

    fun deleteViewTypesForCurrentScreen() {
        currentScreenViewTypes.clear()
    }

    fun disableViewTypes(viewTypes: List<DXAConfigurationMask>) {
        // Disabling ALL turns masking off and empties the list; other input only removes those
        // types and leaves the flag as it is, e.g. disabling [WEB_VIEW] from the defaults leaves
        // [EDIT_TEXT].
        if (viewTypes.contains(DXAConfigurationMask.ALL)) {
            enabled = false
            this.viewTypes.clear()
        } else {
            this.viewTypes.removeAll { viewTypes.contains(it) }
        }
        DXALogger.default.log("Automatic masking configuration: ${this.viewTypes}", logLevel = LogLevel.CUSTOMER)
    }

    fun enableViewTypes(viewTypes: List<DXAConfigurationMask>) {
        enabled = true
        // ALL replaces the list with every case; otherwise the given types are deduplicated among
        // themselves and appended.
        if (viewTypes.contains(DXAConfigurationMask.ALL)) {
            this.viewTypes.clear()
            this.viewTypes.addAll(DXAConfigurationMask.allCases())
        } else {
            this.viewTypes.addAll(viewTypes.distinct())
        }
        DXALogger.default.log("Automatic masking configuration: ${this.viewTypes}", logLevel = LogLevel.CUSTOMER)
    }


    fun getViewTypes(): List<DXAConfigurationMask> = viewTypes
    fun getExcludedViews(screenName: String): List<View>
            = excludedViewsByScreen[screenName] ?: emptyList()

    fun putExcludedViews(screenName: String, unmaskedViews: List<View>) {
        val currentSet = getExcludedViews(screenName)
        // Dedupes the incoming views only; views already stored are not checked against them.
        val newViews = unmaskedViews
                .distinct()

        excludedViewsByScreen[screenName] = currentSet + newViews
    }

    fun removeExcludeViews(screenName: String, toRemoveFromExcluded: List<View>) {
        // Works on a copy of the stored list; a screen with nothing stored ends up mapped to an
        // empty list.
        val newList = getExcludedViews(screenName).toMutableList()
        newList.removeAll(toRemoveFromExcluded)
        excludedViewsByScreen[screenName] = newList
    }

    fun getViewTypesForCurrentScreen(): List<DXAConfigurationMask> {
        return currentScreenViewTypes
    }

    fun setViewTypesForCurrentScreen(viewTypes: List<DXAConfigurationMask>) {
        // Appends without clearing; deleteViewTypesForCurrentScreen is what empties it.
        currentScreenViewTypes.addAll(viewTypes)
    }
}
