/*
 * Builds intents and dialogs that share text or a link through Twitter, Google+ and Facebook.
 * Twitter sharing queries installed apps that accept plain-text sends and keeps those whose
 * package looks like a Twitter client. It wraps them in a chooser and falls back to a web intent
 * URL when none match. Google+ sharing targets the app directly when its package is installed,
 * otherwise it opens the app's store page. Package lookups go through the application-wide
 * AppContext instance.
 */
package ch.garmevio.common.feedback;

import com.jiu.qcdc.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import lib.common.core.app.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds share intents for Twitter, Google+ and Facebook.
 */
public class ShareIntents {
	
	/**
	 * Lists the share destinations callers can distinguish; nothing in this class switches on it.
	 */
	public enum ShareTarget {
		FACEBOOK,
		TWITTER,
		GOOGLE_PLUS,
		EMAIL,
		GENERAL
	}

    public static boolean canShare(Context context) {
        return true;
    }

    public static Intent createTwitterIntent(Activity activity, String pBody) {
        Intent result = null;

        Intent tweetIntent = new Intent(Intent.ACTION_SEND);
        tweetIntent.setType("text/plain");

        // Collects one explicit intent per matching package so the chooser offers only Twitter
        // clients.
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(tweetIntent, 0);
        if (list != null || !list.isEmpty()) {
            for (ResolveInfo ri : list) {
                String packageName = ri.activityInfo.packageName;
                if (isTwitterPackage(packageName)) {
                    Intent targeted = new Intent(Intent.ACTION_SEND);
                    targeted.setType("text/plain");
                    targeted.putExtra(Intent.EXTRA_SUBJECT, ((AppContext) activity.getApplication()).getShareSubject());
                    targeted.putExtra(Intent.EXTRA_TEXT, pBody);
                    targeted.setPackage(packageName);
                    targetedShareIntents.add(targeted);
                }
            }
            if (!targetedShareIntents.isEmpty()) {
                // The first targeted intent becomes the chooser's base and the rest go in as extra
                // initial intents, so each match appears once; for example, three matches give one
                // base plus two extras.
                result = Intent.createChooser(targetedShareIntents.remove(0), activity.getString(R.string.about_box_please_select_app));
                result.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
            }
        }

        // fallback solution!
        if (result == null) {
            // The body is URI-encoded so spaces and symbols survive as a query parameter.
            result = new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/intent/tweet?source=webclient&text=" + Uri.encode(pBody)));
        }

        return result;
    }

    private static boolean isTwitterPackage(String packageName) {
        // Any package name containing the lowercase substring matches, and the check is
        // case-sensitive. The explicit names after it add only clients whose package lacks that
        // substring.
        return packageName.contains("twit") ||
                packageName.equals("com.twitter.android") ||
                packageName.equals("com.thedeck.android.app") ||
                packageName.equals("com.handmark.tweetcaster") ||
                packageName.equals("com.seesmic") ||
                packageName.equals("com.levelup.touiteur") ||
                packageName.equals("jp.r246.twicca") ||
                packageName.equals("com.handlerexploit.tweedle") ||
                packageName.equals("com.teamboid.twitter");
    }

    public static boolean isGooglePlusInstalled() {
        return isPackageInstalled("com.google.android.apps.plus");
    }

    public static Intent createGooglePlusIntent(Context context, String pBody) {
        Intent googlePlusIntent = null;
        if (isGooglePlusInstalled()) {
            googlePlusIntent = new Intent(Intent.ACTION_SEND);
            googlePlusIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_mail_title));
            googlePlusIntent.putExtra(Intent.EXTRA_TEXT, pBody);
            googlePlusIntent.setType("text/plain");
            googlePlusIntent.setPackage("com.google.android.apps.plus");
        } else {
            // Without the app installed this returns a store intent instead, so the caller gets no
            // share in that case.
            googlePlusIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.plus"));
        }

        return googlePlusIntent;
    }

    public static void shareLinkToFacebook(ShareDialog pDialog, String pUrl, String pShareProductTitle, String pShareProductText) {
        // When the dialog cannot show link content, the call does nothing and gives the caller no
        // signal.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
            builder.setContentUrl(Uri.parse(pUrl));
            ShareLinkContent content = builder.build();
            pDialog.show(content);
        }
    }

    private static boolean isPackageInstalled(String packagename) {
        PackageManager pm = AppContext.getInstance().getPackageManager();
        try {
            // A missing package surfaces only as NameNotFoundException, which maps to false.
            pm.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
