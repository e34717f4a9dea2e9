/*
 * Hosts the home pages in a pager with a page-number strip and feeds them the battery readings
 * that BatteryMonitor delivers between onCreate and onDestroy. Each reading is kept in batteryInfo
 * and pushed to every page that has a view. A page whose view is created later gets the kept
 * reading from a fragment lifecycle callback, so it does not wait for the next broadcast. onPause
 * calls pauseBattery on the battery page, and onResume replays the kept reading. The single menu
 * button opens a dialog whose entries each start one screen.
 */
package app.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import ch.garmevio.common.aboutbox.AboutBoxActivity;
import ch.garmevio.battery.core.settings.Settings;
import ch.garmevio.battery.core.graph.BatteryGraphActivity;
import ch.garmevio.common.components.ViewPagerNumbers;
import ch.garmevio.common.tools.BatteryInfo;
import ch.garmevio.common.tools.BatteryMonitor;

import com.jiu.qcdc.R;

import java.util.ArrayList;
import java.util.List;

import lib.common.core.activity.BaseActivity;
import ui.dialog.MenuDialogFragment;

/**
 * The launcher activity: the home pages in a pager, fed with the live battery state, and the menu
 * that opens the other screens.
 */
public class HostActivity extends BaseActivity implements BatteryMonitor.BatteryListener,
        ViewPagerNumbers.OnPageClickedListener {

    /** Boolean extra: open the home pages with the shortcut configure controls shown. */
    public static final String EXTRA_CONFIGURE = "configure";

    /**
     * Registered in onCreate and unregistered in onDestroy, so readings arrive for the whole life
     * of the activity, paused or not.
     */
    private final BatteryMonitor batteryMonitor = new BatteryMonitor();
    /**
     * The latest reading; it stays null until the first one arrives, and the replay in onResume
     * and in the view callback is skipped while it is null.
     */
    private BatteryInfo batteryInfo;
    private ViewPager pager;
    private ViewPagerNumbers pageNumbers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host);
        pager = findViewById(R.id.mPager);
        pageNumbers = findViewById(R.id.mPageNumbers);

        // A page whose view is created after the last reading gets that reading at once.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                // The callback was registered with recursive set to false, so only fragments
                // directly in this activity's fragment manager are fed here.
                if (batteryInfo != null && f instanceof BaseFragment) ((BaseFragment) f).updateAll(batteryInfo);
            }
        }, false);

        // The list is built once per onCreate, and the adapter hands out these same instances by
        // position.
        final List<BaseFragment> pages = createPages();
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        // With three pages, a limit of two on each side keeps every page's fragment alive
        // whichever page is shown, so each of them keeps receiving readings.
        pager.setOffscreenPageLimit(2);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the number strip in step with swipes; taps on the strip come back through
                // onPageClicked.
                pageNumbers.setPageIndex(position);
            }
        });
        pageNumbers.setPageCount(pages.size());
        pageNumbers.setOnPageClickedListener(this);

        // This activity is both the context and the listener.
        batteryMonitor.register(this, this);
    }

    /** The home pages, in the order of their layouts. */
    private List<BaseFragment> createPages() {
        List<BaseFragment> pages = new ArrayList<>();
        pages.add(new BatteryHomeFragment());
        pages.add(new NetworkStatsFragment());
        pages.add(new CallStatsFragment());
        return pages;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The last reading sets the battery's level again, which starts its bubbles again.
        if (batteryInfo != null) onBatteryChanged(batteryInfo);
    }

    @Override
    protected void onPause() {
        // The battery's bubbles stop while the pages are not seen.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Only BatteryHomeFragment has a battery to pause; the other pages are left as they
            // are.
            if (fragment instanceof BatteryHomeFragment) ((BatteryHomeFragment) fragment).pauseBattery();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so no reading reaches pages that are being torn
        // down.
        batteryMonitor.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBatteryChanged(BatteryInfo info) {
        batteryInfo = info;
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // A page without a view is skipped here; it gets the reading stored above once its
            // view is created.
            if (fragment instanceof BaseFragment && fragment.getView() != null) {
                ((BaseFragment) fragment).updateAll(info);
            }
        }
    }

    /**
     * Whether the home pages show their shortcut configure controls.
     */
    public boolean showsConfigureControls() {
        // False when the activity was started without the extra, as from the launcher.
        return getIntent().getBooleanExtra(EXTRA_CONFIGURE, false);
    }

    @Override
    public void onPageClicked(int pageIndex) {
        // pageIndex is 0-based, matching the order in createPages.
        pager.setCurrentItem(pageIndex);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.mMenuButton, Menu.NONE, R.string.menu)
                .setIcon(R.drawable.menu_settings)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item goes on to the default handling.
        if (item.getItemId() != R.id.mMenuButton) return super.onOptionsItemSelected(item);
        showMenu();
        return true;
    }

    void showMenu() {
        MenuDialogFragment menu = new MenuDialogFragment();
        menu.setBackgroundColor(getResources().getColor(R.color.menu_background));
        menu.setItemTextColor(getResources().getColor(R.color.menu_text));
        menu.setGroupTextColor(getResources().getColor(R.color.menu_group_text));
        menu.setSeparatorColor(getResources().getColor(R.color.menu_separator));
        menu.addItems(createMenuItems());
        menu.show(getSupportFragmentManager(), "menu");
    }

    /** One entry per screen that the menu opens. */
    private List<MenuDialogFragment.MenuItem> createMenuItems() {
        List<MenuDialogFragment.MenuItem> items = new ArrayList<>();
        items.add(new MenuDialogFragment.MenuItem(R.drawable.menu_about, R.string.about,
                new OpenScreenClickListener(this, AboutBoxActivity.class)));
        // Unlike the other two entries, this one passes two extra flags whose meaning is set by
        // MenuDialogFragment.MenuItem.
        items.add(new MenuDialogFragment.MenuItem(R.drawable.menu_settings, R.string.settings_title, new OpenScreenClickListener(this, Settings.class), true, true));
        items.add(new MenuDialogFragment.MenuItem(R.drawable.menu_battery_graph, R.string.battery_graph,
                new OpenScreenClickListener(this, BatteryGraphActivity.class)));
        return items;
    }
}
