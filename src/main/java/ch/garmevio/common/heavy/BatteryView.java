/*
 * Sizes and draws its drawables in onDraw from the current level, plug state and status; each
 * setter stores one value and asks for a redraw. The bubble animation is a loop inside onDraw:
 * while isBubbling holds, each draw advances frame and posts the next draw FRAME_MS later.
 * setValue ends any pause, so a pause lasts only until the next level arrives. release turns the
 * bubbles off and drops the listener.
 */
package ch.garmevio.common.heavy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ch.garmevio.common.heavy.drawables.DrawableResources;
import common.core.ui.scheme.ColorScheme;

/**
 * A battery standing upright: its liquid fills it to the level in the colour the scheme gives
 * that level. A plug shows while the device is plugged, and bubbles rise while it charges. In
 * change-by-hand mode a touch sets the level.
 */
public class BatteryView extends View {

    public interface OnChangeListener {
        void onChange(float value);
    }

    private static final int BUBBLE_COUNT = 5;
    private static final long FRAME_MS = 50;

    private final Drawable body, liquid, cap, bubble, outlet;
    private final Rect bodyRect = new Rect();
    private float value;
    private int plugged;
    private int status = BatteryManager.BATTERY_STATUS_UNKNOWN;
    private boolean bubbles;
    private boolean paused;
    private boolean changeByHand;
    private ColorScheme colorScheme;
    private OnChangeListener listener;
    /**
     * Counts the animated draws; each draw moves every bubble up 3 px, about 60 px a second at
     * FRAME_MS.
     */
    private int frame;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // mutate gives this view its own drawable state, so the colour filter set on the liquid
        // does not reach other users of the same resource.
        body = context.getResources().getDrawable(DrawableResources.battery_empty_top_bottom).mutate();
        liquid = context.getResources().getDrawable(DrawableResources.battery_liquid_top_bottom).mutate();
        cap = context.getResources().getDrawable(DrawableResources.battery_metal_top).mutate();
        bubble = context.getResources().getDrawable(DrawableResources.for_battery_bubble).mutate();
        outlet = context.getResources().getDrawable(DrawableResources.for_battery_outlet).mutate();
    }

    /** Level 0..1. */
    public void setValue(float value) {
        // Out-of-range levels are clamped: 1.3 becomes 1 and -0.2 becomes 0.
        this.value = Math.max(0f, Math.min(1f, value));
        paused = false;
        invalidate();
    }

    public float getValue() {
        return value;
    }

    /** BatteryManager.BATTERY_PLUGGED_*, 0 on battery. */
    public void setDevicePlugged(int plugged) {
        this.plugged = plugged;
        invalidate();
    }

    /** BatteryManager.BATTERY_STATUS_*. */
    public void setBatteryStatus(int status) {
        this.status = status;
        invalidate();
    }

    public void setBubbles(boolean bubbles) {
        this.bubbles = bubbles;
        invalidate();
    }

    public void setColorScheme(ColorScheme colorScheme) {
        this.colorScheme = colorScheme;
        invalidate();
    }

    public void setChangeByHandMode(boolean changeByHand) {
        // No redraw is needed here, as the mode only changes how touches are handled.
        this.changeByHand = changeByHand;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    /** Stops the bubbles until the next level is set. */
    public void pause() {
        paused = true;
    }

    /** Stops drawing for good: the view is about to go. */
    public void release() {
        paused = true;
        bubbles = false;
        listener = null;
    }

    boolean isBubbling() {
        return bubbles && !paused && status == BatteryManager.BATTERY_STATUS_CHARGING;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The battery keeps a 1:2 shape, centred; the cap takes the top tenth.
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // For a 200 px wide, 300 px high view without padding: width is min(200, 150) = 150, left
        // is 25, the cap is 30 px high and the body runs from 30 to 300.
        int width = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), height / 2);
        if (width <= 0 || height <= 0) return;
        int left = (getWidth() - width) / 2;
        int top = getPaddingTop() + (height - width * 2) / 2;
        int capHeight = width / 5;
        cap.setBounds(left + width / 3, top, left + width - width / 3, top + capHeight);
        cap.draw(canvas);
        bodyRect.set(left, top + capHeight, left + width, top + width * 2);
        body.setBounds(bodyRect);
        body.draw(canvas);

        // With the body 270 px high and a level of 0.5, the liquid starts 135 px above the body's
        // bottom.
        int liquidTop = bodyRect.bottom - Math.round(bodyRect.height() * value);
        if (colorScheme != null) liquid.setColorFilter(ColorFilters.tint(colorScheme.getColor(value)));
        liquid.setBounds(bodyRect.left, liquidTop, bodyRect.right, bodyRect.bottom);
        liquid.draw(canvas);

        // Requiring some liquid keeps range above zero for the modulo below, so an empty battery
        // draws no bubbles.
        if (isBubbling() && bodyRect.bottom > liquidTop) {
            int size = Math.max(2, width / 10);
            int range = bodyRect.bottom - liquidTop;
            for (int i = 0; i < BUBBLE_COUNT; i++) {
                int x = bodyRect.left + (i * 2 + 1) * width / (BUBBLE_COUNT * 2);
                // Each bubble starts range/5 higher than the one before and climbs 3 px per frame,
                // wrapping back to the bottom once it reaches the liquid's surface.
                int y = bodyRect.bottom - ((frame * 3 + i * range / BUBBLE_COUNT) % range);
                bubble.setBounds(x - size / 2, y - size, x + size / 2, y);
                bubble.draw(canvas);
            }
            frame++;
            postInvalidateDelayed(FRAME_MS);
        }
        if (plugged != 0) {
            int size = width / 2;
            int cx = bodyRect.centerX(), cy = bodyRect.centerY();
            outlet.setBounds(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
            outlet.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before the first draw bodyRect is empty, so touches fall to the default handling instead
        // of dividing by zero.
        if (!changeByHand || bodyRect.height() == 0) return super.onTouchEvent(event);
        // A touch a quarter of the body's height above its bottom sets 0.25; touches above or
        // below the body clamp to 1 or 0.
        setValue((bodyRect.bottom - event.getY()) / bodyRect.height());
        if (listener != null) listener.onChange(value);
        return true;
    }
}
