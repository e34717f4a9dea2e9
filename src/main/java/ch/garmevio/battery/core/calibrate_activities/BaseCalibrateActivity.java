/*
 * Runs a battery test inside an activity. Subclasses supply the test, its content view and whether
 * it is interactive or automatic, and this class drives the test's lifecycle, wake locks,
 * start/stop buttons and on-screen estimates. Created in onCreate, a background loop posts a tick
 * about every 250 ms. On the UI thread, each tick estimates the time left, calls update on the
 * test and refreshes the display while the activity is resumed. It also aborts a running test that
 * is plugged in (unless charging is allowed), has finished or shows no consumption. Battery
 * readings reach the test through onBatteryChanged from the monitor registered in onCreate.
 */
package ch.garmevio.battery.core.calibrate_activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.garmevio.common.tools.BatteryInfo;
import ch.garmevio.common.tools.BatteryMonitor;
import ch.garmevio.common.tools.Tools;

import com.jiu.qcdc.R;

import java.util.concurrent.TimeUnit;

import lib.common.battery.core.history.CompletedTest;
import lib.common.battery.core.history.CompletedTestsStore;
import lib.common.battery.core.tests.BatteryTest;
import lib.common.battery.core.tests.TimeEstimator;
import lib.common.battery.core.tests.TimeEstimator.Estimate;
import lib.common.battery.core.tests.TimeEstimator.Estimate.Accuracy;
import lib.common.battery.core.util.RuntimeFlags;
import lib.common.core.activity.BaseActivity;
import ui.dialog.CustomAlertDialog;

public abstract class BaseCalibrateActivity extends BaseActivity implements BatteryMonitor.BatteryListener {

    /**
     * Idle time after the last touch before checkTimeout moves an interactive running test to full
     * screen; 30 000 ms.
     */
    private static final long IDLE_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(30);
    private LinearLayout normalWindowView;
    private TextView titleView;
    private TextView batteryUsedView;
    private LinearLayout calibrateView;
    private TextView timeLeftThisLabel;
    private TextView timeLeftThisValue;
    private TextView timeLeftAllLabel;
    private TextView timeLeftAllValue;
    private Button startButton;
    private Button stopButton;
    private LinearLayout fullScreenWindowView;
    private LinearLayout calibrateViewFullScreen;

    /**
     * Wall-clock time of the last touch, seeded in onCreate and refreshed on every touch of an
     * interactive test, then compared against IDLE_TIMEOUT_MS.
     */
    private long lastTouchTime;

    /**
     * Read from the INTENT_BOOLEAN_EXTREME extra, passed to the test and used to append the 50%
     * hint to the battery-used text.
     */
    private boolean extremeMode;

    private BatteryMonitor batteryMonitor;

    // 1: normal window, 2: full screen
    private int testState = 1;

    /**
     * Partial wake lock held while a test runs; it is not reference counted, so one release frees
     * it however many times startTest or resumeTest acquired it.
     */
    private PowerManager.WakeLock stayAwakeLock;
    /**
     * Full wake lock with ACQUIRE_CAUSES_WAKEUP, released together with the partial lock in
     * releaseLocks.
     */
    private PowerManager.WakeLock wakeUpLock;

    /**
     * True between onResume and onPause; the update loop redraws the display only while it is set,
     * but keeps updating and checking the test regardless.
     */
    private boolean resumed;

    /**
     * The one live update loop; startUpdateTask stops any previous loop before replacing it.
     */
    private UpdateLoopTask updateTask;

    /**
     * Dialog actions: abortListener only aborts the test, while abortAndExitListener also finishes
     * the activity and is used from the back button.
     */
    private DialogInterface.OnClickListener abortListener = new CancelTestListener(this);
    private DialogInterface.OnClickListener abortAndExitListener = new ExitTestListener(this);

