/*
 * Shows name and time rows for charging, current use, calls, VoIP calls, video chat and standby.
 * Labels are set once when the view is created, using null battery data, and each row is paired
 * with bindRow. updateAll then fills every time from UsageTimes through formatTime. It also
 * re-titles the current-usage row from the live data and hides the call rows when telephony or
 * mobile network is missing.
 */
package app.home;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.home.items.BatteryLabel;
import app.home.device.CallType;
import app.home.estimates.UsageTimes;

import ch.garmevio.common.tools.BatteryInfo;

import com.jiu.qcdc.R;

public class CallStatsFragment extends BaseFragment {

    // Views
    private TextView chargeACName, chargeUSBName, currentUsageName, talkName,
            talkVoipWifiName, talkVoipMobileName,
            videoChatName, standbyName;
    private TextView chargeACTime, chargeUSBTime, currentUsageTime;
    private View mView;
    private TextView talkTime,
            talkVoipWifiTime, talkVoipMobileTime,
            videoChatTime, standbyTime;

    private void bindViews(View v) {
        chargeACName = v.findViewById(R.id.mChargeACName);
        chargeUSBName = v.findViewById(R.id.mChargeUSBName);
        currentUsageName = v.findViewById(R.id.mCurrentUsageName);
        talkName = v.findViewById(R.id.mTalkName);
        talkVoipWifiName = v.findViewById(R.id.mTalkVoipWifiName);
        talkVoipMobileName = v.findViewById(R.id.mTalkVoipMobileName);
        videoChatName = v.findViewById(R.id.mVideoChatName);
        standbyName = v.findViewById(R.id.mStandbyName);
        chargeACTime = v.findViewById(R.id.mChargeACTime);
        chargeUSBTime = v.findViewById(R.id.mChargeUSBTime);
        currentUsageTime = v.findViewById(R.id.mCurrentUsageTime);
        talkTime = v.findViewById(R.id.mTalkTime);
        talkVoipWifiTime = v.findViewById(R.id.mTalkVoipWifiTime);
        talkVoipMobileTime = v.findViewById(R.id.mTalkVoipMobileTime);
        videoChatTime = v.findViewById(R.id.mVideoChatTime);
        standbyTime = v.findViewById(R.id.mStandbyTime);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mView = inflater.inflate(R.layout.home_fragment_3, container, false);

        bindViews(mView);

        // These labels need no battery state, so null info is passed and they are not refreshed
        // later.
        chargeACName.setText(BatteryLabel.getText(9, getActivity(), null));
        chargeUSBName.setText(BatteryLabel.getText(20, getActivity(), null));
        // The call label is chosen from CallType.current() only at creation, while the time is
        // read through getTalkTime on each update.
        talkName.setText(BatteryLabel.getText(CallType.current(), getActivity(), null));
        talkVoipWifiName.setText(BatteryLabel.getText(18, getActivity(), null));
        talkVoipMobileName.setText(BatteryLabel.getText(19, getActivity(), null));

        bindRow(chargeACName, chargeACTime);
        bindRow(chargeUSBName, chargeUSBTime);
        bindRow(currentUsageName, currentUsageTime);
        bindRow(talkName, talkTime);
        bindRow(talkVoipWifiName, talkVoipWifiTime);
        bindRow(talkVoipMobileName, talkVoipMobileTime);
        bindRow(videoChatName, videoChatTime);
        bindRow(standbyName, standbyTime);

        return mView;
    }

    @Override
    public void updateAll(BatteryInfo info) {
        FragmentActivity c = getActivity();
        chargeACTime.setText(formatTime(UsageTimes.getTime(c, 9, info)));
        chargeUSBTime.setText(formatTime(UsageTimes.getTime(c, 20, info)));
        // This title depends on the battery data, so it is rebuilt on every update instead of
        // being set once in onCreateView.
        currentUsageName.setText(new BatteryLabel(24, c, info).getTitle());
        currentUsageTime.setText(formatTime(UsageTimes.getTime(c, 24, info)));
        talkTime.setText(formatTime(UsageTimes.getTalkTime(info)));
        talkVoipWifiTime.setText(formatTime(UsageTimes.getTime(c, 18, info)));
        talkVoipMobileTime.setText(formatTime(UsageTimes.getTime(c, 19, info)));
        videoChatTime.setText(formatTime(UsageTimes.getTime(c, 14, info)));
        standbyTime.setText(formatTime(UsageTimes.getTime(c, 1, info)));
        // Row visibility is recomputed on every update; the plain call row depends on telephony
        // and the mobile VoIP row depends on a mobile network.
        setRowVisibility(hasTelephony(), talkName, talkTime);
        setRowVisibility(hasMobileNetwork(), talkVoipMobileName, talkVoipMobileTime);
    }
}
