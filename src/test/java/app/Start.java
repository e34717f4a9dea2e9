/*
 * Drives one start of the app on the Robolectric host from system properties. start resolves and
 * launches the launcher activity, and sendBattery posts a sticky battery broadcast and drains the
 * main looper so receivers have updated the screen. printTexts then lists the visible texts before
 * the window is drawn to a PNG. The optional properties chain onto each other: -Dopen looks for
 * its entry in the menu dialog that -Dmenu=true opened, and -Dtab acts only on the screen that
 * -Dopen started.
 */
package app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in the Robolectric host: opens the launcher activity as Android would, sends it
 * the battery state given as -Dlevel (0..100), -Dplugged and -Dstatus, prints the texts on screen
 * and writes the window to target/start.png. Run: mvn -q test -Dtest=Start -Dlevel=40
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Resolving the MAIN/LAUNCHER intent within this package finds whichever activity the
        // manifest marks as launcher.
        ActivityInfo info = context.getPackageManager().resolveActivity(launch, 0).activityInfo;
        launch.setClassName(info.packageName, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup() takes the activity through create, start and resume and makes its window
        // visible, as a real launch would.
        Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launch)
                .setup().get();

        sendBattery(context, Integer.getInteger("level", 50), Integer.getInteger("plugged", 0),
                Integer.getInteger("status", BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Started " + info.name);
        View window = activity.getWindow().getDecorView();
        printTexts(window);
        // The bitmap takes the decor view's laid-out size, so the picture covers the whole window.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window drawn to " + png.getAbsolutePath());

        // -Dmenu=true taps the action bar's menu entry and prints the menu.
        if (Boolean.getBoolean("menu")) {
            shadowOf(activity).clickMenuItem(com.jiu.qcdc.R.id.mMenuButton);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Menu:");
            printTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }

        // -Dopen=<entry> also taps that menu entry and shows the screen it opens; -Dtab=<tag> picks
        // that screen's tab.
        String open = System.getProperty("open");
        if (open != null) {
            View entry = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), open);
            ((View) entry.getParent()).performClick();
            // On the host, the menu entry only records the intent it starts; the screen is built
            // here from that recorded intent.
            Intent next = shadowOf(activity).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            String tab = System.getProperty("tab");
            if (tab != null) ((TabHost) screen.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tab);
            for (int i = 0; i < 30; i++) { // lets background loads (e.g. from the stub server) land
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println(next.getComponent().getClassName() + ":");
            printTexts(screen.getWindow().getDecorView());
        }
    }

    private static View findText(View view, String text) {
        // contentEquals compares characters only, so a styled text matches a plain String with the
        // same letters; the search is depth-first, the first match wins, and the result is null
        // when nothing matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void sendBattery(Context context, int level, int plugged, int status) {
        // With a scale of 100 the level reads as a percentage; voltage is in millivolts (3.9 V)
        // and temperature in tenths of a degree Celsius (28.0 °C).
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3900)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 280);
        // Because the broadcast is sticky, a receiver registered after this send still gets the
        // state; idling runs the receivers that are already registered.
        context.sendStickyBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printTexts(View view) {
        // A hidden or gone view ends the walk for its whole subtree, so nothing under it is
        // printed either.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and other TextView subclasses print too; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
