package com.zalmevik.client.ui.fridge;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevik.client.AppTestSupport;
import com.zalmevik.client.service.SimAppliances;
import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.cc.EditDevFragment;
import com.zalmevik.client.ui.cc.HomeActivity;
import com.zalmevik.client.ui.common.DevInfo;
import com.zalmevik.client.ui.common.SlidFragActivity;
import com.zalmevik.client.ui.fridge.fragment.FoodManageFragment;
import com.zalmevik.client.utils.fridge.AESTool;
import com.zalmevik.client.utils.fridge.FoodUtils;
import com.zalmevik.client.utils.fridge.ThreadPool;
import com.zalmevik.client.utils.fridge.db.DBUtils;
import com.zalmevik.client.utils.xx.ParseDataFromDev;
import com.zalmevik.stubs.FoodCloudServer;

import net.tsz.afinal.FinalDb;

/**
 * The fridge screens' common steps: the food cloud stand-in, a logged-in user with the simulated
 * fridge bound (barcode of a three-zone model) and its status item kept as the device list keeps
 * it, the fridge screen opened with the extra the device list gives it, and waiting for the
 * screens' cloud calls (they run on the app's ThreadPool).
 */
public abstract class FridgeTestSupport extends AppTestSupport {
	protected static final String FRIDGE = "FG0000000000001";
	/** BCD-620WTGVBP: model "three" (quick-freeze, smart, holiday, custom). */
	protected static final String BARCODE_THREE = "1B0620001020ABC12345678";

	protected ActivityController<MainActivity> fridgeScreen;
	protected DevInfo fridge;

	@Before
	public void startFoodCloud() throws Exception {
		FoodCloudServer.start();
		FoodCloudServer.reset();
		SlidFragActivity.getStatusList().clear();
		// the database singletons of the process still hold the previous test's files
		Field daoMap = FinalDb.class.getDeclaredField("daoMap");
		daoMap.setAccessible(true);
		for (Object dao : ((Map<?, ?>) daoMap.get(null)).values()) {
			Field db = FinalDb.class.getDeclaredField("db");
			db.setAccessible(true);
			((SQLiteDatabase) db.get(dao)).close();
		}
		((Map<?, ?>) daoMap.get(null)).clear();
		Field dbUtils = DBUtils.class.getDeclaredField("dbUtils");
		dbUtils.setAccessible(true);
		dbUtils.set(null, null);
	}

