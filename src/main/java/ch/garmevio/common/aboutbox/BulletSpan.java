package ch.garmevio.common.aboutbox;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

import ch.garmevio.common.tools.Tools;

/**
 * Custom BulletSpan for HTML lists
 *
 */
public class BulletSpan implements LeadingMarginSpan {
	
	private final int indent;
	private final int color;
	private final boolean useColor;
	
	// Computed Constants to allow correct drawing under HW acceleration
	private static final int bulletSize = (int)Tools.dpToPx(2);
	public static final int smallSize = (int)Tools.dpToPx(1);
	/**
	 * Shared by all instances and built on the first hardware-accelerated draw. Its radius is 1.2
	 * times bulletSize, larger than the software circle.
	 */
	private static Path circlePath = null;
	
	public BulletSpan(int indent) {
		this.indent = indent;
		this.useColor = false;
		this.color = 0;
	}
	
	@Override
	public int getLeadingMargin(boolean first) {
		// Room for the bullet: indent plus 4 dp, for example 10 dp indent gives 14 dp.
		return indent + 2 * bulletSize;
	}

	@Override
	public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
		//If draw was called on this chunk, then we need to draw the bullet
		if (((Spanned) text).getSpanStart(this) == start){
			// The paint is shared with the text, so style and color are saved here and restored
			// afterwards.
			Paint.Style style = p.getStyle();
			int oldcolor = 0;

			if(useColor){
				oldcolor = p.getColor();
				p.setColor(color);
			}

			p.setStyle(Paint.Style.FILL);

			// On a hardware canvas the cached Path is translated into place instead of using
			// drawCircle.
			if (c.isHardwareAccelerated()) {
				if (circlePath == null) {
					circlePath = new Path();
					circlePath.addCircle(0.0f, 0.0f, bulletSize * 1.2f, Path.Direction.CW);					
				}
				
				// Explicitly use the circle Path instead on drawCircle() when hardware acceleration is enabled
				c.save();
				// The bullet centre is bulletSize from x in the text direction, halfway between
				// top and bottom.
				c.translate(x + dir * bulletSize, (top + bottom) / 2.0f);
				c.drawPath(circlePath, p); 
				c.restore();
			} else {
				// Use regular drawCircle() version when no hardware acceleration is enabled
				c.drawCircle(x + dir * bulletSize, (top + bottom) / 2.0f, bulletSize, p);
			}
			
			if(useColor){
				p.setColor(oldcolor);
			}

			p.setStyle(style);
		}
	}

}
