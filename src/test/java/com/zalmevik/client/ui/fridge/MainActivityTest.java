/*
 * Checks the fridge screen as a user reaches it: Home, then the device list, then the first device
 * row. The tests cover the title, the pager pages, the cloud's foods and today's list. They also
 * cover the scan icon's install prompt when the scanner is missing, and that the screen still
 * opens when the scanner APK cannot be written to its path.
 */
package com.zalmevik.client.ui.fridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.cc.HomeActivity;
import com.zalmevik.client.ui.common.SlidFragActivity;
import com.zalmevik.client.ui.fridge.dialog.DialogInstallAPK;
import com.zalmevik.client.utils.fridge.FoodUtils;

public class MainActivityTest extends FridgeTestSupport {

	@Test
	public void openShowsTitlePagesAndTheCloudsFoodsAndList() throws Exception {
		cloudFood(1, 1, 1, 3 * 86400);
		cloudFood(13, 3, 2, 86400);
		cloudItem(19, "milk", FoodUtils.getCurrentDate(), System.currentTimeMillis(), null);
		bindFridge(BARCODE_THREE);
		// Here the screen is reached the way a user reaches it, so the devinfo extra comes from
		// the app's own intent and not from openFridge.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, R.id.rl_my_dev);
		SlidFragActivity devices = follow(SlidFragActivity.class);
		idle();
		ListView lv = (ListView) devices.findViewById(R.id.lv_edit_dev);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		idle();
		MainActivity screen = Robolectric.buildActivity(MainActivity.class, nextStartedActivity()).setup().get();
		settle();
		assertEquals(str(R.string.hassdcard), toastText()); // this phone has none for the scanner's APK
		assertEquals("Kitchen fridge", text(screen, R.id.title_text_top));
		// The pager holds three pages.
		assertEquals(3, ((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter().getCount());

		click(screen, R.id.ll_food);
		// Pork is in location 2, so the default food page shows only Apple.
		assertEquals(Arrays.asList("Apple"), foodsShown(screen));

		click(screen, R.id.ll_shoping);
		// The milk item was created today at the current time, so it is on today's list.
		assertEquals(Arrays.asList("Milk"), todayNames(screen));
	}

	@Test
	public void scanIconWithoutTheScannerOffersItsInstall() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // where the scanner's APK is put
		MainActivity screen = openFridge();
		click(screen, R.id.food_management_scanning);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt instanceof DialogInstallAPK && prompt.isShowing());
		prompt.findViewById(R.id.ok).performClick();
		Intent install = nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install intent points to a file that exists, so the APK was written out before the
		// view intent was started.
		assertTrue(new File(install.getData().getPath()).isFile());
	}

	@Test
	public void aScannerApkPathThatCannotBeWrittenStillOpensTheScreen() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Making a directory at the APK's own path means the file cannot be written there. The
		// assert makes sure this setup really took place.
		assertTrue(new File(Environment.getExternalStorageDirectory(),
				"com.zalmevik.client.ui/wochacha/wcc_hisense.apk/taken").mkdirs()); // a folder where the APK goes
		MainActivity screen = openFridge();
		// The title still shows, so the failed write does not stop the screen from opening.
		assertEquals("Kitchen fridge", text(screen, R.id.title_text_top));
	}
}
