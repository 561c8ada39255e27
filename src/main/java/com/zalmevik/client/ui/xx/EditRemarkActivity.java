/*
 * Lets the user type a remark for one entry of today's purchase list, uploads it, and then resyncs
 * the local list from the server. onCreate reads the list position and IDs from the intent extras,
 * and onStart opens the local FinalDb. The OK button builds one Shopping_Details from the matching
 * local row plus the typed text, then hands it to a pool thread. That thread talks to the cloud,
 * rewrites local rows on success, and reports back only through mHandler messages. The handler, on
 * the UI thread, toggles the button, plays a sound, shows a toast and closes the screen.
 */
package com.zalmevik.client.ui.xx;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.BaseActivity;
import com.zalmevik.client.ui.fridge.MainActivity;
import com.zalmevik.client.utils.fridge.FoodUtils;
import com.zalmevik.client.utils.fridge.FridgeCommonUtil;
import com.zalmevik.client.utils.fridge.MyInterfaceToCloud;
import com.zalmevik.client.utils.fridge.PlaySoundPool;
import com.zalmevik.client.utils.fridge.ThreadPool;
import com.zalmevik.client.utils.fridge.entity.Shopping_Details;
import com.zalmevik.client.utils.xx.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.apache.http.ParseException;
import org.json.JSONException;

