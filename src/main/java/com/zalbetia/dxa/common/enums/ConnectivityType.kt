/*
 * Connection kinds as lowercase strings; NetworkStack picks one for the active network.
 */
package com.zalbetia.dxa.common.enums

enum class ConnectivityType(val value: String) { NONE("none"), WIFI("wifi"), MOBILE("mobile") }
