/*
 * Launches the app's launcher activity under Robolectric, then does by hand what the device would
 * do next: it creates each service that was asked to start, runs the main looper for three seconds
 * of virtual time, and opens one activity started in that time. It then prints the visible text of
 * whichever screen it ends on.
 */
package com.zalmevik.client;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmevik.stubs.AfterSaleServer;
import com.zalmevik.stubs.FoodCloudServer;
import com.zalmevik.stubs.UpdateServer;

/**
 * The start command (README): boots the app from the manifest's launcher under Robolectric with
 * the stand-in servers up, creates the services it starts, lets the splash play and prints the
 * screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The servers start before any screen is built, so they are already up when the first
		// activity and its services are created.
		FoodCloudServer.start();
		AfterSaleServer.start();
		UpdateServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = launch(launch);
		Intent next;
		// Robolectric only records startService calls, so this loop creates each recorded service.
		// Services they start in turn are picked up until the queue is empty.
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			Robolectric.buildService(Class.forName(next.getComponent().getClassName())
					.asSubclass(android.app.Service.class), next).create();
		}
		// Runs delayed posts due within three virtual seconds; at most one activity started
		// meanwhile is followed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		if ((next = shadowOf(app).getNextStartedActivity()) != null) {
			screen = launch(next);
		}
		System.out.println("== " + screen.getClass().getName());
		print(screen.getWindow().getDecorView());
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	/**
	 * Walks only VISIBLE views, so a hidden group hides its whole subtree. For example, an empty
	 * EditText with hint Password prints "[field] (Password)".
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		} else if (view instanceof TextView) {
			TextView text = (TextView) view;
			String kind = view instanceof EditText ? "field" : view instanceof CompoundButton ? "check"
					: view instanceof Button ? "button" : view.isClickable() ? "link" : "text";
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text.getHint() != null ? "(" + text.getHint() + ")" : "";
			if (shown.length() > 0) {
				System.out.println("[" + kind + "] " + shown);
			}
		}
	}
}
