/*
 * Gives the app one shared handle for its bundled food database. checkDataBase probes whether the
 * file opens read-only, and copyDataBase writes the packaged raw resource over that file. The two
 * list methods read Shopping_Details rows through FinalDb. The probe and the copy build the path
 * from DATABASE_PATH plus dbName, while FinalDb opens by dbName alone, so all three reach the same
 * file only while dbName stays the same.
 */
package com.zalmevik.client.utils.fridge.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.utils.fridge.FoodUtils;
import com.zalmevik.client.utils.fridge.entity.Shopping_Details;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Opens, copies and queries the bundled food database. The file always lives under the app's
 * databases directory (where FinalDb opens it) plus dbName, so checkDataBase and copyDataBase must
 * agree on both.
 */
public class DBUtils {
	private final String DATABASE_PATH;// 数据库存储的路径
	public static final String dbName = "foodmanager2.db";
	private String TAG = "DBUtils";
	private SQLiteDatabase sqDbObj = null;
	private static DBUtils dbUtils = null;

	private Context context;

	public DBUtils(Context context) {
		this.context = context;
		// Keeps the parent directory plus a slash, so DATABASE_PATH + dbName rebuilds exactly the
		// path Android reports for dbName.
		DATABASE_PATH = context.getDatabasePath(dbName).getParent() + "/";
	}

	public static DBUtils getDbUtilsInstance(Context context) {

		// Only the first caller's Context is kept; contexts passed on later calls are ignored.
		if (dbUtils == null) {
			dbUtils = new DBUtils(context);
		}

		return dbUtils;

	}

	// 判断数据库或表是否存在
	public boolean checkDataBase() {
		try {
			sqDbObj = SQLiteDatabase.openDatabase(DATABASE_PATH + dbName, null,
					SQLiteDatabase.OPEN_READONLY
							| SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			setSqDbObj(sqDbObj);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		// The opened handle is closed before returning but stays stored in sqDbObj, and getSqDbObj
		// hands out that closed handle afterwards.
		if (sqDbObj != null) {
			sqDbObj.close();
		}
		return sqDbObj != null;
	}

	public SQLiteDatabase getSqDbObj() {
		return sqDbObj;
	}

	public void setSqDbObj(SQLiteDatabase sqDbObj) {
		this.sqDbObj = sqDbObj;
	}

	// 复制数据库
	public void copyDataBase() throws IOException {
		String databaseFilenames = DATABASE_PATH + dbName;
		File dir = new File(DATABASE_PATH);
		FileOutputStream os = null;
		// 判断文件夹是否存在
		if (!dir.exists()) {
			// 文件夹不存在，创建它
			dir.mkdir();
		}

		// FileOutputStream truncates any existing file, so a copy replaces the whole database
		// rather than appending to it.
		try {
			os = new FileOutputStream(databaseFilenames);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// 得到数据库的输入流
		InputStream is = context.getResources().openRawResource(
				R.raw.foodmanager2);

		// 用来保存读到的字节
		byte[] buffer = new byte[8192];
		int count = 0;
		// 循环从输入流中读取
		try {
			// read returns -1 at end of stream, which ends the loop; each chunk of up to 8192
			// bytes is written and flushed right away.
			while ((count = is.read(buffer)) > 0) {
				os.write(buffer, 0, count);
				os.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Errors from copying or closing are printed here rather than thrown to the caller.
		try {
			is.close();
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public List<Shopping_Details> getTodayHistryPurchList() {
		FinalDb db = FinalDb.create(context, dbName);
		// Returns rows whose save_time equals today's value from FoodUtils.getCurrentDate, ordered
		// by save_time. The value is spliced into the SQL text, so save_time must be stored in the
		// same form that call returns.
		List<Shopping_Details> todayList = db.findAllByWhere(
				Shopping_Details.class, "save_time ="
						+ FoodUtils.getCurrentDate(), "save_time");

		return todayList;

	}

	public List<Shopping_Details> getHistryPurListExceptToday() {
		Log.d(TAG, "  list ==000000000000000000000=");
		FinalDb db = FinalDb.create(context, dbName);
		// Returns rows from any other day whose create_list column equals 3, with no ordering
		// given.
		List<Shopping_Details> list = db
				.findAllByWhere(Shopping_Details.class, "save_time !="
						+ FoodUtils.getCurrentDate() + " and create_list= " + 3);
		return list;
	}

}
