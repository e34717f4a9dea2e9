/*
 * Inflates the About layout and fills its text view with HTML built from the app's name and
 * version, as AppContext reports them.
 */
package ch.garmevio.common.aboutbox;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jiu.qcdc.R;

import lib.common.core.app.AppContext;

/**
 * The About tab: the app's name and version, as HTML whose lists ListTagHandler draws.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.about_box_about_fragment, container, false);
        AppContext app = AppContext.getInstance();
        // htmlEncode escapes characters such as < and & in the name and the version line, so they
        // show as text instead of being read as tags.
        String html = "<h2>" + TextUtils.htmlEncode(app.getAppName()) + "</h2><p>"
                + TextUtils.htmlEncode(getString(R.string.about_box_version, app.getVersionName())) + "</p>";
        ((TextView) rootView.findViewById(R.id.mAboutText)).setText(Html.fromHtml(html, null, new ListTagHandler()));
        return rootView;
    }
}
