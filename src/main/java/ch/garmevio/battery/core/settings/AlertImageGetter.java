/*
 * Supplies drawables to Html.fromHtml for the img tags of a summary. Each known source name maps
 * to a plug image, and any other name returns null.
 */
package ch.garmevio.battery.core.settings;

import android.graphics.drawable.Drawable;
import android.text.Html;

import lib.common.core.app.AppContext;

import com.jiu.qcdc.R;

/**
 * The plug-type images of the auto-open summary: "ac", "usb" and "wireless", sized to the text.
 */
class AlertImageGetter implements Html.ImageGetter {

    @Override
    public Drawable getDrawable(String source) {
        int id;
        switch (source) {
            case "ac": id = R.drawable.plug_ac; break;
            case "usb": id = R.drawable.plug_usb; break;
            case "wireless": id = R.drawable.plug_wireless; break;
            default: return null;
        }
        Drawable drawable = AppContext.getInstance().getResources().getDrawable(id);
        // The bounds are set to the image's own size; a drawable with empty bounds would take no
        // space in the text.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
