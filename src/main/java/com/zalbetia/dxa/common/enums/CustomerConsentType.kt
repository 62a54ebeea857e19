/*
 * Consent levels a host app can grant; DXAConfig defaults to NONE.
 */
package com.zalbetia.dxa.common.enums

enum class CustomerConsentType { NONE, ANALYTICS, ANALYTICS_AND_RECORDING }
