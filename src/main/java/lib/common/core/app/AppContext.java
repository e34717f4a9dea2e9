package lib.common.core.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;

import app.billing.BillingStatus;
import app.home.HostActivity;
import app.store.Store;
import app.store.StoreLinks;

import ch.garmevio.common.aboutbox.AboutBoxActivity;
import ch.garmevio.common.feedback.FaqEntry;
import ch.garmevio.common.feedback.KnownIssueEntry;
import ch.garmevio.common.feedback.KnownIssuesUploader;

import com.jiu.qcdc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import lib.common.core.settings.AppSetting;

import ch.garmevio.battery.core.app.AppConfig;
import ch.garmevio.battery.core.notifications.NotificationRefresher;

/**
 * The application object: one instance per process, reachable from code that has no Context.
 */
public class AppContext extends Application implements AppConfig {

    private static AppContext instance;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Votes for known issues that didn't reach the counter are sent again.
        KnownIssuesUploader.uploadPending();
        NotificationRefresher.startOrStop();
    }

    @Override
    public Class<?> getMainActivityClass() {
        return HostActivity.class;
    }

    /** The in-app purchase state. */
    public BillingStatus getPurchases() {
        return BillingStatus.INSTANCE;
    }

    private Boolean firstRun;

    /** True through the whole process in which the app runs for the first time. */
    public boolean isFirstRun() {
        if (firstRun == null) {
            SharedPreferences prefs = getSharedPreferences("APP_STATE", MODE_PRIVATE);
            firstRun = !prefs.getBoolean("LAUNCHED", false);
            prefs.edit().putBoolean("LAUNCHED", true).apply();
        }
        return firstRun;
    }

    public Network getNetwork() {
        return new Network(this);
    }

    /** The device's data connection. */
    public static class Network {

        private final Context context;

        Network(Context context) {
            this.context = context;
        }

        /** Whether some network is connected now. */
        @SuppressWarnings("deprecation")
        public boolean isAvailable() {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
    }

    /** The store this edition is sold in. */
    public Store getStore() {
        return Store.GOOGLE_PLAY;
    }

    /** This app's id in the store links: 3, the battery app. */
    public int getAppId() {
        return 3;
    }

    /** This app's code in share links. */
    public String getAppCode() {
        return "battery";
    }

    public String getAppName() {
        return getString(R.string.app_name);
    }

    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The edition comes from the package name's ending: .free or .pro. */
    public boolean isFreeEdition() {
        return getPackageName().endsWith(".free");
    }

    public boolean isPro() {
        return getPackageName().endsWith(".pro");
    }

    /** Feedback in the form that counts most: the pro edition was bought. */
    public boolean isFeedbackSent() {
        return BillingStatus.INSTANCE.isPurchased();
    }

    public List<String> getProFeatures() {
        return Arrays.asList(getResources().getStringArray(R.array.pro_features));
    }

    /** The screen a pro user reaches from the Feedback tab's pro button. */
    public Class<? extends Activity> getBuyProActivity() {
        return AboutBoxActivity.class;
    }

    /** The FAQ the app ships, from its resources. */
    public List<FaqEntry> getFaqEntries() {
        String[] questions = getResources().getStringArray(R.array.faq_questions);
        String[] answers = getResources().getStringArray(R.array.faq_answers);
        List<FaqEntry> entries = new ArrayList<>();
        for (int i = 0; i < questions.length; i++) {
            entries.add(new FaqEntry(questions[i], answers[i]));
        }
        return entries;
    }

    /** The known issues the app ships, from its resources. */
    public List<KnownIssueEntry> getKnownIssues() {
        String[] ids = getResources().getStringArray(R.array.known_issue_ids);
        String[] questions = getResources().getStringArray(R.array.known_issue_questions);
        String[] answers = getResources().getStringArray(R.array.known_issue_answers);
        List<KnownIssueEntry> entries = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            entries.add(new KnownIssueEntry(questions[i], answers[i], ids[i]));
        }
        return entries;
    }

    /** What a problem report and a vote tell about the app and the device. */
    public Map<String, String> getReportInfo() {
        Map<String, String> info = new LinkedHashMap<>();
        info.put("AppName", getAppName());
        info.put("AppVersion", getVersionName());
        info.put("AppPackage", getPackageName());
        info.put("AppLink", StoreLinks.getDefaultStoreUrl());
        info.put("Device", Build.MANUFACTURER + " " + Build.MODEL);
        info.put("Android", Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")");
        info.put("Language", Locale.getDefault().toString());
        return info;
    }

    /** The app's stored settings, by name. */
    public List<AppSetting> getAppSettings() {
        List<AppSetting> settings = new ArrayList<>();
        for (Map.Entry<String, ?> entry : new TreeMap<>(PreferenceManager.getDefaultSharedPreferences(this).getAll()).entrySet()) {
            settings.add(new AppSetting(entry.getKey(), String.valueOf(entry.getValue())));
        }
        return settings;
    }

    public String getShareSubject() {
        return getString(R.string.share_mail_title);
    }

    public String getFacebookShareInfo() {
        return getString(R.string.share_mail_body);
    }
}
