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

/** The fridge screens' common steps, the food cloud as another phone sees it, reading the grids. */
public abstract class FridgeTestSupport extends AppTestSupport {
	/**
	 * One device id serves the simulated appliance, the bound device and every cloud request.
	 */
	protected static final String FRIDGE = "FG0000000000001";
	/** model "three": quick-freeze, smart, holiday, custom */
	protected static final String BARCODE_THREE = "1B0620001020ABC12345678";

	protected ActivityController<MainActivity> fridgeScreen;
	protected DevInfo fridge;

	@Before
	public void startFoodCloud() throws Exception {
		// The server outlives a single test, so it is started once and reset before each test.
		FoodCloudServer.start();
		FoodCloudServer.reset();
		// The status list is static; clearing it keeps openFridge from adding a second item for
		// the same fridge.
		SlidFragActivity.getStatusList().clear();
		// the database singletons still hold the previous test's files
		Field daoMap = FinalDb.class.getDeclaredField("daoMap"), db = FinalDb.class.getDeclaredField("db");
		Field dbUtils = DBUtils.class.getDeclaredField("dbUtils");
		daoMap.setAccessible(true);
		db.setAccessible(true);
		dbUtils.setAccessible(true);
		// Each dao's database is closed before the map is cleared, so no connection from the
		// previous test stays open.
		for (Object dao : ((Map<?, ?>) daoMap.get(null)).values()) {
			((SQLiteDatabase) db.get(dao)).close();
		}
		((Map<?, ?>) daoMap.get(null)).clear();
		// With DBUtils' singleton nulled, its next use builds a new one instead of reusing the
		// previous test's.
		dbUtils.set(null, null);
	}

	/** The user logged in, and the fridge bound to the account with this barcode. */
	protected void bindFridge(String barcode) {
		registerAndLogin(USER, PASSWORD);
		SimAppliances.Appliance fg = SimAppliances.get().find(FRIDGE);
		SipService.getMyInterface().bindDev(fg.devId, fg.passwd, fg.domain);
		SipService.getMyInterface().updateBarcode(FRIDGE, barcode);
		// Lets the posted bind and barcode work run before the DevInfo is built from it.
		idle();
		fridge = new DevInfo(FRIDGE, fg.nickname, barcode, fg.type, -1, fg.domain);
	}

