/*
 * Builds the about box as a FragmentTabHost with three tabs; each tab creates its fragment,
 * without arguments, inside the view R.id.mTabContent.
 */
package ch.garmevio.common.aboutbox;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;

import com.jiu.qcdc.R;

import lib.common.core.activity.BaseActivity;

/**
 * The about box: the tabs About, Feedback and More apps.
 */
public class AboutBoxActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_box_activity);
        FragmentTabHost tabHost = findViewById(android.R.id.tabhost);
        // setup has to come before any addTab, because it gives the host the fragment manager and
        // the container it places the tab fragments in.
        tabHost.setup(this, getSupportFragmentManager(), R.id.mTabContent);
        tabHost.addTab(tabHost.newTabSpec("about").setIndicator(getString(R.string.about_box_tab_about)),
                AboutFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("feedback").setIndicator(getString(R.string.about_box_tab_feedback)),
                FeedbackFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("moreapps").setIndicator(getString(R.string.about_box_tab_moreapps)),
                MoreAppsFragment.class, null);
    }
}
