/*
 * Shows name and time rows for Wi-Fi, mobile data, reading, GPS, 2D and 3D games, and the
 * flashlight. updateAll fills each time from UsageTimes by type number and hides the mobile row
 * when there is no mobile network. When the app's network is unavailable, the flashlight label
 * becomes a touchable link. Through FlashLightTouchListener it calls openFlashLightApp, which
 * launches an installed flashlight app or falls back to a store page.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.home.items.BatteryLabel;
import app.home.estimates.UsageTimes;

import lib.common.core.app.AppContext;
import app.store.StoreLinks;

import ch.garmevio.common.tools.BatteryInfo;

import com.jiu.qcdc.R;

public class NetworkStatsFragment extends BaseFragment {

    // Views
    private TextView wifiName, mobileName, readingName, gpsName,
            games2DName, games3DName, flashLightLink;
    private TextView wifiTime, mobileTime, readingTime, gpsTime;
    private View mView;
    private TextView games2DTime, games3DTime, ledFlashLightTime;

    // Misc
    private View.OnTouchListener flashLightTouchListener = new FlashLightTouchListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mView = inflater.inflate(R.layout.home_fragment_2, container, false);

        bindViews(mView);

        // Only these two labels are set in code, with null battery data; the other names come from
        // the layout.
        wifiName.setText(BatteryLabel.getText(4, getActivity(), null));
        mobileName.setText(BatteryLabel.getText(5, getActivity(), null));

        // The link is enabled only when the network reported by AppContext is not available.
        setFlashLightLinkVisible(!AppContext.getInstance().getNetwork().isAvailable());

        bindRow(wifiName, wifiTime);
        bindRow(mobileName, mobileTime);
        bindRow(readingName, readingTime);
        bindRow(gpsName, gpsTime);
        bindRow(games2DName, games2DTime);
        bindRow(games3DName, games3DTime);
        // The flashlight row is bound whether or not its label was turned into a link.
        bindRow(flashLightLink, ledFlashLightTime);

        return mView;
    }

    private void bindViews(View v) {
        wifiName = v.findViewById(R.id.mInternetWifiName);
        mobileName = v.findViewById(R.id.mInternetMobileName);
        readingName = v.findViewById(R.id.mReadingName);
        gpsName = v.findViewById(R.id.mGpsName);
        games2DName = v.findViewById(R.id.mGames2DName);
        games3DName = v.findViewById(R.id.mGames3DName);
        flashLightLink = v.findViewById(R.id.mFlashLightLink);
        wifiTime = v.findViewById(R.id.mInternetWifiTime);
        mobileTime = v.findViewById(R.id.mInternetMobileTime);
        readingTime = v.findViewById(R.id.mReadingTime);
        gpsTime = v.findViewById(R.id.mGpsTime);
        games2DTime = v.findViewById(R.id.mGames2DTime);
        games3DTime = v.findViewById(R.id.mGames3DTime);
        ledFlashLightTime = v.findViewById(R.id.mLedFlashLightTime);
    }

    @Override
    public void updateAll(BatteryInfo info) {
        FragmentActivity c = getActivity();
        wifiTime.setText(formatTime(UsageTimes.getTime(c, 4, info)));
        mobileTime.setText(formatTime(UsageTimes.getTime(c, 5, info)));
        readingTime.setText(formatTime(UsageTimes.getTime(c, 12, info)));
        gpsTime.setText(formatTime(UsageTimes.getTime(c, 13, info)));
        games2DTime.setText(formatTime(UsageTimes.getTime(c, 10, info)));
        games3DTime.setText(formatTime(UsageTimes.getTime(c, 11, info)));
        ledFlashLightTime.setText(formatTime(UsageTimes.getTime(c, 17, info)));
        // Only the mobile row changes visibility; it is recomputed on every update.
        setRowVisibility(hasMobileNetwork(), mobileName, mobileTime);
    }

    /**
     * A false argument leaves the label as plain text; nothing is hidden.
     */
    private void setFlashLightLinkVisible(boolean isVisible) {
        if (isVisible) {
            flashLightLink.setOnTouchListener(flashLightTouchListener);
            makeLink(flashLightLink);
        }
    }

    /**
     * Tries the first package's launch intent and falls back to the second when the first is
     * missing or does not resolve. If neither resolves, it opens a store page from StoreLinks.
     */
    void openFlashLightApp(Context context) {
        Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage("ch.garmevio.ledflashlight.pro");
        if (intent == null || intent.resolveActivity(context.getPackageManager()) == null) {
            intent = context.getPackageManager()
                    .getLaunchIntentForPackage("ch.garmevio.ledflashlight.free");
        }
        // intent exists to open flashlight
        if (intent != null && intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            StoreLinks.openStore(context, StoreLinks.getStoreUrl(2, 1));
        }
    }
}
