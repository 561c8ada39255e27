/*
 * Builds a wave figure with amplitude 60 and wavelength 100, places its points on a separate
 * thread, then raises the point and draws the figure on an offscreen 480 by 480 bitmap.
 */
package com.zalmevik.client.ui.xx;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zalmevik.client.AppTestSupport;

public class HLWaveFormFigureTest extends AppTestSupport {

	/** A wave higher than its first point (48.75) turns upwards, takes a new point and draws. */
	@Test
	public void aHighWaveIsBuiltAndDrawn() throws InterruptedException {
		HLWaveFormFigure wave = new HLWaveFormFigure(RuntimeEnvironment.getApplication(), null);
		wave.setAmplitudeAndWavelength(60, 100);
		// The points are built on a daemon thread joined for at most five seconds, so a build loop
		// that never ends fails the assertion instead of hanging the run.
		Thread build = new Thread(wave::generateOriginalPoints);
		build.setDaemon(true);
		build.start();
		build.join(5000);
		assertFalse("the points are never all placed", build.isAlive());
		wave.setPointY(1);
		// Runs the pending main-looper work before drawing.
		idle();
		wave.draw(new Canvas(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888)));
	}
}
