package ch.garmevio.battery.core.testertools;

import android.os.Bundle;

import com.jiu.qcdc.R;

import lib.common.core.activity.BaseActivity;

/**
 * Holds the screen that generates or deletes simulated graph data.
 */
public class TesterToolsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tester_tools);
    }
}
