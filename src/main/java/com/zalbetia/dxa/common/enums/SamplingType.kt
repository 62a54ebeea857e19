/*
 * Picks which session flag SamplingMemoryDataSource.updateSessionFlag rewrites.
 */
package com.zalbetia.dxa.common.enums

enum class SamplingType { EXPERIENCE, ANALYSIS, REPLAY }
