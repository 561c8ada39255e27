/*
 * Draws one circle per page of the attached pager, filling the current page's circle. setViewPager
 * registers this view as the pager's page-change listener and reads the current item.
 * onPageSelected and setCurrentItem update mCurrentPage and redraw. onMeasure and onDraw both size
 * the row from the adapter's page count and mRadius.
 */
package com.zalmevik.client.utils.xx;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of small circles under a ViewPager, one per page, with the current page's circle filled.
 * It becomes the pager's page-change listener and passes every event on to the listener given
 * through setOnPageChangeListener, so callers must set their listener here, not on the pager.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private static final int FILL_COLOR = 0xFF3A8DDE;
	private static final int STROKE_COLOR = 0xFFAAAAAA;

	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRadius;

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		// The radius is 4 dp in pixels, e.g. 8 px at density 2; the gap and the stroke width also
		// scale with density.
		mRadius = 4 * density;
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(FILL_COLOR);
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setColor(STROKE_COLOR);
		mPaintStroke.setStrokeWidth(density);
	}

	/**
	 * Zero when no pager or adapter is attached, so onMeasure asks for padding only and onDraw
	 * draws nothing.
	 */
	private int getPageCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		// Clamps a current page left over after the adapter shrank, so a filled circle is still
		// drawn.
		if (mCurrentPage >= count) {
			mCurrentPage = count - 1;
		}
		// Circle centres are two diameters apart, and the row is centred in the padded area.
		float step = 4 * mRadius;
		// Example: 3 pages at radius 8 give step 32 and a row 2*32 + 16 = 80 px wide; left is the
		// first centre, 8 px inside the row's left edge.
		float rowWidth = (count - 1) * step + 2 * mRadius;
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float left = getPaddingLeft() + (contentWidth - rowWidth) / 2 + mRadius;
		float cy = getPaddingTop() + contentHeight / 2f;
		for (int i = 0; i < count; i++) {
			float cx = left + i * step;
			if (i == mCurrentPage) {
				canvas.drawCircle(cx, cy, mRadius, mPaintFill);
			} else {
				canvas.drawCircle(cx, cy, mRadius, mPaintStroke);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		// Each circle takes 2r plus 2r between circles, the same width as rowWidth in onDraw: 3
		// pages at r = 8 give (6 + 4) * 8 = 80, plus 1 px against truncation.
		int width = (int) (getPaddingLeft() + getPaddingRight() + (count * 2 + (count > 0 ? count - 1 : 0) * 2) * mRadius + 1);
		// Adds the stroke width so the outlined circles are not clipped at the top and bottom.
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + mPaintStroke.getStrokeWidth() + 1);
		setMeasuredDimension(sizeFor(widthMeasureSpec, width), sizeFor(heightMeasureSpec, height));
	}

	private int sizeFor(int measureSpec, int wanted) {
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		// EXACTLY takes the parent's size, AT_MOST caps the wanted size, and UNSPECIFIED takes it
		// as it is.
		if (mode == MeasureSpec.EXACTLY) {
			return size;
		}
		if (mode == MeasureSpec.AT_MOST) {
			return Math.min(wanted, size);
		}
		return wanted;
	}

	@Override
	public void setViewPager(ViewPager view) {
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			// Detaches from the previous pager so it stops sending events here.
			mViewPager.setOnPageChangeListener(null);
		}
		mViewPager = view;
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		// Moves the pager and sets the filled circle at once, without waiting for a page-selected
		// event.
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager != null) {
			mViewPager.setCurrentItem(item);
		}
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The indicator updates before forwarding, so the caller's listener sees the redraw
		// already requested.
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
