/*
 * Sampling methods by numeric code; toSamplingMethod maps unknown codes to RANDOM.
 */
package com.zalbetia.dxa.common.enums

enum class SamplingMethod(val value: Long) { RANDOM(0), WEIGHTED(1) }
