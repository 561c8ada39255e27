package com.zalmevik.client.utils.xx.httppost;

import android.os.StrictMode;

/** Turns on StrictMode: network and disk access on the main thread are detected and logged, never fatal. */
public class StrictModeUtil {
	public void doStrictMode() {
		// The thread policy covers only the calling thread, so call this on the main thread. The
		// VM policy covers the whole process.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectAll().penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll()
				.penaltyLog().build());
	}
}
