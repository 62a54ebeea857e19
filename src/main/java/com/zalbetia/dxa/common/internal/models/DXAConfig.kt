/*
 * The defaults leave consent at NONE, keep crash reporting and mobile data on, and turn the other
 * features off. The ids are read through customer on each access, so a copy with another customer
 * changes both.
 */
package com.zalbetia.dxa.common.internal.models

import com.zalbetia.dxa.common.enums.CustomerConsentType

/**
 * What the host app passes to start the SDK; account and property come from the customer.
 */
data class DXAConfig(
    val customer: Customer,
    val customerConsent: CustomerConsentType = CustomerConsentType.NONE,
    val enhancedLogsEnabled: Boolean = false,
    val crashReporterEnabled: Boolean = true,
    val networkAnalyticsEnabled: Boolean = false,
    val mobileDataEnabled: Boolean = true,
    val manualTrackingEnabled: Boolean = false,
) {
    val accountId: Long get() = customer.accountId
    val propertyId: Long get() = customer.propertyId
}
