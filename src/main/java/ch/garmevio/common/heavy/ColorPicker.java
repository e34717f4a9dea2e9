package ch.garmevio.common.heavy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ch.garmevio.common.heavy.drawable.DrawableIds;

/**
 * A colour circle: the angle around the centre gives the hue, the distance from it the saturation.
 * Positions are fractions of the view, (0.5, 0.5) being the centre; a touch moves the selector
 * and reports the colour under it.
 */
public class ColorPicker extends View {

    public interface OnColorChangedListener {
        void onColorChanged(PointF point, int color);
    }

    private final Drawable circle;
    private final Drawable selector;
    private final Paint colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PointF position = new PointF(0.5f, 0.5f);
    private OnColorChangedListener listener;

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        circle = context.getResources().getDrawable(DrawableIds.color_picker_circle_real);
        selector = context.getResources().getDrawable(DrawableIds.color_picker_selector_empty);
    }

    /** The colour at a position of the circle; points outside it take the colour at its edge. */
    public static int colorAt(PointF point) {
        double dx = point.x - 0.5, dy = 0.5 - point.y;
        float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        float saturation = (float) Math.min(1, Math.hypot(dx, dy) / 0.5);
        return Color.HSVToColor(new float[]{hue, saturation, 1f});
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setSelectorPosition(PointF point) {
        position = new PointF(point.x, point.y);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A square as wide as the space allows.
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circle.setBounds(0, 0, getWidth(), getHeight());
        circle.draw(canvas);
        float x = position.x * getWidth(), y = position.y * getHeight();
        int r = Math.max(1, getWidth() / 16);
        selector.setBounds((int) x - r, (int) y - r, (int) x + r, (int) y + r);
        selector.draw(canvas);
        colorPaint.setColor(colorAt(position));
        canvas.drawCircle(x, y, r * 0.6f, colorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0 || getHeight() == 0) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float dx = event.getX() / getWidth() - 0.5f, dy = event.getY() / getHeight() - 0.5f;
                float distance = (float) Math.hypot(dx, dy);
                // A touch outside the circle moves the selector to its edge.
                if (distance > 0.5f) {
                    dx *= 0.5f / distance;
                    dy *= 0.5f / distance;
                }
                setSelectorPosition(new PointF(0.5f + dx, 0.5f + dy));
                if (listener != null) listener.onColorChanged(new PointF(position.x, position.y), colorAt(position));
                return true;
        }
        return false;
    }
}
