package app.home.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import lib.common.core.app.AppContext;

/**
 * The kind of voice call the phone makes now, as a BatteryLabel/UsageTimes type: 2 on a 2G
 * network, 6 on LTE, else 3 (3G).
 */
public final class CallType {

    private CallType() {
    }

    public static int current() {
        TelephonyManager tm = (TelephonyManager) AppContext.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        int networkType;
        try {
            networkType = tm == null ? TelephonyManager.NETWORK_TYPE_UNKNOWN : tm.getNetworkType();
        } catch (SecurityException e) {
            // Newer systems hide the network type without the phone-state permission.
            networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 6;
            default:
                return 3;
        }
    }
}
