/*
 * Builds a dialog that lists the units UnitDefinition offers for the usage passed to newInstance,
 * and reports the tapped unit to the listener set with setListener.
 */
package ch.garmevio.battery.core.widget_configure;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.jiu.qcdc.R;

import java.util.List;

import lib.common.battery.data.units.UnitDefinition;

/**
 * A list of the units one place offers; the one tapped goes to the listener.
 */
public class SelectUnitFragment extends DialogFragment {

    public interface UnitSelectionListener {
        void onUnitSelected(UnitDefinition unit);
    }

    private UnitSelectionListener listener;

    public static SelectUnitFragment newInstance(UnitDefinition.Usage usage) {
        SelectUnitFragment fragment = new SelectUnitFragment();
        Bundle args = new Bundle();
        // The usage is kept in the arguments so it is still there when the framework recreates the
        // fragment; the listener is not kept, so after recreation it stays null until setListener
        // is called again.
        args.putSerializable("usage", usage);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(UnitSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<UnitDefinition> units = UnitDefinition.getUnits((UnitDefinition.Usage) getArguments().getSerializable("usage"));
        // titles[i] belongs to units.get(i), so the index passed on a tap picks the matching unit.
        String[] titles = new String[units.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = units.get(i).getTitle(getActivity());
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.select_unit)
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a listener, a tap only closes the dialog.
                        if (listener != null) listener.onUnitSelected(units.get(which));
                    }
                })
                .create();
    }
}
