/*
 * Draws a centred row of page markers, with a gap of one cell between cells, so n pages span 2n -
 * 1 cell widths. The current page is drawn as a light circle with its 1-based number, and the
 * other pages as small grey dots. The height is fixed at one default cell of 20 dp plus vertical
 * padding. onSizeChanged derives cell size and the content rectangle from the view width and page
 * count, and setPageCount reruns it. Both onDraw and the tap mapping in onTouchEvent read that
 * rectangle and cell width, so they stay aligned.
 */
package ch.garmevio.common.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ch.garmevio.common.tools.Tools;

/**
 * View reacting to clicks and showing the page with appropriate number or small dots. You can set the total number
 * of pages and the current page.
 */
public class ViewPagerNumbers extends View {

    public interface OnPageClickedListener {
        void onPageClicked(int pageIndex);
    }

    private RectF contentRect;
    private float cellWidth;
    private float cellHeight;
    private Paint paint;

    private int pageCount;
    private int pageIndex;

    private OnPageClickedListener onPageClickedListener;

    public ViewPagerNumbers(Context context) {
        this(context, null);
    }

    public ViewPagerNumbers(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);

        paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
    }

    private float getDefaultCellSize() {
        return Tools.dpToPx(20.0F);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Sizes scale from the cell height: the circle radius is 0.4 of a cell, the dot 0.2 and
        // the digits 0.6.
        float circleRadius = cellHeight / 2.5f;
        float dotRadius = cellHeight / 5.0f;

        float fontHeight = cellHeight * 0.6f;

        float pageX;
        float pageY;
        String pageText;
        for (int i = 0; i < pageCount; i++) {
            // Page i sits in cell 2i, so the odd cells are gaps: page 2 is centred 4.5 cell widths
            // from the left edge.
            pageX = contentRect.left + cellWidth * (2 * i + 0.5f);
            pageY = contentRect.top + cellHeight * 0.5f;

            if (i == pageIndex) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xffeeeeee);
                canvas.drawCircle(pageX, pageY, circleRadius, paint);
                paint.setColor(Color.BLACK);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(fontHeight);
                Rect textBounds = new Rect();
                pageText = (i + 1) + "";
                // Only the first character is measured; half its height is added to the baseline
                // so the digits look vertically centred on the circle.
                paint.getTextBounds(pageText, 0, 1, textBounds);
                canvas.drawText(pageText, pageX, pageY + textBounds.height() / 2.f, paint);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xffb0b0b0);
                canvas.drawCircle(pageX, pageY, dotRadius, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width is taken as offered, while height is always one default cell plus padding,
        // whatever the spec mode.
        int height = Math.round(getDefaultCellSize()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        cellWidth = getDefaultCellSize();
        cellHeight = getDefaultCellSize();

        // Cells start at the default size, so 10 pages of 40 px cells need 19 cells, 760 px.
        float contentWidth = cellWidth * (2 * pageCount - 1);
        if (contentWidth > width) {
            // scale down cells if they don't fit
            cellWidth = (float) width / (2 * pageCount - 1);
            contentWidth = width;
        }

        float left = width / 2 - contentWidth / 2.f;
        float right = width / 2 + contentWidth / 2.f;
        float top = getPaddingTop();
        float bottom = height - getPaddingBottom();
        contentRect = new RectF(left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Claiming the down event makes sure the following up event is delivered to this view.
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (onPageClickedListener != null) {
                // Reverses the drawing formula: a tap 4.5 cells from the left gives (4.5 - 1) / 2
                // = 1.75, which rounds to page 2.
                int pageIndex = Math.round(((event.getX() - contentRect.left) / cellWidth - 1) / 2.f);
                onPageClickedListener.onPageClicked(pageIndex);
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnPageClickedListener(OnPageClickedListener pageClickedListener) {
        this.onPageClickedListener = pageClickedListener;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        // Runs the layout step directly with the current size, so cell width and content rectangle
        // match the new page count.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        invalidate();
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        this.invalidate();
    }
}