public class EditRemarkActivity extends BaseActivity implements
        View.OnClickListener {

    private String TAG = "EditRemarkActivity";
    private List<Shopping_Details> todayList;
    private EditText remarkEditText;
    private Button remarkOkBtn;
    private Button backButton;
    private Bundle bundle;
    /**
     * Index into today's local rows, read from the "pos" extra and used by createShopDetailsObj to
     * pick the row being edited.
     */
    private int pos;
    private String mFoodIdStr;
    private FinalDb db;
    private Integer cuspurchaselistid;
    private Shopping_Details shopDetails;
    private String remarkStr;

    /**
     * Message codes the upload thread sends to mHandler, so that view and toast work happens on
     * the UI thread.
     */
    private static final int MSG_UPLOAD_SUCESS = 1;
    private static final int MSG_UPLOAD_FAILED = 2;
    private final int MSG_SET_REMARK_BTN_FALSE = 3;
    /**
     * Sound 1 is played on success and sound 2 on failure.
     */
    private PlaySoundPool mSoundPool;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");
        setContentView(R.layout.edit_remark_activity);
        initView();
        mSoundPool = new PlaySoundPool(this);
        bundle = this.getIntent().getExtras();
        // The casts unbox, so a missing "pos" extra throws NullPointerException here.
        pos = (Integer) bundle.get("pos");
        cuspurchaselistid = (Integer) bundle.get("cuspurchaselistid");
        mFoodIdStr = bundle.getString("food_id");
        Log.e(TAG, "cuspurchaselistid  :" + cuspurchaselistid);
    }

    private void initView() {
        remarkEditText = (EditText) findViewById(R.id.edit_remark);
        remarkOkBtn = (Button) findViewById(R.id.remark_ok_btn);
        remarkOkBtn.setOnClickListener(this);
        backButton = (Button) findViewById(R.id.backOfremark_purchaslist);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e(TAG, "onStart");
        // Opened in onStart, so db is set before any click can reach createShopDetailsObj or the
        // upload thread.
        db = FinalDb.create(this, "foodmanager2.db");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG, "onStop");
    }

    @Override
    public void recreate() {
        super.recreate();
        Log.e(TAG, "recreate");
    }

    /**
     * Built with the no-argument constructor during activity construction, so it is bound to the
     * UI thread's looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The screen is finished first; the main screen's purchase list is refreshed only
                // if its fragment reference is still non-null.
                case MSG_UPLOAD_SUCESS:
                    mSoundPool.play(1);
                    FridgeCommonUtil.makeResText(EditRemarkActivity.this,getResources().getString(R.string.remark_sucess), false).show();
                    EditRemarkActivity.this.finish();
                    Log.e(TAG, " 00000000000000 "+String.valueOf(MainActivity.mShopfg));
                    if(MainActivity.mShopfg != null){
                        MainActivity.mShopfg.freshPurListAdapter();
                    }
                    remarkOkBtn.setEnabled(true);
                    break;
                case MSG_UPLOAD_FAILED:
                    remarkOkBtn.setEnabled(true);
                    mSoundPool.play(2);
                    FridgeCommonUtil.makeResText(EditRemarkActivity.this,getResources().getString(R.string.remark_failed), false).show();
                    EditRemarkActivity.this.finish();
                    break;
                // Sent as the worker's first step, so the button stays disabled while the request
                // runs; the success and failure cases enable it again.
                case MSG_SET_REMARK_BTN_FALSE:
                        remarkOkBtn.setEnabled(false);
                    break;
            }
        }
    };

    private void addPurchasProcess(int foodItemPos) {
        List<Shopping_Details> shopDetaisList = new ArrayList<Shopping_Details>();
        shopDetaisList.add(createShopDetailsObj(foodItemPos));
        LogUtil.d("add purchas progress !");

        if (shopDetaisList != null && shopDetaisList.size() > 0) {
            uploadShopListInfo(shopDetaisList);
        }
    }

    private void uploadShopListInfo(List<Shopping_Details> shopcartList)
    {
        // Keeps the network calls and database writes off the UI thread.
        ThreadPool.getThreadPool().submit(new uploadShopListThread(shopcartList));
    }

    /**
     * Worker that uploads the remark list and, on success, replaces the non-custom local rows with
     * the server's copy.
     */
    class uploadShopListThread implements Runnable {
        List<Shopping_Details> mNewlist;

        public uploadShopListThread(List<Shopping_Details> newlist) {
                mNewlist = newlist;
        }

        @Override
        public void run() {
            try {
                mHandler.sendEmptyMessage(MSG_SET_REMARK_BTN_FALSE);
                boolean res = MyInterfaceToCloud.getInstance().uploadPurchaseListRemark(MainActivity.mDeviceId, mNewlist);
                LogUtil.d("updata res :" + res);
                if (res) {
                    // The full list is fetched again so the local table matches the server after
                    // the change.
                    List<Shopping_Details> resList = MyInterfaceToCloud.getInstance().getShopDetailList(MainActivity.mDeviceId);
                    if (resList != null && resList.size() > 0) {
                        // Local non-custom rows are deleted only when the server returned a
                        // non-empty list, so a null or empty reply leaves local data as it was.
                        db.deleteByWhere(Shopping_Details.class, "is_custom == 0");
                        Log.i(TAG, "delete native lists");

                        for (int i = 0; i < resList.size(); i++) {
                            db.saveBindId(resList.get(i));
                        }
                    }

                    // Success is reported whenever the upload returned true, even if the refetch
                    // brought back nothing.
                    mHandler.sendEmptyMessage(MSG_UPLOAD_SUCESS);
                } else {
                    mHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
                }
            } catch (ParseException e) {
                Log.e(TAG, "parse error");
                mHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
                e.printStackTrace();
            } catch (IOException e) {
                Log.e(TAG, "io error");
                mHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
                e.printStackTrace();
            } catch (JSONException e) {
                Log.e(TAG, "json error");
                mHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the UI thread; it queries the database and copies fields from the selected local row
     * into a new record that carries the typed remark.
     */
    private Shopping_Details createShopDetailsObj(int foodItemPos) {
        Shopping_Details shoppinglist_cart = new Shopping_Details();

        long savetime = FoodUtils.getCurrentDate();

        // Today's rows with create_list 3 are matched by the current date value; the row at pos
        // must exist, or get throws IndexOutOfBoundsException.
        todayList = db.findAllByWhere(Shopping_Details.class, "create_list = 3 and save_time =" + FoodUtils.getCurrentDate());

        Log.e(TAG, "test******************** " + todayList.get(pos).getFoodName());

        shoppinglist_cart.setCreate_list(todayList.get(pos).getCreate_list());
        shoppinglist_cart.setDev_id(MainActivity.mDeviceId);
        shoppinglist_cart.setFood_id(todayList.get(pos).get_id());
        shoppinglist_cart.setSave_time(savetime);
        shoppinglist_cart.setFood_count(todayList.get(pos).getFood_count());
        shoppinglist_cart.setFood_unit(todayList.get(pos).getFood_unit());
        shoppinglist_cart.setGenre_id(4);
        shoppinglist_cart.setUnit_id(todayList.get(pos).getUnit_id());
        shoppinglist_cart.setIs_custom(todayList.get(pos).getIs_custom());
        // Parses the device ID from index 13 onward as hexadecimal. For example, a trimmed suffix
        // "1A" gives 26. A non-hex suffix throws NumberFormatException before anything is
        // uploaded.
        shoppinglist_cart.setIs_sign(Integer.parseInt(
                (MainActivity.mDeviceId.substring(13).trim()), 16));
        shoppinglist_cart.setCreateTime(System.currentTimeMillis());

        remarkStr = remarkEditText.getText().toString();

        shoppinglist_cart.setRemark(remarkEditText.getText().toString());
        // Uses the row's own cuspurchaselistid, not the value read from the intent.
        shoppinglist_cart.setCuspurchaselistid(todayList.get(pos).getCuspurchaselistid());

        Log.e(TAG, "submit remark:" + remarkStr);
        Log.e(TAG, "submit delfoodid:" + todayList.get(pos).getCuspurchaselistid());
        return shoppinglist_cart;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.backOfremark_purchaslist:
                this.finish();
                break;
            case R.id.remark_ok_btn:
                // The row lookup happens here on the UI thread, and only the network part goes to
                // the pool.
                addPurchasProcess(pos);

                break;

            default:
                break;
        }
    }
}
