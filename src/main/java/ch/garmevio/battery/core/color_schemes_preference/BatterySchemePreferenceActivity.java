/*
 * Shows the schemes named in ColorSchemeFactory.NAMES in a ViewPager, one ColorSchemeFragment per
 * page. A ViewPagerNumbers strip is kept in step both ways: swiping moves its highlight, and
 * tapping a number turns the page. Each fragment receives its scheme, loaded through
 * ColorSettings, in its arguments. The pager opens on the page whose name equals the active
 * scheme's name.
 */
package ch.garmevio.battery.core.color_schemes_preference;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import ch.garmevio.battery.core.settings.ColorSettings;
import ch.garmevio.common.components.ViewPagerNumbers;

import com.jiu.qcdc.R;

import common.core.data.colors.schemes.ColorSchemeFactory;
import lib.common.core.activity.BaseActivity;

/**
 * The battery colour schemes, one page each, opened on the active one.
 */
public class BatterySchemePreferenceActivity extends BaseActivity implements ViewPagerNumbers.OnPageClickedListener {

    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_scheme_activity);
        pager = findViewById(R.id.mSchemePager);
        final ViewPagerNumbers pageNumbers = findViewById(R.id.mSchemePageNumbers);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                // The same index into NAMES gives both the page and its scheme, which goes into
                // the bundle under the key "scheme".
                args.putSerializable("scheme", ColorSettings.load(ColorSchemeFactory.NAMES[position]));
                ColorSchemeFragment fragment = new ColorSchemeFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return ColorSchemeFactory.NAMES.length;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageNumbers.setPageIndex(position);
            }
        });
        // The strip gets the same count as the adapter, so each number maps to exactly one page.
        pageNumbers.setPageCount(ColorSchemeFactory.NAMES.length);
        pageNumbers.setOnPageClickedListener(this);
        String active = ColorSettings.ActiveScheme.get().getName();
        // Names are compared with equals. If none matches, no page is set and the pager stays on
        // its first page.
        for (int i = 0; i < ColorSchemeFactory.NAMES.length; i++) {
            if (ColorSchemeFactory.NAMES[i].equals(active)) pager.setCurrentItem(i);
        }
    }

    @Override
    public void onPageClicked(int pageIndex) {
        pager.setCurrentItem(pageIndex);
    }
}
