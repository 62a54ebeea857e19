/*
 * Creates each parameter through one method that only calls its constructor. The reading happens
 * at different times. App version, VoIP support, carrier name and ISO code, the Wi-Fi MAC and the
 * su check read the device inside these calls. The OS version, the collector version and the two
 * time strings are read only when the collector calls get.
 */
package com.telranix.android;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Calendar;
import java.util.Date;

/**
 * Creates the parameters NonPersistentCollector adds.
 */
class ParametersFactory {
  /**
   * Reads and hashes the Wi-Fi MAC before returning; a failure is kept in the parameter, not
   * thrown.
   */
  public ParameterSha1WifiMac newSha1WifiMac(final Context context) {
    return new ParameterSha1WifiMac(context);
  }

  public ParameterJailbroken newJailbroken() {
    return new ParameterJailbroken();
  }

  /**
   * Each call gives a new id, so two collections never share one.
   */
  public ParameterRandomId newRandomId() {
    return new ParameterRandomId();
  }

  public ParameterDeviceModel newDeviceModel() {
    return new ParameterDeviceModel();
  }

  public ParameterDeviceOSVersion newDeviceOSVersion() {
    return new ParameterDeviceOSVersion();
  }

  public ParameterDeviceUserLanguage newDeviceUserLanguage() {
    return new ParameterDeviceUserLanguage();
  }

  /**
   * Keeps the given Date, formatted only when collected.
   */
  public ParameterBrowserLocalTimeUTC newBrowserLocalTimeUTC(final Date time) {
    return new ParameterBrowserLocalTimeUTC(time);
  }

  /**
   * The timezone methods take offsets in minutes east of UTC for January and July; passing one
   * pair to all of them keeps indexes 34 to 39 consistent.
   */
  public ParameterDeviceUserTimeZone newDeviceUserTimeZone(final int januaryOffset, final int julyOffset) {
    return new ParameterDeviceUserTimeZone(januaryOffset, julyOffset);
  }

  public ParameterFixedPastDateTime newFixedPastDateTime() {
    return new ParameterFixedPastDateTime();
  }

  public ParameterDeviceWinterTZOffset newDeviceWinterTZOffset(final int januaryOffset) {
    return new ParameterDeviceWinterTZOffset(januaryOffset);
  }

  public ParameterDeviceSummerTZOffset newDeviceSummerTZOffset(final int julyOffset) {
    return new ParameterDeviceSummerTZOffset(julyOffset);
  }

  /**
   * current supplies the offset in effect now, read from its ZONE_OFFSET and DST_OFFSET fields.
   */
  public ParameterDeviceDstActive newDeviceDstActive(final Calendar current, final int januaryOffset, final int julyOffset) {
    return new ParameterDeviceDstActive(current, januaryOffset, julyOffset);
  }

  public ParameterDeviceDstSupported newDeviceDstSupported(final int januaryOffset, final int julyOffset) {
    return new ParameterDeviceDstSupported(januaryOffset, julyOffset);
  }

  public ParameterBrowserLocaleTimeString newBrowserLocaleTimeString(final Date time) {
    return new ParameterBrowserLocaleTimeString(time);
  }

  public ParameterDeviceCarrierAllowsVOIP newDeviceCarrierAllowsVOIP(final Context context) {
    return new ParameterDeviceCarrierAllowsVOIP(context);
  }

  /**
   * Queries the manager now, so its answer is fixed at creation.
   */
  public ParameterDeviceCarrierName newDeviceCarrierName(final TelephonyManager manager) {
    return new ParameterDeviceCarrierName(manager);
  }

  public ParameterDeviceCarrierISOCode newDeviceCarrierISOCode(final TelephonyManager manager) {
    return new ParameterDeviceCarrierISOCode(manager);
  }

  /**
   * status is passed through unchanged and becomes the parameter's error, so a non-null status
   * drops mcc.
   */
  public ParameterDeviceCarrierMCC newDeviceCarrierMCC(final String mcc, final Integer status) {
    return new ParameterDeviceCarrierMCC(mcc, status);
  }

  public ParameterDeviceCarrierMNC newDeviceCarrierMNC(final String mnc, final Integer status) {
    return new ParameterDeviceCarrierMNC(mnc, status);
  }

  public ParameterNativeCollectorVersion newNativeCollectorVersion() {
    return new ParameterNativeCollectorVersion();
  }

  public ParameterOsName newOsName() {
    return new ParameterOsName();
  }

  public ParameterOsVersion newOsVersion() {
    return new ParameterOsVersion();
  }

  public ParameterAppVersion newAppVersion(final Context context) {
    return new ParameterAppVersion(context);
  }
}
