/*
 * Renders the battery wallpaper engine off screen. It checks that the frame fills from the bottom
 * in proportion to the level, and that the wallpaper preferences screen changes the fill colour
 * and percentage mode, with cancel restoring both. attach and frame reach private fields so the
 * engine runs without a system wallpaper connection and its rendered bitmap can be read.
 * filledRows measures the fill height, and HomePagesTest.sendBattery drives the level changes.
 */
package ch.garmevio.battery.core.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import app.home.HomePagesTest;

import ch.garmevio.battery.core.components.SelectColorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatteryWallpaperServiceTest {

    /** Gives the engine the system's side of it, which only tells whether it is a preview. */
    static void attach(WallpaperService.Engine engine) throws Exception {
        Field wrapperField = WallpaperService.Engine.class.getDeclaredField("mIWallpaperEngine");
        wrapperField.setAccessible(true);
        Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        // allocateInstance creates the wrapper object without running any of its constructors.
        Object wrapper = ((sun.misc.Unsafe) unsafeField.get(null)).allocateInstance(wrapperField.getType());
        wrapperField.set(engine, wrapper);
    }

    static Bitmap frame(WallpaperService.Engine engine) throws Exception {
        // The field is looked up on the engine's concrete class, the one onCreateEngine returned.
        Field f = engine.getClass().getDeclaredField("mRenderedImage");
        f.setAccessible(true);
        return (Bitmap) f.get(engine);
    }

    /** Rows from the bottom up that have the bottom row's colour: the filled part. */
    static int filledRows(Bitmap b) {
        // Scans column 0 upward from the bottom until a pixel differs from the bottom one. On a
        // 1000-row frame whose lowest 800 rows match, y stops at 200 and the result is 800; if
        // every row matches, the result is the full height.
        int y = b.getHeight() - 1;
        while (y > 0 && b.getPixel(0, y - 1) == b.getPixel(0, b.getHeight() - 1)) y--;
        return b.getHeight() - y;
    }

    @Test
    public void engineFillsToTheLevelInTheChosenColourAndCancelRestores() throws Exception {
        BatteryWallpaperService service = Robolectric.buildService(BatteryWallpaperService.class).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        attach(engine);
        engine.onCreate(engine.getSurfaceHolder());
        // The 20 × 1000 surface is tall, so level differences show up as hundreds of rows.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 20, 1000);

        HomePagesTest.sendBattery(80, 0);
        int high = filledRows(frame(engine));
        HomePagesTest.sendBattery(30, 0);
        int low = filledRows(frame(engine));
        int schemeColor = frame(engine).getPixel(0, frame(engine).getHeight() - 1);
        // 80 % and 30 % of 1000 rows differ by about 500, so requiring more than 300 leaves a
        // margin.
        assertTrue(high + " vs " + low, high > low + 300);

        Activity settings = Robolectric.buildActivity(WallpaperPreferencesActivity.class).setup().get();
        ((WallpaperPreferencesActivity) settings).onPercentClicked(null);
        ((WallpaperPreferencesActivity) settings).onColorDownClicked(null);
        // onColorDownClicked starts SelectColorActivity for a result, and the reply below marks
        // the returned colour as custom.
        Intent chooser = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(SelectColorActivity.class.getName(), chooser.getComponent().getClassName());
        shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK, new Intent()
                .putExtra("EXTRA_BOOLEAN_CUSTOM", true).putExtra("EXTRA_INT_CUSTOM_COLOR", 0xff0000ff));
        shadowOf(Looper.getMainLooper()).idle();
        // onPercentClicked has already stored the huge mode, and the engine's frame already uses
        // the returned colour. The mask check requires the red and green channels of the bottom
        // pixel to be zero.
        assertEquals(WallpaperSettings.PERCENTAGE_MODE_HUGE, WallpaperSettings.load(service).percentageMode);
        int custom = frame(engine).getPixel(0, frame(engine).getHeight() - 1);
        assertNotEquals(schemeColor, custom);
        assertEquals(0, custom & 0x00ffff00);

        ((WallpaperPreferencesActivity) settings).onCancelClicked(null);
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel reverts the mode to big and restores the original scheme colour in the frame.
        assertEquals(WallpaperSettings.PERCENTAGE_MODE_BIG, WallpaperSettings.load(service).percentageMode);
        assertEquals(schemeColor, frame(engine).getPixel(0, frame(engine).getHeight() - 1));
    }
}
