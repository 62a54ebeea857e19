/*
 * Builds the list of device parameters at construction time from a parameters factory. The current
 * time and two seasonal offsets are captured first because the time-zone and DST parameters take
 * them as inputs; carrier MCC and MNC are then derived from the TelephonyManager. A second group
 * of parameters is added only when useAdTrackerAddress is true.
 */
package com.telranix.android;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;

class NonPersistentCollector extends NativeCollector<NativeParameter> {

  private final ParametersFactory parametersFactory;
  private final Context context;
  private int julyOffset;
  private int januaryOffset;
  private Date currentTime;
  private Calendar currentCal;
  private Integer mccMncStatus;
  private String mcc;
  private String mnc;

  public NonPersistentCollector(ParametersFactory parametersFactory, Context context, boolean useAdTrackerAddress) {
    this.parametersFactory = parametersFactory;
    this.context = context;

    // Must precede the parameter additions, which read currentTime, currentCal and both offsets;
    // called later, those would still be null and zero.
    setUpCurrentTime();

    addPublicNativeParameters();
    if (useAdTrackerAddress) {
      addPrivateNativeParameters();
    }
  }

  private void addPrivateNativeParameters() {
    add(parametersFactory.newSha1WifiMac(context));
    add(parametersFactory.newJailbroken());
    add(parametersFactory.newRandomId());
  }

  private void addPublicNativeParameters() {
    add(parametersFactory.newDeviceModel());
    add(parametersFactory.newDeviceOSVersion());
    add(parametersFactory.newDeviceUserLanguage());
    add(parametersFactory.newBrowserLocalTimeUTC(currentTime));
    add(parametersFactory.newDeviceUserTimeZone(januaryOffset, julyOffset));
    add(parametersFactory.newFixedPastDateTime());
    add(parametersFactory.newDeviceWinterTZOffset(januaryOffset));
    add(parametersFactory.newDeviceSummerTZOffset(julyOffset));
    add(parametersFactory.newDeviceDstActive(currentCal, januaryOffset, julyOffset));
    add(parametersFactory.newDeviceDstSupported(januaryOffset, julyOffset));
    add(parametersFactory.newBrowserLocaleTimeString(currentTime));
    add(parametersFactory.newDeviceCarrierAllowsVOIP(context));

    // getSystemService may return null; the carrier name and ISO factories receive it as is, while
    // MCC/MNC parsing is skipped and both stay null.
    TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    add(parametersFactory.newDeviceCarrierName(mgr));

    add(parametersFactory.newDeviceCarrierISOCode(mgr));
    if (mgr != null) {
      setUpMccMnc(mgr);
    }
    // mccMncStatus is null unless parsing threw, in which case it carries the collection-failure
    // code.
    add(parametersFactory.newDeviceCarrierMCC(mcc, mccMncStatus));
    add(parametersFactory.newDeviceCarrierMNC(mnc, mccMncStatus));

    add(parametersFactory.newNativeCollectorVersion());
    add(parametersFactory.newOsName());
    add(parametersFactory.newOsVersion());
    add(parametersFactory.newAppVersion(context));
  }

  private void setUpCurrentTime() {
    currentTime = new Date();
    currentCal = Calendar.getInstance();
    currentCal.setTime(currentTime);
    januaryOffset = DateTimeUtility.getNearbyLocalTimeOffset(currentTime, 1, 15);
    julyOffset = DateTimeUtility.getNearbyLocalTimeOffset(currentTime, 7, 15);
  }

  private void setUpMccMnc(TelephonyManager mgr) {
    try {
      String networkOperator;

      // CDMA phones take the operator code from the SIM; others take it from the registered
      // network.
      if (mgr.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
        networkOperator = mgr.getSimOperator();
      } else {
        networkOperator = mgr.getNetworkOperator();
      }

      if (!TextUtils.isEmpty(networkOperator)) {
        // The first three digits become the MCC and the rest the MNC, e.g. "310260" gives "310"
        // and "260"; three characters or fewer set only mcc, leaving mnc null.
        if (networkOperator.length() > 3) {
          mcc = networkOperator.substring(0, 3);
          mnc = networkOperator.substring(3);
        } else {
          mcc = networkOperator;
        }
      }
    } catch (Exception ignore) {
      /* Carrier values are optional; only record the failure. */
      mccMncStatus = CollectionStatus.NATIVE_PARAMETER_COLLECTION_FAILED;
    }
  }
}
