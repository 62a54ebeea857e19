package com.dynatrace.agent.storage.preference

/**
 * A v4 server configuration.
 */
internal data class ServerConfigurationV4(
    val revision: Long,
    val maxBeaconSizeKib: Int,
    val maxEventSizeKib: Int,
    val capture: Boolean,
)
