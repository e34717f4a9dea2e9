package app.preference;

import android.preference.PreferenceActivity;

/**
 * Base of the app's preference screens: the framework PreferenceActivity, which also hands
 * activity results on to preferences such as RingtonePreference.
 */
public class BasePreferenceActivity extends PreferenceActivity {
}
