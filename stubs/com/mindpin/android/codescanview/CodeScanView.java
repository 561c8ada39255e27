/*
 * Stand-in for the mindpin android-code-scan-view library: CodeScanView, a camera preview that
 * reads bar codes. There is no camera here: start_preview() tells the listener camera_not_found(),
 * stop_preview() has nothing to stop, and no code is ever read.
 */
package com.mindpin.android.codescanview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CodeScanView extends FrameLayout {

	private CodeScanListener listener;

	public CodeScanView(Context context) {
		super(context);
	}

	public CodeScanView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void set_code_scan_listener(CodeScanListener listener) {
		this.listener = listener;
	}

	public void start_preview() {
		if (listener != null) {
			listener.camera_not_found();
		}
	}

	public void stop_preview() {
	}
}
