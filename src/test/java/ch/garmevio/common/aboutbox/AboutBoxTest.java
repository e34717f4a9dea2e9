/*
 * Covers the about box. The host activity's menu leads to AboutBoxActivity, whose text names the
 * app and its version. ListTagHandler turns ul and ol tags into bullet spans and numbered lines.
 * findText searches a view tree for a TextView with exactly the given text, and the menu test
 * clicks that view's parent as the menu row.
 */
package ch.garmevio.common.aboutbox;

import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import app.home.HostActivity;

import com.jiu.qcdc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutBoxTest {

    @Test
    public void menuOpensAboutBoxShowingNameAndVersion() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        shadowOf(host).clickMenuItem(R.id.mMenuButton);
        // Idling lets the menu dialog show, so getLatestDialog returns it.
        shadowOf(Looper.getMainLooper()).idle();
        View about = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "About");
        ((View) about.getParent()).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AboutBoxActivity.class.getName(), started.getComponent().getClassName());

        AboutBoxActivity box = Robolectric.buildActivity(AboutBoxActivity.class, started).setup().get();
        String text = ((TextView) box.findViewById(R.id.mAboutText)).getText().toString();
        // The text is used as the failure message, so a mismatch prints what the box actually
        // shows.
        assertTrue(text, text.contains("Battery") && text.contains("Version 1.0"));
    }

    @Test
    public void listTagHandlerBulletsAndNumbersLists() {
        // Html.fromHtml hands list tags to the handler below API 24; the same calls, made directly.
        ListTagHandler handler = new ListTagHandler();
        // The handler writes into this buffer as the HTML parser would, and each item is opened,
        // filled and closed in document order.
        Editable out = new SpannableStringBuilder();
        handler.handleTag(true, "ul", out, null);
        item(handler, out, "one");
        item(handler, out, "two");
        handler.handleTag(false, "ul", out, null);
        handler.handleTag(true, "ol", out, null);
        item(handler, out, "first");
        item(handler, out, "second");
        handler.handleTag(false, "ol", out, null);
        // The two unordered items get one BulletSpan each and no bullet characters. The ordered
        // items get "1. " and "2. " prefixes, and every closed item ends with a newline.
        assertEquals(2, out.getSpans(0, out.length(), BulletSpan.class).length);
        assertEquals("one\ntwo\n1. first\n2. second\n", out.toString());
    }

    private static void item(ListTagHandler handler, Editable out, String text) {
        handler.handleTag(true, "li", out, null);
        out.append(text);
        handler.handleTag(false, "li", out, null);
    }

    /**
     * Walks the tree depth first and returns the first match, or null when nothing matches.
     * contentEquals compares the characters only, so spans in the text don't affect matching.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