	/** The user logged in, the fridge bound with this barcode and in the status list. */
	protected void bindFridge(String barcode) {
		registerAndLogin(USER, PASSWORD);
		SimAppliances.Appliance fg = SimAppliances.get().find(FRIDGE);
		final Bundle[] bound = new Bundle[1];
		SipService.getMyInterface().setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 10) {
					bound[0] = (Bundle) msg.obj;
				}
			}
		});
		SipService.getMyInterface().bindDev(fg.devId, fg.passwd, fg.domain);
		SipService.getMyInterface().updateBarcode(FRIDGE, barcode);
		idle();
		fridge = new DevInfo(FRIDGE, bound[0].getString("bindNickname"), barcode, fg.type, -1,
				bound[0].getString("bindDevDomain"));
	}

	/**
	 * The fridge screen as EditDevFragment.startFoodManagmentFragment opens it (after the device
	 * list has made the fridge's status item and the parser), cloud calls done.
	 */
	protected MainActivity openFridge() throws InterruptedException {
		if (fridge == null) {
			bindFridge(BARCODE_THREE);
		}
		new EditDevFragment().addStatusItem(fridge.getType(), fridge.getDevId(), fridge.getBarCode());
		SlidFragActivity.dataParseObj = ParseDataFromDev.getInstance();
		HomeActivity.mLocalLanguage = false; // as Home sets it on this English phone
		return open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("devinfo", fridge.generateJsonStr()));
	}

	protected MainActivity open(Intent intent) throws InterruptedException {
		fridgeScreen = Robolectric.buildActivity(MainActivity.class, intent).setup();
		settle();
		return fridgeScreen.get();
	}

	/** The fridge screen goes behind the screen it started last, which opens. */
	protected <T extends Activity> ActivityController<T> openChild(Class<T> screen) throws InterruptedException {
		Intent intent = nextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		fridgeScreen.pause().stop();
		ActivityController<T> child = Robolectric.buildActivity(screen, intent).setup();
		settle();
		return child;
	}

	/** Back from that screen to the fridge screen, which comes to the front again. */
	protected void back(ActivityController<? extends Activity> child) throws InterruptedException {
		child.pause();
		fridgeScreen.restart().start().resume();
		child.stop().destroy();
		settle();
	}

	/** Drags a wheel by this many pixels (negative: up, to the next items) and lets it settle. */
	protected void drag(View wheel, int dy) {
		long t = SystemClock.uptimeMillis();
		float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y + dy, 0));
		idleFor(1000);
	}

	/** The fridge screen on its shopping-list page. */
	protected MainActivity openShoppingList() throws InterruptedException {
		MainActivity screen = openFridge();
		click(screen, R.id.ll_shoping);
		return screen;
	}

	/** The text of a view of a row of a list, as its adapter binds it now. */
	protected String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** Runs the app until it shows this toast (some screens post from their own threads). */
	protected void waitForToast(String text) throws InterruptedException {
		for (int i = 0; i < 200 && !text.equals(toastText()); i++) {
			Thread.sleep(25);
			settle();
		}
		assertEquals(text, toastText());
	}

	/** Waits until the app's cloud calls have ended and runs what they posted. */
	protected void settle() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPool.getThreadPool();
		do {
			idle();
			for (int i = 0; i < 400 && pool.getCompletedTaskCount() != pool.getTaskCount(); i++) {
				Thread.sleep(25);
			}
			idle();
		} while (pool.getCompletedTaskCount() != pool.getTaskCount());
	}

	/** A request of another phone of the user to the food cloud, for this fridge; its JSON reply. */
	protected JSONObject cloud(String method, String path, String body) throws Exception {
		String url = "http://cloud.example:8003/hsfms/" + path + (path.contains("?") ? "&" : "?") + "dev_id="
				+ AESTool.getInstance().content(FRIDGE, AESTool.AES_KEY) + "&loginname="
				+ AESTool.getInstance().content(USER, AESTool.AES_KEY);
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		if (body != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(body.getBytes("UTF-8"));
		}
		Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
		return new JSONObject(in.hasNext() ? in.next() : "{}");
	}

	/** A food (of that type) put into the fridge from another phone, entered that many seconds ago. */
	protected void cloudFood(int foodId, int type, int location, long secondsAgo) throws Exception {
		JSONObject food = new JSONObject().put("foodinfoid", foodId).put("foodgenreid", type).put("foodinfotype", 0)
				.put("foodnum", 1).put("foodunitid", 1).put("foodinvalidtime", 7).put("foodstoragearea", location)
				.put("enteringdate", System.currentTimeMillis() / 1000 - secondsAgo);
		cloud("POST", "fms_foodinfoupload/", new JSONObject().put("num", 1)
				.put("foodinfo", new JSONArray().put(food)).toString());
	}

	/** A shopping-list item of that day (yyyyMMdd) added from another phone. */
	protected void cloudItem(int foodId, String name, long day, long time, String remark) throws Exception {
		JSONObject item = new JSONObject().put("foodinfoid", foodId).put("foodname", name).put("foodgenreid", 4)
				.put("foodinfotype", 0).put("foodnum", 1).put("foodunitid", 1).put("foodunitname", 1)
				.put("createddate", day).put("createdtime", time).putOpt("remark", remark);
		cloud("POST", "Fms_PurchaseListUpload/", new JSONObject().put("num", 1)
				.put("purchaselistcontent", new JSONArray().put(item)).toString());
	}

	/** The day (yyyyMMdd) that many days before the phone's today. */
	protected static long day(int daysAgo) {
		return Long.parseLong(LocalDate.parse(String.valueOf(FoodUtils.getCurrentDate()), DateTimeFormatter.BASIC_ISO_DATE)
				.minusDays(daysAgo).format(DateTimeFormatter.BASIC_ISO_DATE));
	}

	/** The time (epoch ms) of that day (yyyyMMdd) at hh:mm China time. */
	protected static long at(long day, int hour, int minute) {
		return LocalDate.parse(String.valueOf(day), DateTimeFormatter.BASIC_ISO_DATE).atTime(hour, minute)
				.atZone(ZoneId.of("GMT+8")).toInstant().toEpochMilli();
	}

	/** The foods of this fridge the cloud holds. */
	protected JSONArray cloudFoods() throws Exception {
		return cloud("GET", "Fms_GetFoodInfo/", null).getJSONArray("foodinfo");
	}

	/** The shopping items of this fridge the cloud holds. */
	protected JSONArray cloudItems() throws Exception {
		return cloud("GET", "fms_purchaselistdownload/?expected_count=7", null).getJSONArray("purchaselistcontent");
	}

	/** The app's food database. */
	protected FinalDb db() {
		return FinalDb.create(RuntimeEnvironment.getApplication(), DBUtils.dbName);
	}

	/** The food grid (listId) of the compartment page a pager of fragments shows now. */
	protected ListView grid(ViewPager pager, int listId) {
		Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
		return (ListView) page.getView().findViewById(listId);
	}

	/** The food grid of the compartment page of "my food" shown now. */
	protected ListView foodGrid(MainActivity screen) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (f instanceof FoodManageFragment) {
				return grid((ViewPager) f.getView().findViewById(R.id.viewpager), R.id.food_list);
			}
		}
		throw new AssertionError("no food page");
	}

	/** The food names a food grid shows, in order; "*" marks the "new" badge. */
	protected List<String> foodsShown(ListView grid) {
		List<String> names = new ArrayList<String>();
		int[][] cells = { { R.id.food_id1, R.id.food_name1, R.id.food_new1 },
				{ R.id.food_id2, R.id.food_name2, R.id.food_new2 }, { R.id.food_id3, R.id.food_name3, R.id.food_new3 } };
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			for (int[] cell : cells) {
				if (!"0".equals(((TextView) row.findViewById(cell[0])).getText().toString())) {
					names.add(((TextView) row.findViewById(cell[1])).getText()
							+ (row.findViewById(cell[2]).getVisibility() == View.VISIBLE ? "*" : ""));
				}
			}
		}
		return names;
	}

	/** The names the compartment page of "my food" shown now lists. */
	protected List<String> foodsShown(MainActivity screen) {
		return foodsShown(foodGrid(screen));
	}

	/** Taps the cell of the food at this position of a food grid. */
	protected void tapCell(ListView grid, int position) {
		int[] cells = { R.id.itemfood_1, R.id.itemfood_2, R.id.itemfood_3 };
		grid.getAdapter().getView(position / 3, null, grid).findViewById(cells[position % 3]).performClick();
		idle();
	}

	/** The cell of the food of that name (null: the last, "+" cell) on a category page of the pager. */
	protected View cell(ViewGroup pager, String name) {
		for (int p = 0; p < pager.getChildCount(); p++) {
			GridView grid = (GridView) pager.getChildAt(p).findViewById(R.id.drag_grid);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				View cell = grid.getAdapter().getView(i, null, grid);
				if (name != null && name.equals(((TextView) cell.findViewById(R.id.food_name)).getText().toString())) {
					return cell;
				}
			}
			if (name == null && grid.getAdapter().getCount() > 1) {
				return grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid);
			}
		}
		throw new AssertionError("no food " + name);
	}

	/** Ticks (or unticks) the food of that name on the category pages of the pager. */
	protected void tick(ViewGroup pager, String name) {
		cell(pager, name).findViewById(R.id.ll_add_food).performClick();
		idle();
	}

	protected String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
