/*
 * Inflates the additional-data layout and, once its activity exists, registers every view tagged
 * as additional data with the graph given to setGraph, both as a show listener and as a hide
 * listener. setGraph must be called before onActivityCreated, or nothing is registered. The graph
 * is held weakly, so this fragment does not keep it alive.
 */
package ch.garmevio.battery.core.graph.additional_data;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.garmevio.battery.core.graph.BatteryGraph;
import ch.garmevio.common.tools.Tools;

import com.jiu.qcdc.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class AdditionalDataFragment extends Fragment {

    private WeakReference<BatteryGraph> graphRef;

    public void setGraph(BatteryGraph graph) {
        graphRef = new WeakReference<>(graph);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (isAdded() && graphRef != null && graphRef.get() != null) {
            ViewGroup root = (ViewGroup) getView();
            List<View> otherDataViews = Tools.findViewsWithTag(root, getString(R.string.additional_data_tag));

            for (View view : otherDataViews) {
                // Each tagged view must implement both listener interfaces, or these casts throw
                // ClassCastException.
                graphRef.get().addExtraDataListener((GraphShowListener) view);
                graphRef.get().addDataListener((GraphHideListener) view);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_battery_addition_data, container, false);
    }
}
