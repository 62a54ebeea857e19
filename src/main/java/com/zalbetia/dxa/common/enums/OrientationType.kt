/*
 * The four orientation codes; each value is spelled like its constant.
 */
package com.zalbetia.dxa.common.enums

enum class OrientationType(val value: String) { VT2B("VT2B"), HR2L("HR2L"), VB2T("VB2T"), HL2R("HL2R") }
