package com.zalbetia.dxa.common.entity

open class DXACollection(
    open val id: Long,
    open val o: Long,
    open val t: String,
    open val d: Any,
) : DXACollectionBase() {
    /**
     * This no-argument constructor lets subclasses call DXACollection() and supply every value
     * through their own overrides.
     */
    constructor(): this(0, 0, "", "")
}
