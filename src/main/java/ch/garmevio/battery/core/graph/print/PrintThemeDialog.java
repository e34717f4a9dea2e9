/*
 * Dialog that lets the user pick a light or dark print theme. Each button's listener stores the
 * choice in theme and calls printWithTheme, which passes it to PrintHelper. The activity and the
 * graph are held weakly.
 */
package ch.garmevio.battery.core.graph.print;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ImageButton;

import ch.garmevio.battery.core.graph.BatteryGraph;

import com.jiu.qcdc.R;

import java.lang.ref.WeakReference;

public class PrintThemeDialog extends Dialog {

    /**
     * Package-private so the click listeners can set it; it stays null until a button is clicked.
     */
    PrintTheme theme;
    private ImageButton lightButton;
    private ImageButton darkButton;
    private WeakReference<Activity> activityRef;
    private WeakReference<BatteryGraph> graphRef;

    public PrintThemeDialog(Activity activity, BatteryGraph graph) {
        super(activity);
        this.activityRef = new WeakReference<>(activity);
        this.graphRef = new WeakReference<>(graph);
    }

    private void bindViews() {
        lightButton = findViewById(R.id.mLightPrintThemeImageButton);
        darkButton = findViewById(R.id.mDarkPrintThemeImageButton);
    }

    final void printWithTheme() {
        BatteryGraph graph = graphRef.get();

        Activity activity = activityRef.get();

        // If either object has been collected, nothing is printed and no error is raised.
        if (graph != null && activity != null)
            PrintHelper.INSTANCE.print(graph, activity, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_graph_print_color_theme_dialog);
        // The views exist only after setContentView, so binding must follow it, and the listeners
        // need the bound buttons.
        bindViews();
        setListeners();
    }

    private void setListeners() {
        lightButton.setOnClickListener(new LightThemeClickListener(this));
        darkButton.setOnClickListener(new DarkThemeClickListener(this));
    }
}
