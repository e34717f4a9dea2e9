package app.home;

import android.support.v4.app.Fragment;

import ch.garmevio.common.tools.BatteryInfo;

/**
 * A home page: HostActivity hands it each battery reading once its view exists.
 */
public abstract class BaseFragment extends Fragment {

    public abstract void updateAll(BatteryInfo info);
}
