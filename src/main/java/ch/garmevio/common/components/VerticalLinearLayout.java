/*
 * Measures the layout as a box whose width is half its height, as large as fits in the size
 * offered. When the offered width is larger than half the height, height is kept and width is cut:
 * 400 by 600 gives 300 by 600. Otherwise width is kept and height follows: 200 by 600 gives 200 by
 * 400.
 */
package ch.garmevio.common.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class VerticalLinearLayout extends LinearLayout {
	
	private final double ratio = 0.5;

	public VerticalLinearLayout(Context context) {
		super(context);
	}

	public VerticalLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

		int finalWidth;
		int finalHeight;

		int widthFromHeight = (int) (parentHeight * ratio + .5);
		if (parentWidth > widthFromHeight) {
			finalWidth = widthFromHeight;
			finalHeight = parentHeight;
		} else {
			finalWidth = parentWidth;
			// Rounds up from .5 by adding .5 before the int cast.
			finalHeight = (int) (parentWidth / ratio + .5);
		}

		// Both sizes are made exact, so LinearLayout measures its children inside this fixed box.
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(finalWidth,
				MeasureSpec.EXACTLY);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(finalHeight,
				MeasureSpec.EXACTLY);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
