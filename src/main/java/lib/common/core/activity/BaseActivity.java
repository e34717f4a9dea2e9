package lib.common.core.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The app's screens share this base, which gives them the support action bar.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
