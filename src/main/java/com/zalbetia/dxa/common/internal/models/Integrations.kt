/*
 * Wraps the integration list, which stays null unless one is given.
 */
package com.zalbetia.dxa.common.internal.models

data class Integrations(val zalbetia: List<ZalbetiaIntegration>? = null)