    private void bindViews() {
        normalWindowView = findViewById(R.id.mNormalWindowView);
        titleView = findViewById(R.id.mTitle);
        batteryUsedView = findViewById(R.id.mBatteryUsed);
        calibrateView = findViewById(R.id.mForCalibrateView);
        timeLeftThisLabel = findViewById(R.id.mTimeLeftThisText);
        timeLeftThisValue = findViewById(R.id.mTimeLeftThisValue);
        timeLeftAllLabel = findViewById(R.id.mTimeLeftAllText);
        timeLeftAllValue = findViewById(R.id.mTimeLeftAllValue);
        startButton = findViewById(R.id.mStartTest);
        stopButton = findViewById(R.id.mStopTest);
        fullScreenWindowView = findViewById(R.id.mFullScreenWindowView);
        calibrateViewFullScreen = findViewById(R.id.mForCalibrateView_FullScreen);
    }

    /**
     * Both locks stay null if the PowerManager service is unavailable, which is why every acquire
     * and release checks for null.
     */
    private void initWakeLocks() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (powerManager != null) {
            stayAwakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "BaseCalibrateActivity.mLockStayAwake");
            stayAwakeLock.setReferenceCounted(false);

            wakeUpLock = powerManager
                    .newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                            "BaseCalibrateActivity.mLockWakeUp");
            wakeUpLock.setReferenceCounted(false);
        }
    }

    /**
     * Pauses a running non-automatic test when the activity leaves the foreground and drops the
     * locks; onResume later either resumes or aborts it.
     */
    private void suspendCalibration() {
        getTest().pause();
        updateButtons();
        releaseLocks();
    }

    private void releaseScreenLock() {
        if (stayAwakeLock != null) {
            stayAwakeLock.release();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void releaseWakeUpLock() {
        if (wakeUpLock != null) {
            wakeUpLock.release();
        }
    }

    /**
     * Stores the test in the history with its type, result, duration and the current time, plus a
     * flag set to 1 only in debug mode, then returns RESULT_OK to the caller and closes.
     */
    private void saveResultAndFinish() {
        CompletedTestsStore completedTestsManager = CompletedTestsStore.getInstance(this);
        BatteryTest test = getTest();
        completedTestsManager
                .add(new CompletedTest(test.getTestType(), test.getResult(), test.getDuration(), System.currentTimeMillis(), false, RuntimeFlags.isDebugMode() ? 1 : 0));
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void releaseLocks() {
        releaseScreenLock();
        releaseWakeUpLock();
    }

    /**
     * Automatic tests hold only the partial wake lock; the others also keep the screen on through
     * the window flag.
     */
    private void updateScreenLock() {
        acquireScreenLock(!isAutomatic());
    }

    // Test state 1: running, 2: paused, 3: ready to start
    private void updateButtons() {
        // Running shows only Stop and ready shows only Start; paused or any other state hides
        // both.
        switch (getTest().getState()) {
            case 1:
                startButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                startButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.GONE);
                break;
            default:
                startButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Stopping first keeps at most one loop alive, and the thread-pool executor keeps the loop
     * from blocking other AsyncTasks on the default serial executor.
     */
    private void startUpdateTask() {
        stopUpdateTask();
        updateTask = new UpdateLoopTask();
        updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reset before start so a fresh run carries over no figures from an earlier one; the buttons
     * and locks then follow the new running state.
     */
    private void startTest() {
        getTest().reset();
        getTest().start();
        updateButtons();
        updateScreenLock();
    }

    /**
     * Only sets the loop's flag, so the loop exits after its current sleep; a tick already posted
     * may still be delivered.
     */
    private void stopUpdateTask() {
        if (updateTask != null) {
            updateTask.stop();
            updateTask = null;
        }
    }

    /**
     * Called on each tick while the test runs. Once an interactive test has seen no touch for over
     * 30 s, it switches to full screen; the state check avoids redoing the view move on every
     * tick.
     */
    private void checkTimeout() {
        if (isInteractive() && System.currentTimeMillis() - lastTouchTime > IDLE_TIMEOUT_MS
                && getTestState() != 2) {
            setTestState(2);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches are tracked only for interactive tests, and the event is always passed on to
        // super afterwards.
        if (isInteractive()) {
            lastTouchTime = System.currentTimeMillis();
            // On finger up, a tap inside the content area of the normal window switches to full
            // screen, and any tap in full screen switches back.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                switch (getTestState()) {
                    case 1:
                        // Content bounds in window coordinates, compared against the event's x and
                        // y; for example, a view at (0, 200) sized 720x600 accepts y from 200 up
                        // to 799.
                        int screenLocation[] = new int[2];
                        calibrateView.getLocationInWindow(screenLocation);
                        if (event.getX() >= screenLocation[0] && event.getY() >= screenLocation[1]
                                && event.getX() < screenLocation[0] + calibrateView.getWidth()
                                && event.getY() < screenLocation[1] + calibrateView.getHeight()) {
                            setTestState(2);
                        }
                        break;
                    case 2:
                        setTestState(1);
                        break;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Display mode, not the test's own state: 1 is the normal window and 2 is full screen.
     */
    protected int getTestState() {
        return testState;
    }

    /**
     * Resumes a paused test and reacquires the locks that suspendCalibration dropped.
     */
    protected void resumeTest() {
        getTest().resume();
        updateButtons();
        updateScreenLock();
    }

    /**
     * Stops the test. If it reached its goal, the result is saved and finish is requested, but the
     * code below still runs, so the test always ends reset to ready with buttons updated and locks
     * released.
     */
    protected void abortTest() {
        getTest().stop();
        if (getTest().isFinished()) {
            saveResultAndFinish();
        }
        getTest().reset();
        updateButtons();
        releaseLocks();
    }

    @Override
    public void onBackPressed() {
        // Leaving directly is allowed only when the test is ready to start; otherwise the abort
        // dialog asks first and exits on confirmation.
        if (getTest().getState() == 3) {
            super.onBackPressed();
        } else {
            showAbortDialog(true);
        }
    }

    public void onClickStart(View v) {
        startTest();
    }

    public void onClickStop(View v) {
        showAbortDialog(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_calibrate_activity);

        bindViews();

        // With both step extras set, the title gets a prefix, e.g. step 2 of 5 gives "2/5 - "
        // before the test title; if either is 0, the title stays plain.
        String title = getTestTitle();
        int stepNumber = getIntent().getIntExtra("INTENT_INT_STEP_NUMBER", 0);
        int stepCount = getIntent().getIntExtra("INTENT_INT_STEP_COUNT", 0);
        if (stepNumber != 0 && stepCount != 0) {
            title = stepNumber + "/" + stepCount + " - " + title;
        }
        titleView.setText(title);

        // The subclass view starts in the normal container; setTestState later moves it between
        // the two containers.
        calibrateView.addView(createContentView());

        initWakeLocks();
        // These flags let the window show over the lock screen and turn the display on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setScreenBrightness(0.65);
        // Autostart applies only to a test that is ready, and the extra is then cleared on the
        // intent so reading it again does not restart the test.
        if (getIntent().getBooleanExtra("INTENT_BOOLEAN_AUTOSTART", false) && getTest()
                .getState() == 3) {
            startTest();
            getIntent().putExtra("INTENT_BOOLEAN_AUTOSTART", false);
        }

        extremeMode = getIntent().getBooleanExtra("INTENT_BOOLEAN_EXTREME", false);
        getTest().setExtreme(extremeMode);
        if (extremeMode) {
            Tools.showLongToast(
                    "Test was started in EXTREME mode. It requires 50% battery consumption.");
        }

        // Starts the idle clock so the full-screen timeout counts from creation.
        lastTouchTime = System.currentTimeMillis();

        startUpdateTask();

        // Battery updates are forwarded to the test through onBatteryChanged until onDestroy
        // unregisters.
        batteryMonitor = new BatteryMonitor();
        batteryMonitor.register(this, this);
    }

    @Override
    public void onDestroy() {
        // The loop is stopped before the locks are released so no further tick acts on the test.
        stopUpdateTask();
        // An automatic test keeps its locks through onPause; nothing drives it once destroyed.
        releaseLocks();
        batteryMonitor.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a running non-automatic test is paused; an automatic one keeps running with its
        // locks while the activity is hidden.
        if (!isAutomatic() && getTest().getState() == 1) {
            suspendCalibration();
        }
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A test paused by onPause resumes only if the test says the pause was short enough;
        // otherwise it is aborted and the user is told why.
        if (getTest().getState() == 2) {
            if (!getTest().isPausedTooLong()) {
                resumeTest();
            } else {
                abortTest();
                Tools.showMessageBox(this, getString(R.string.error_abort_long_pause));
            }
        }
        updateButtons();
        resumed = true;
    }

    /**
     * exitAfter picks the listener that also finishes the activity; the resume button passes no
     * listener of its own.
     */
    private void showAbortDialog(boolean exitAfter) {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
        builder.setTitle(R.string.abort_test_warning_text, false);
        builder.addButton(R.string.abort_test, exitAfter ? abortAndExitListener : abortListener);
        builder.addButton(R.string.resume_test, null);
        builder.create().show();
    }

    private void setScreenBrightness(double brightness) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = (float) brightness;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onBatteryChanged(BatteryInfo info) {
        getTest().setBatteryInfo(info);
    }

    /**
     * Fills the time-left fields from the estimate; the all-steps row is hidden when no step count
     * was given.
     */
    private void showTimeLeft(Estimate result) {
        int stepCount = getIntent().getIntExtra("INTENT_INT_STEP_COUNT", 0);
        int stepNumber = getIntent().getIntExtra("INTENT_INT_STEP_NUMBER", 0);

        boolean singleTest = stepCount == 0;
        boolean readyToStart = getTest().getState() == 3;

        timeLeftAllLabel.setVisibility(singleTest ? View.GONE : View.VISIBLE);
        timeLeftAllValue.setVisibility(singleTest ? View.GONE : View.VISIBLE);

        // A test that is ready to start, or a missing estimate, shows "---" in both fields.
        if (!readyToStart && result != null) {
            long remainingTime = 0;

            // A negative remaining time means there is no figure. Exact accuracy then shows under
            // one minute, other accuracies show an ellipsis, and the total uses 0 for this step.
            if (result.remaining >= 0) {
                timeLeftThisValue.setText(formatDuration(result.remaining, result.accuracy));
                remainingTime = result.remaining;
            } else {
                if (result.accuracy == Accuracy.EXACT) {
                    timeLeftThisValue.setText("< 1 " + getString(R.string.minutes_short));
                } else {
                    timeLeftThisValue.setText("...");
                }
            }

            if (!singleTest) {
                // Steps still to come after this one; on the last step the total simply repeats
                // this step's text.
                int stepsRemaining = stepCount - stepNumber;
                if (stepsRemaining == 0) {
                    timeLeftAllValue.setText(timeLeftThisValue.getText());
                } else {
                    // Each later step is assumed to last as long as this one in full. For example,
                    // elapsed 20 min and remaining 10 min at step 2 of 4 gives 10 + (20 + 10) × 2
                    // = 70 min.
                    long totalTime = remainingTime + (result.elapsed + remainingTime) * stepsRemaining;
                    timeLeftAllValue.setText(formatDuration(totalTime, Accuracy.LOW));
                }
            }
        } else {
            timeLeftThisValue.setText("---");
            timeLeftAllValue.setText("---");
        }
    }

    /**
     * Shows the container for the new state and moves the single content child from whichever
     * container holds it into the container matching that state.
     */
    protected void setTestState(int state) {
        testState = state;
        normalWindowView.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        fullScreenWindowView.setVisibility(state == 2 ? View.VISIBLE : View.GONE);

        View mainView = null;
        if (calibrateView.getChildCount() > 0) {
            mainView = calibrateView.getChildAt(0);
            calibrateView.removeView(mainView);
        }
        if (calibrateViewFullScreen.getChildCount() > 0) {
            mainView = calibrateViewFullScreen.getChildAt(0);
            calibrateViewFullScreen.removeView(mainView);
        }
        if (mainView != null) {
            if (state == 1) {
                calibrateView.addView(mainView);
            }
            if (state == 2) {
                calibrateViewFullScreen.addView(mainView);
            }
        }
    }

    /**
     * Interactive tests track touches for the full-screen toggle and the idle timeout.
     */
    protected abstract boolean isInteractive();

    /**
     * Automatic tests keep running through onPause and do not keep the screen on.
     */
    protected abstract boolean isAutomatic();

    /**
     * Called on every tick and in every lifecycle step, and all test state lives in the returned
     * object, so it needs to return the same instance each time.
     */
    protected abstract BatteryTest getTest();

    protected abstract String getTestTitle();

    /**
     * Called on the UI thread about every 250 ms while resumed, after the battery-used text and
     * before the time estimate.
     */
    protected abstract void updateProgress();

    /**
     * consumed is a fraction: 0.237 rounds to 24 and replaces #1 in the battery_used string, while
     * a negative value blanks the field.
     */
    private void showBatteryUsed(float consumed) {
        if (consumed >= 0) {
            int consumedInt = Math.round(consumed * 100);
            String consumeText = getString(R.string.battery_used)
                    .replace("#1", consumedInt + "");
            if (extremeMode) {
                consumeText += " (extreme.: req. 50%)";
            }
            batteryUsedView.setText(consumeText);
        } else {
            batteryUsedView.setText(" ");
        }
    }

    /**
     * LOW accuracy rounds to the nearest half hour: 5 400 000 ms gives roundedHours 3, shown as
     * "1.5", and 7 200 000 ms gives 4, shown as "2". Under one hour, LOW shows minutes and EXACT
     * shows minutes and seconds; from one hour on, EXACT shows hours, minutes and seconds.
     */
    private String formatDuration(long duration, Accuracy accuracy) {
        boolean hours = duration >= TimeUnit.HOURS.toMillis(1);
        int roundedHours = Math.round(((float) duration) / TimeUnit.HOURS.toMillis(1) * 2);
        String roundedHoursDigits =
                roundedHours % 2 == 0 ? (roundedHours / 2) + "" : ((float) roundedHours / 2) + "";
        switch (accuracy) {
            case LOW:
                return hours ? Tools.joinForLocale(new String[]{roundedHoursDigits, " ", getString(R.string.hours)})
                        : Tools.formatMinutes(duration);
            case EXACT:
                return hours ? Tools.formatDurationHms(duration) : Tools.formatMinutesSeconds(duration);
            default:
                return "";
        }
    }

    private void updateDisplay(Estimate result) {
        showBatteryUsed(getTest().getBatteryUsed());
        updateProgress();
        showTimeLeft(result);
    }

    /**
     * Always takes the partial lock; keepScreenOn additionally sets the window flag.
     */
    private void acquireScreenLock(boolean keepScreenOn) {
        if (stayAwakeLock != null) {
            stayAwakeLock.acquire();
        }
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    protected abstract View createContentView();

    /**
     * Used only for timing: the background thread sleeps 250 ms between ticks, and all test work
     * happens in onProgressUpdate on the UI thread.
     */
    private class UpdateLoopTask extends AsyncTask<Void, Void, Void> {

        /**
         * volatile so the stop set on the UI thread is seen by the loop thread.
         */
        private volatile boolean stopped;

        @Override
        protected Void doInBackground(Void... params) {
            while (!stopped) {
                publishProgress();
                try {
                    Thread.sleep(250);
                } catch (Exception e) {
                    //Ignore.
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... param) {
            // The estimate is taken before update, so it describes the test as it stood before
            // this tick.
            Estimate result = TimeEstimator.estimate(BaseCalibrateActivity.this, getTest());

            getTest().update();
            if (resumed) {
                updateDisplay(result);
            }
            // Checks run only while the test is running. Charging aborts unless allowed, a
            // finished test is aborted so its result is saved, and a test with no consumption is
            // aborted with a message.
            if (getTest().getState() == 1) {
                if (getTest().getPlugged() != 0 && !RuntimeFlags.isChargingAllowed()) {
                    abortTest();
                    Tools.showMessageBox(BaseCalibrateActivity.this,
                            getString(R.string.error_abort_plugged));
                }
                if (getTest().isFinished()) {
                    abortTest();
                } else if (getTest().hasNoConsumption()) {
                    abortTest();
                    Tools.showMessageBox(BaseCalibrateActivity.this,
                            getString(R.string.error_abort_no_consumption));
                }
                checkTimeout();
            }
        }

        public void stop() {
            stopped = true;
        }
    }
}
