/*
 * A TextView that looks and acts like a link. After normal drawing, it strokes a dashed line under
 * each laid-out text line in the current text color. It handles touches itself: it shows a
 * highlight background while pressed and calls the click listener when the finger is released
 * inside the view.
 */
package ch.garmevio.battery.core.notifications;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import ch.garmevio.common.tools.Tools;

public class DottedTextView extends TextView {

    private Paint paint;
    private Rect textBounds;

    public DottedTextView(Context context, AttributeSet attrs, String text) {
        super(context, attrs);
        initPaint();
    }

    public DottedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public DottedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    /**
     * Only the fixed stroke style is set here. Size, color and dash pattern are set in onDraw
     * because text size and color can change after construction.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        textBounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setTextSize(getTextSize());
        paint.setColor(getCurrentTextColor());
        // The stroke width is a tenth of the text size, and dashes and gaps are each twice that. A
        // 40 px text gives a 4 px stroke, with 8 px dashes and 8 px gaps.
        float lineWidth = getTextSize() / 10;
        paint.setPathEffect(new DashPathEffect(new float[]{
                lineWidth * 2,
                lineWidth * 2
        }, 0));
        paint.setStrokeWidth(lineWidth);

        // For every text line
        int lines = getLineCount();
        for (int i = 0; i < lines; i++) {
            // getLineBounds returns the baseline of line i, and the underline is placed relative
            // to it.
            int y = getLineBounds(i, null);
            int start = getLayout().getLineStart(i);
            int end = getLayout().getLineEnd(i);
            // Layout offsets select the exact characters on this line, so the measured width
            // follows the line wrapping.
            String line = getText().toString().substring(start, end);

            paint.getTextBounds(line, 0, line.length(), textBounds);

            // The line sits a quarter of the text size below the baseline, for example 10 px below
            // it for a 40 px text.
            float lineY = y + (getTextSize() / 4f);
            Path path = new Path();
            path.moveTo(0, lineY);
            // The line starts at x 0 and runs 5% past the measured right edge, so a 200 px bound
            // ends at 210 px.
            path.lineTo(textBounds.right * 1.05f, lineY);

            canvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (!isEnabled()) {
            // A disabled view still consumes the touch, but shows no highlight and sends no click.
            return true;
        }

        int highlightColor;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // Before API 16 there is no getHighlightColor(): use green
            highlightColor = Color.GREEN;
        } else {
            highlightColor = getHighlightColor();
        }

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setBackgroundColor(highlightColor);
                // Returning true on ACTION_DOWN is what lets the view receive the later move and
                // up events.
                return true;
            case MotionEvent.ACTION_UP:
                setBackgroundColor(Color.TRANSPARENT);
                // A release outside the view clears the highlight without clicking.
                if (Tools.isTouchInside(motionEvent, this)) {
                    callOnClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging out of the view removes the highlight, and dragging back in restores
                // it.
                setBackgroundColor(Tools.isTouchInside(motionEvent, this) ? highlightColor : Color.TRANSPARENT);
                return true;
        }

        // Other actions are not consumed.
        return false;
    }
}
