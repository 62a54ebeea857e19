/*
 * Returns the ScrollData and index unchanged as a Pair, in that order.
 */
package com.zalbetia.dxa.core.observers

class ScrollIndexPairer(private val scrollData: ScrollData, private val index: Int) {
    suspend fun run(): Pair<ScrollData, Int> {
        return scrollData to index
    }
}
