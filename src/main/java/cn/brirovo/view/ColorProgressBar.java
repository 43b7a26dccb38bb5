/*
 * Draws a horizontal progress bar as a custom view: a gray rounded rectangle fills the measured
 * bounds, and a colored rounded fill covers `rate` percent of the width. The fill color comes from
 * `state`. A main label is centred over the bar, and an optional second label follows it at half
 * the text size. `onMeasure` stores the size that `drawCanvas` uses on every draw, and
 * `setTextSize` derives the font sizes from that height at draw time. Only the two `setText`
 * methods request a redraw, so callers of `setState`, `setRate` or `setRadius` must invalidate the
 * view themselves.
 */
package cn.brirovo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class ColorProgressBar extends View implements View.OnTouchListener,
		View.OnClickListener {

	public int height_mode;
	public int width_mode;
	public static final int STATE_INIT = 0;
	public static final int STATE_START = 1;
	public static final int STATE_PAUSE = 2;
	public static final int STATE_FINISH = 3;
	/**
	 * Defaults to 0, which is `STATE_INIT`; any value outside 0..3 hits the default branch and
	 * keeps whatever color `paintInner` last had.
	 */
	int state;
	public int height = 0;
	public int width = 0;
	public int textsize =20;
	/**
	 * Percent of the width to fill and not range-checked; for example, with width 200 and rate 50
	 * the fill's right edge is at 200*50/100 = 100.
	 */
	int rate = 100;
	public String text = "下载";
	public String text2 = "";
	/**
	 * With 0 the inner fill starts at the view origin, exactly on top of the outer rectangle's
	 * corner.
	 */
	int strokeWidth = 0;
	private Context context;
	private int radius = 5;

	public ColorProgressBar(Context context, AttributeSet attrs) {

		super(context, attrs);
		this.context = context;
		init();
	}

	public ColorProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();

	}	


	public ColorProgressBar(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public void init() {
		Log.v("test", "init");
		this.setOnClickListener(this);
		initPaint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawARGB(0, 0, 0, 0);
		drawCanvas(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		width_mode = MeasureSpec.getMode(widthMeasureSpec);
		height_mode = MeasureSpec.getMode(heightMeasureSpec);
	}

	@Override
	public String toString() {
		return "TimeView [height=" + height + ", width=" + width
				+ ", height_mode=" + height_mode + ", width_mode=" + width_mode
				+ "]";
	}

	public void onClick(View v) {
		
	}

	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	private void initPaint() {
		paintStroke = new Paint();
		paintStroke.setColor(Color.GRAY);
		paintInner = new Paint();
		paintText = new TextPaint();
		paintText2 = new TextPaint();
		// `init` runs from the constructor before any measure pass, so `height` is still 0 here;
		// the real size is set again by `setTextSize` on each draw.
		paintText.setTextSize((height-strokeWidth)/3*2);
		paintText.setColor(Color.WHITE);
		paintText2.setColor(Color.WHITE);
	}

	public Paint paintStroke;
	public Paint paintInner;
	public TextPaint paintText;
	public Paint paintText2;

	public void drawCanvas(Canvas canvas) {
		RectF outerRect = new RectF(0, 0, width, height);
		canvas.drawRoundRect(outerRect, radius,radius, paintStroke);

		// `STATE_INIT` and `STATE_FINISH` use the same green.
		switch (state) {
		case STATE_INIT:
			paintInner.setColor(Color.rgb(124, 204, 86));
			break;
		case STATE_START:
			paintInner.setColor(Color.rgb(56, 186, 230));
			break;
		case STATE_PAUSE:
			paintInner.setColor(Color.rgb(235, 182, 90));
			break;
		case STATE_FINISH:
			paintInner.setColor(Color.rgb(124, 204, 86));
			break;
		default:
			break;
		}
		// Integer arithmetic on the measured height: height 60 with strokeWidth 0 gives 60/3*2 =
		// 40 for the main text and 20 for the second.
		setTextSize();
		// Integer division truncates the right edge; width 250 at rate 33 gives 8250/100 = 82.
		RectF Rect = new RectF(strokeWidth, strokeWidth, (width * rate / 100),
				height);
		canvas.drawRoundRect(Rect, radius, radius, paintInner);

		// x centres the measured text width; y is the baseline, placed halfway between the bottom
		// and the scaled ascent so the glyphs sit near the vertical middle.
		canvas.drawText(text, (width - getTextWidth(text, paintText)) / 2,
				(height + getTextHeight(paintText)) / 2, paintText);
		if (""!= text2) {
			// The second string starts at the right edge of the main text, because its x is the
			// main text's centred start plus that text's width.
			canvas.drawText(text2, (width - getTextWidth(text,paintText)) / 2+getTextWidth(text, paintText), (height + getTextHeight(paintText)) / 2, paintText2);
		}

	}

	/**
	 * Only stores the value; the color change shows on the next redraw.
	 */
	public void setState(int state) {
		this.state = state;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}
	
	public int getRate(){
		return rate;
		
	}

	public void setText(String text) {
		this.text = text;
		this.text2 = "";
		// `postInvalidate` queues a redraw and may be called from a worker thread as well as the
		// UI thread.
		postInvalidate();
	}
	
	public void setText(String text1,String text2) {
		this.text = text1;
		this.text2 = text2;
		postInvalidate();
	}
	
	public void setRadius(int radius) {
		this.radius = radius;
	}
	
	
	public void setTextSize() {
		paintText.setTextSize((height-strokeWidth)/3*2);
		paintText2.setTextSize((height-strokeWidth)/3);
	}

	public float getTextWidth(String string, TextPaint paint) {
		
		return Layout.getDesiredWidth(string, paint);
	}
	
	public float getTextHeight(TextPaint paint) {

		// The font's `top` is negative (above the baseline), so negating it yields a positive
		// ascent, which is then scaled down by 1.5.
		return -paint.getFontMetrics().top/1.5f;
	}
}