	/** The fridge screen as the device list opens it (status item and parser made); cloud calls done. */
	protected MainActivity openFridge() throws InterruptedException {
		// Tests that need another model bind it first; every other test gets model "three".
		if (fridge == null) {
			bindFridge(BARCODE_THREE);
		}
		new EditDevFragment().addStatusItem(fridge.getType(), fridge.getDevId(), fridge.getBarCode());
		SlidFragActivity.dataParseObj = ParseDataFromDev.getInstance();
		HomeActivity.mLocalLanguage = false; // as Home sets it on this English phone
		fridgeScreen = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MainActivity.class).putExtra("devinfo", fridge.generateJsonStr())).setup();
		// onCreate starts cloud loads on the pool; the grids are read only after they have ended.
		settle();
		return fridgeScreen.get();
	}

	/** The screen the fridge screen started last opens in front of it. */
	protected <T extends Activity> ActivityController<T> openChild(Class<T> screen) throws InterruptedException {
		Intent intent = nextStartedActivity();
		// Fails when the fridge screen started a different screen than the one asked for.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The fridge screen is paused and stopped before the child is set up, as the platform does
		// when a screen covers it.
		fridgeScreen.pause().stop();
		ActivityController<T> child = Robolectric.buildActivity(screen, intent).setup();
		settle();
		return child;
	}

	/** Back from that screen to the fridge screen. */
	protected void back(ActivityController<? extends Activity> child) throws InterruptedException {
		// The platform's order when going back: pause the child, bring the parent back to resumed,
		// then stop and destroy the child.
		child.pause();
		fridgeScreen.restart().start().resume();
		child.stop().destroy();
		settle();
	}

	/** Drags a wheel by dy pixels (negative: to the next items) and lets it settle. */
	protected void drag(View wheel, int dy) {
		long t = SystemClock.uptimeMillis();
		// Twelve events 50 ms apart: DOWN at i = 0, MOVE for 1..10, UP at 11. y goes linearly from
		// 100 to 100 + dy and stays there for UP; for dy = -60: 100, 94, 88 ... 40, 40.
		for (int i = 0; i <= 11; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, action, 10, 100 + dy * Math.min(i, 10) / 10f, 0));
		}
		// Gives the wheel's scroll a second to finish and snap to an item.
		idleFor(1000);
	}

	protected MainActivity openShoppingList() throws InterruptedException {
		MainActivity screen = openFridge();
		click(screen, R.id.ll_shoping);
		return screen;
	}

	/** The names the rows of a list show (nameId: their name view). */
	protected List<String> names(ListView list, int nameId) {
		List<String> names = new ArrayList<String>();
		// Rows are built from the adapter with no view to reuse, so every row is read, not only
		// those laid out on screen.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(rowText(list, i, nameId));
		}
		return names;
	}

	/** Today's shopping list, as its rows name the foods. */
	protected List<String> todayNames(MainActivity screen) {
		return names((ListView) screen.findViewById(R.id.home_today_list), R.id.today_list_foodname);
	}

	/** The text of a view of a row of a list. */
	protected String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** Runs the app until it shows this toast (some screens work on their own threads). */
	protected void waitForToast(String text) throws InterruptedException {
		// Gives up after 200 tries of 25 ms, about 5 s, and then fails on the toast text.
		for (int i = 0; i < 200 && !text.equals(toastText()); i++) {
			Thread.sleep(25);
			settle();
		}
		assertEquals(text, toastText());
	}

	/** Waits for the app's cloud calls to end and runs what they posted. */
	protected void settle() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPool.getThreadPool();
		do {
			idle();
			// Each round waits up to 400 × 25 ms, 10 s, for the pool's completed count to reach
			// its task count.
			for (int i = 0; i < 400 && pool.getCompletedTaskCount() != pool.getTaskCount(); i++) {
				Thread.sleep(25);
			}
			idle();
		} while (pool.getCompletedTaskCount() != pool.getTaskCount());
	}

	/** A request of another phone of the user to the food cloud about this fridge; its reply. */
	protected JSONObject cloud(String method, String path, String body) throws Exception {
		// The query takes "&" when the path already has one; device id and login name are both
		// sent encrypted with AESTool's key.
		String url = "http://cloud.example:8003/hsfms/" + path + (path.contains("?") ? "&" : "?") + "dev_id="
				+ AESTool.getInstance().encrypt(FRIDGE, AESTool.AES_KEY) + "&loginname="
				+ AESTool.getInstance().encrypt(USER, AESTool.AES_KEY);
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		if (body != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(body.getBytes("UTF-8"));
		}
		// The "\\A" delimiter reads the whole reply as one token; an empty reply throws instead of
		// giving an empty object.
		return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	/** A food (1 piece, of that type) put in from another phone that many seconds ago. */
	protected void cloudFood(int foodId, int type, int location, long secondsAgo) throws Exception {
		// enteringdate is in epoch seconds: now minus secondsAgo, so 3 * 86400 puts the food in
		// three days earlier. The tests use area 1 for the fridge compartment, 2 for the freezer
		// and 3 for the "living" tab.
		cloud("POST", "fms_foodinfoupload/", "{\"foodinfo\":[{\"foodinfoid\":" + foodId + ",\"foodgenreid\":" + type
				+ ",\"foodinfotype\":0,\"foodnum\":1,\"foodunitid\":1,\"foodinvalidtime\":7,\"foodstoragearea\":"
				+ location + ",\"enteringdate\":" + (System.currentTimeMillis() / 1000 - secondsAgo) + "}]}");
	}

	/** A shopping-list item of that day (yyyyMMdd) added from another phone. */
	protected void cloudItem(int foodId, String name, long day, long time, String remark) throws Exception {
		// putOpt leaves the remark key out when the remark is null.
		JSONObject item = new JSONObject().put("foodinfoid", foodId).put("foodname", name).put("foodgenreid", 4)
				.put("foodinfotype", 0).put("foodnum", 1).put("foodunitname", 1).put("createddate", day)
				.put("createdtime", time).putOpt("remark", remark);
		cloud("POST", "Fms_PurchaseListUpload/", "{\"purchaselistcontent\":[" + item + "]}");
	}

	/** The day (yyyyMMdd) that many days before the phone's today. */
	protected static long day(int daysAgo) {
		// LocalDate does the day arithmetic, so month and year ends are crossed correctly.
		return Long.parseLong(LocalDate.parse(String.valueOf(FoodUtils.getCurrentDate()), DateTimeFormatter.BASIC_ISO_DATE)
				.minusDays(daysAgo).format(DateTimeFormatter.BASIC_ISO_DATE));
	}

	/** The time (epoch ms) of that day (yyyyMMdd) at hh:mm China time. */
	protected static long at(long day, int hour, int minute) {
		// A fixed +8 offset, with no daylight-saving shift.
		return LocalDate.parse(String.valueOf(day), DateTimeFormatter.BASIC_ISO_DATE).atTime(hour, minute)
				.atZone(ZoneId.of("GMT+8")).toInstant().toEpochMilli();
	}

	protected JSONArray cloudFoods() throws Exception {
		return cloud("GET", "Fms_GetFoodInfo/", null).getJSONArray("foodinfo");
	}

	protected JSONArray cloudItems() throws Exception {
		return cloud("GET", "fms_purchaselistdownload/?expected_count=7", null).getJSONArray("purchaselistcontent");
	}

	protected FinalDb db() {
		return FinalDb.create(RuntimeEnvironment.getApplication(), DBUtils.dbName);
	}

	/** The food grid (listId) of the page a pager of fragments shows now. */
	protected ListView grid(ViewPager pager, int listId) {
		// Relies on the adapter's getItem returning the fragment already attached; a newly built
		// one would have no view.
		Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
		return (ListView) page.getView().findViewById(listId);
	}

	/** The food grid of the page of "my food" shown now. */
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
		// Each row holds three foods; an id view showing "0" marks an empty cell.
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

	protected List<String> foodsShown(MainActivity screen) {
		return foodsShown(foodGrid(screen));
	}

	/** Taps the food at this position of a food grid. */
	protected void tapCell(ListView grid, int position) {
		int[] cells = { R.id.itemfood_1, R.id.itemfood_2, R.id.itemfood_3 };
		// Row is position / 3 and the cell is position % 3: position 4 is the second cell of row
		// 1.
		grid.getAdapter().getView(position / 3, null, grid).findViewById(cells[position % 3]).performClick();
		idle();
	}

	/** The cell of the food of that name (null: the last, "+" cell) on the pager's category pages. */
	protected View cell(ViewGroup pager, String name) {
		for (int p = 0; p < pager.getChildCount(); p++) {
			GridView grid = (GridView) pager.getChildAt(p).findViewById(R.id.drag_grid);
			View cell = cellIn(grid, name);
			if (cell != null) {
				return cell;
			}
			// With no name, the first page holding more than its "+" cell gives its last cell;
			// pages with a single cell are skipped.
			if (name == null && grid.getAdapter().getCount() > 1) {
				return grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid);
			}
		}
		throw new AssertionError("no food " + name);
	}

	/** The cell of this food in one page's grid, or null. */
	protected View cellIn(GridView grid, String name) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			// A null name never matches, so cellIn returns null for it.
			if (name != null && name.equals(((TextView) cell.findViewById(R.id.food_name)).getText().toString())) {
				return cell;
			}
		}
		return null;
	}

	/** Ticks (or unticks) the food of that name on the pager's category pages. */
	protected void tick(ViewGroup pager, String name) {
		cell(pager, name).findViewById(R.id.ll_add_food).performClick();
		idle();
	}

	protected String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
