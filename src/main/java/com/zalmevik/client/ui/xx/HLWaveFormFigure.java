/*
 * Draws a scrolling waveform as three stacked polylines around a horizontal baseline.
 * generateOriginalPoints seeds m_WaveformFigure with zigzag key points. Each setPointY posts a
 * message whose handler calls addPoint. addPoint drops the two oldest key points, shifts the rest
 * left and appends a peak and a trough. It then rebuilds m_AnchorPoints by joining consecutive key
 * points with half-cosine curves and invalidates the view. onDraw reads only m_AnchorPoints, so
 * nothing is drawn until the first setPointY has been handled.
 */
package com.zalmevik.client.ui.xx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.zalmevik.client.ui.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class HLWaveFormFigure extends View {

	private static final String TAG = "HLWaveFormFigure";

	private Paint m_Paint = null;
	private Paint m_Paint_mid = null;
	private Paint m_Paint_low = null;

	private static final int AMPLITUDE_HIGH = 10;
	private static final int HEIGHT_BASELINE = 100;
	private static final int WAVELENGTH = 100;
	private static final int HILL_SEGMENT_WIDTH = 10;

	private static final int PADDINGLEFT = 10;

	private int mAmplitideHigh = AMPLITUDE_HIGH;

	private int mBaselineYAxis = HEIGHT_BASELINE;
	private int mWaveLength = WAVELENGTH;
	private int mPaddingleft = PADDINGLEFT;

	/**
	 * Key points spaced one wavelength apart along x; generateAnchorPoints reads indices up to
	 * mMaxKeyPoints - 1, so the list must hold at least that many.
	 */
	private ArrayList<PointF> m_WaveformFigure = new ArrayList<PointF>();

	private ArrayList<PointF> m_AnchorPoints = new ArrayList<PointF>();

	private int mMaxKeyPoints = MAXPOINTSCOUNT;

	private static final int MAXPOINTSCOUNT = 10;

	public HLWaveFormFigure(Context context, AttributeSet attrs) {
		super(context, attrs);

		m_Paint = new Paint();
		m_Paint.setColor(getResources().getColor(R.color.seekbar_progress_blue));
		m_Paint.setStrokeWidth(4);
		m_Paint.setAntiAlias(true);

		m_Paint_mid = new Paint();
		m_Paint_mid.setColor(getResources().getColor(R.color.seekbar_progress_blue));
		m_Paint_mid.setAlpha(10);
		m_Paint_mid.setStrokeWidth(4);
		m_Paint_mid.setAntiAlias(true);

		m_Paint_low = new Paint();
		m_Paint_low.setColor(getResources().getColor(R.color.seekbar_progress_blue));
		m_Paint_mid.setAlpha(30);
		m_Paint_low.setStrokeWidth(4);
		m_Paint_low.setAntiAlias(true);


		// With no bits cleared and these two set, every paint drawn through the canvas gets
		// anti-aliasing and bitmap filtering.
		mDrawFilter = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	}

	private DrawFilter mDrawFilter;

	@Override
	protected void onDraw(Canvas canvas) {
		Log.i(TAG, "onDraw");


		canvas.save();
		canvas.setDrawFilter(mDrawFilter);
		super.onDraw(canvas);


		int count = m_AnchorPoints.size();

		if (count > 0) {
			Log.i(TAG, "anchor points count is: " + count);
		}

		for (int i = 0; i < count - 1; i++) {
			PointF pt0 = m_AnchorPoints.get(i);
			PointF pt1 = m_AnchorPoints.get(i + 1);

			// Each segment is drawn three times, with its y offset at full, half and one-fifth
			// size; y = 30 on baseline 100 lands at 130, 115 and 106.
			canvas.drawLine(pt0.x, mBaselineYAxis + pt0.y, pt1.x, mBaselineYAxis + pt1.y,
					m_Paint);
			canvas.drawLine(pt0.x, mBaselineYAxis + pt0.y / 2, pt1.x, mBaselineYAxis
					+ pt1.y / 2, m_Paint_mid);
			canvas.drawLine(pt0.x, mBaselineYAxis + pt0.y / 5, pt1.x, mBaselineYAxis
					+ pt1.y / 5, m_Paint_low);
		}

		canvas.restore();
	}

	/**
	 * Appends mMaxKeyPoints points without clearing the list, after the setters have run. With the
	 * defaults it yields (-100, 100), (0, 48.75), (100, 38.75), (200, 48.75) and so on, because dy
	 * flips on every pass.
	 */
	public void generateOriginalPoints() {

		float minDX = (float) mWaveLength;
		float minDY = mAmplitideHigh * 1;

		float x = -minDX;
		float y = mBaselineYAxis;

		float dy = 1;

		float top = 0;
		float bottom = 0;

		for (int i = 0; i < mMaxKeyPoints; i++) {

			Log.i(TAG, "x: " + x + " Y: " + y);

			m_WaveformFigure.add(new PointF(x, y));

			if (i == 0) {

				x = 0;
				y = 48.75f;
			} else {

				x += minDX;

				// A step that leaves the bounds goes the other way; if neither fits, it stays out.
				float ny = y;
				for (int tries = 0; tries < 2; tries++) {
					ny = y + minDY * dy;

					if ((ny < (480f - top)) && (ny > bottom)) {
						break;
					}
					dy *= -1;
				}
				y = ny;

			}

			dy *= -1;
		}


	}

	/**
	 * Each pair of key points becomes a half cosine that runs from the start y (cos 0 = 1) to the
	 * end y (cos pi = -1). The start point is also added once before the loop. Consecutive x
	 * values must be at least HILL_SEGMENT_WIDTH apart, or hSegments is 0.
	 */
	private void generateAnchorPoints() {

		m_AnchorPoints.clear();

		for (int i = 1; i < mMaxKeyPoints; i++) {


			PointF startPoint = m_WaveformFigure.get(i - 1);
			PointF endPoint = m_WaveformFigure.get(i);

			// The segment count is the x distance divided by HILL_SEGMENT_WIDTH. A wavelength of 100
			// gives 10 segments, with dx = 10 and da = pi/10.
			double hSegments = Math.floor((endPoint.x - startPoint.x) / (double) HILL_SEGMENT_WIDTH);
			float dx = (endPoint.x - startPoint.x) / (float) hSegments;
			float da = (float) (Math.PI / hSegments);
			float ymid = (startPoint.y + endPoint.y) / 2;
			float ampl = (startPoint.y - endPoint.y) / 2;


			PointF itemF = new PointF();

			itemF.set(startPoint.x + mPaddingleft, startPoint.y);
			m_AnchorPoints.add(itemF);


			for (int j = 0; j < (hSegments + 1); j++) {

				PointF iteF = new PointF();


				iteF.set(startPoint.x + mPaddingleft + (j * dx), (float) (ymid + ampl
						* Math.cos(j * da)));
				m_AnchorPoints.add(iteF);

			}
		}

	}

	/**
	 * Needs at least three key points. With ten points at x -100 to 800, the eight that are kept
	 * (100 to 800) shift to -100 to 600, and the new pair lands at 700 and 800, so the x range
	 * stays the same. With y_axis 3 and amplitude 10, the new y values are 30 and -30.
	 */
	private void addPoint(float y_axis, int amplitude) {

		float minDX = (float) mWaveLength;
		float minDY = 0;

		float x = 0;
		float y = 0;

		int count = m_WaveformFigure.size();

		// drop the two oldest points and shift the rest left by two wavelengths
		List<PointF> tArrayList = m_WaveformFigure.subList(2, count);
		ArrayList<PointF> t_WaveformFigure = new ArrayList<PointF>(tArrayList);

		for (int i = 0; i < count - 2; i++) {

			// The copy holds the same PointF objects, so this shifts them in place before
			// m_WaveformFigure is refilled.
			t_WaveformFigure.get(i).x += -2 * minDX;
		}

		x = t_WaveformFigure.get(count - 3).x + minDX;
		y = minDY + amplitude * y_axis;
		Log.i(TAG, "add1 x: " + x + " Y: " + y);
		t_WaveformFigure.add(new PointF(x, y));

		x = t_WaveformFigure.get(count - 2).x + minDX;
		y = minDY - amplitude * y_axis;
		Log.i(TAG, "add2 x: " + x + " Y: " + y);
		t_WaveformFigure.add(new PointF(x, y));

		m_WaveformFigure.clear();
		m_WaveformFigure.addAll(t_WaveformFigure);

		generateAnchorPoints();

		invalidate();

	}


	/**
	 * Built without a Looper argument, so messages run on the thread that created the view;
	 * addPoint and invalidate run there no matter which thread calls setPointY.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			Log.d(TAG, "mHandler  hl=====>" + mHandler);

			switch (msg.what) {
			case 0:
				Log.i(TAG, "handle message 0");
				addPoint(msg.arg1, mAmplitideHigh);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Call before generateOriginalPoints, since this count sets both how many key points are
	 * created and how many are read.
	 */
	public void setBreakPointCount(int count) {
		mMaxKeyPoints = count;
	}

	public void setAmplitudeAndWavelength(int amp, int wavelength) {
		mAmplitideHigh = amp;
		mWaveLength = wavelength;
	}

	public void setYBaseline(int y) {
		mBaselineYAxis = y;
	}

	public void setPaddingLeftPX(int px) {
		mPaddingleft = px;
	}

	public void setPointY(final int y) {

		Message msg = mHandler.obtainMessage(0);
		msg.arg1 = y;
		mHandler.sendMessage(msg);
	}

}
