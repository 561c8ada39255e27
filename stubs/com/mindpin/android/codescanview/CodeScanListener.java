/*
 * Stand-in for the mindpin android-code-scan-view library: CodeScanListener, the callbacks of
 * CodeScanView.
 */
package com.mindpin.android.codescanview;

public interface CodeScanListener {

	void on_code_read(String result);

	void on_code_not_read();

	void camera_not_found();
}
