package app.home;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import app.home.format.DurationFormatter;

import ch.garmevio.common.tools.BatteryInfo;
import ch.garmevio.common.tools.Tools;

import com.jiu.qcdc.R;

/**
 * A home page: HostActivity hands it each battery reading once its view exists.
 */
public abstract class BaseFragment extends Fragment {

    public abstract void updateAll(BatteryInfo info);

    /** Pairs a row's name with its time, so the name labels the time. */
    void bindRow(TextView name, TextView time) {
        if (time.getId() != View.NO_ID) name.setLabelFor(time.getId());
    }

    void setRowVisibility(boolean visible, TextView name, TextView time) {
        name.setVisibility(visible ? View.VISIBLE : View.GONE);
        time.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    CharSequence formatTime(long ms) {
        return DurationFormatter.formatDuration(ms);
    }

    /** Makes the text look like a link: underlined, in the link colour. */
    void makeLink(TextView view) {
        view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        view.setTextColor(getResources().getColor(R.color.home_link));
    }

    boolean hasTelephony() {
        return getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /** Whether the device has a mobile data network at all. */
    @SuppressWarnings("deprecation")
    boolean hasMobileNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null;
    }

    /** Values in the slots: short numbers where the screen is small, else words. */
    ShortcutRenderer.ValueFormat getValueFormat() {
        return Tools.isSmallScreen() ? ShortcutRenderer.ValueFormat.SHORT_NUMBERS : ShortcutRenderer.ValueFormat.TEXT;
    }
}
