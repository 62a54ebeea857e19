/*
 * Numeric flags: 1 defers to the server, 2 leaves data out and 3 keeps it.
 */
package com.zalbetia.dxa.common.enums

enum class SamplingFlag(val value: Long) { SERVER_DECISION(1), APP_OUT_OFF_SAMPLE(2), APP_IN_SAMPLE(3) }
