package lib.common.battery.core.tests;

import android.os.SystemClock;
import android.text.format.DateUtils;

import ch.garmevio.common.tools.BatteryInfo;

/**
 * One measured step of battery use: it runs until the battery has dropped by the required amount
 * (10 %, or 50 % in extreme mode). State 1 is running, 2 paused, 3 ready to start. Only the time
 * spent running counts as its duration, on the clock that also runs in deep sleep.
 */
public abstract class BatteryTest {

    private static final float REQUIRED_CONSUMPTION = 0.1f;
    private static final float REQUIRED_CONSUMPTION_EXTREME = 0.5f;
    /** A pause longer than this spoils the measurement. */
    private static final long MAX_PAUSE_MS = 5 * 60 * 1000;
    /** Running this long without the level dropping once means the reading is of no use. */
    private static final long NO_CONSUMPTION_MS = 30 * 60 * 1000;

    private int state = 3;
    private boolean extreme;
    private boolean finished;
    private BatteryInfo batteryInfo;
    private float startLevel = -1;
    private long runStart;
    private long runTime;
    private long pauseStart;
    private long lastDropDuration;

    public abstract int getTestType();

    public int getState() {
        return state;
    }

    public void setExtreme(boolean extreme) {
        this.extreme = extreme;
    }

    public float getRequiredConsumption() {
        return extreme ? REQUIRED_CONSUMPTION_EXTREME : REQUIRED_CONSUMPTION;
    }

    public void start() {
        state = 1;
        runStart = SystemClock.elapsedRealtime();
        startLevel = batteryInfo != null ? batteryInfo.getLevel() : -1;
    }

    public void stop() {
        if (state == 1) {
            runTime += SystemClock.elapsedRealtime() - runStart;
        }
        state = 3;
    }

    public void pause() {
        if (state == 1) {
            runTime += SystemClock.elapsedRealtime() - runStart;
            pauseStart = SystemClock.elapsedRealtime();
            state = 2;
        }
    }

    public void resume() {
        if (state == 2) {
            runStart = SystemClock.elapsedRealtime();
            state = 1;
        }
    }

    /** Back to ready to start, with nothing measured; the last battery reading is kept. */
    public void reset() {
        state = 3;
        finished = false;
        startLevel = -1;
        runTime = 0;
        lastDropDuration = 0;
    }

    /**
     * Called regularly while the screen is up: marks the test finished once enough is used. Levels
     * are fractions, so 0.5 - 0.4 falls a hair short of 0.1: a ten-thousandth is allowed for that.
     */
    public void update() {
        if (state == 1 && getBatteryUsed() >= getRequiredConsumption() - 0.0001f) {
            finished = true;
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isPausedTooLong() {
        return state == 2 && SystemClock.elapsedRealtime() - pauseStart > MAX_PAUSE_MS;
    }

    public boolean hasNoConsumption() {
        return state == 1 && getDuration() - lastDropDuration > NO_CONSUMPTION_MS;
    }

    public void setBatteryInfo(BatteryInfo info) {
        float oldLevel = batteryInfo != null ? batteryInfo.getLevel() : -1;
        batteryInfo = info;
        if (state == 1 || state == 2) {
            // A test started before the first reading measures from that reading.
            if (startLevel < 0) {
                startLevel = info.getLevel();
            } else if (info.getLevel() < oldLevel) {
                lastDropDuration = getDuration();
            }
        }
    }

    /** Fraction of the battery used since the start, or -1 when not known yet. */
    public float getBatteryUsed() {
        if (startLevel < 0 || batteryInfo == null) {
            return -1;
        }
        return Math.max(0, startLevel - batteryInfo.getLevel());
    }

    public int getPlugged() {
        return batteryInfo != null ? batteryInfo.getPlugged() : 0;
    }

    /** Time spent running, in ms. */
    public long getDuration() {
        return runTime + (state == 1 ? SystemClock.elapsedRealtime() - runStart : 0);
    }

    /** Battery used per hour of running, as a fraction. */
    public float getResult() {
        long duration = getDuration();
        float used = getBatteryUsed();
        return duration > 0 && used > 0 ? used * DateUtils.HOUR_IN_MILLIS / duration : 0;
    }
}
