/*
 * Shows the fridge's foods in a list where each row holds three cells (left, middle and right),
 * and opens a food details dialog when a filled cell is tapped. setData replaces the list and
 * refreshes the view. getCount turns the food count into a row count. getView maps each row to
 * three list indices, looks each food up in the Foods table of foodmanager2.db by its food_id, and
 * fills in the name, the new-food badge and the picture. Each filled cell's id TextView holds the
 * entry's _id, which onClick reads back and passes to startFoodInfoDlg; a cell showing "0" is
 * ignored.
 */
package com.zalmevik.client.ui.fridge.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.fridge.MainActivity;
import com.zalmevik.client.ui.fridge.dialog.DialogFoodInfo;
import com.zalmevik.client.utils.fridge.FoodUtils;
import com.zalmevik.client.utils.fridge.entity.Foods;
import com.zalmevik.client.utils.fridge.entity.Foods_In_Ice;
import com.zalmevik.client.utils.xx.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class FoodManagmentAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Must be a MainActivity, because startFoodInfoDlg casts it to get the dialog's handler.
     */
    private Activity activity;
    private Context context;
    /**
     * Holder of the row being bound by the current getView call. It is overwritten on every call,
     * so it only refers to the right row inside getView.
     */
    private ViewHolder viewHolder;
    /**
     * Foods in display order, where index i goes to row i / 3 and column i % 3. For example, index
     * 7 lands in row 2, middle cell. The list starts empty, so getCount gives 0 before setData is
     * called.
     */
    private List<Foods_In_Ice> mFoodsList = new ArrayList<Foods_In_Ice>();
    private int tag = 0;
    /**
     * Opened on foodmanager2.db in the constructor and queried by food_id in getView for each
     * filled cell.
     */
    private FinalDb db;

    public FoodManagmentAdapter(Context context, Activity activity, int tag) {
        this.context = context;
        db = FinalDb.create(context, "foodmanager2.db");
        this.activity = activity;
        this.tag = tag;
    }

    /**
     * Keeps the given list itself, not a copy, so later changes to it appear on the next refresh.
     * The list must not be null, because its size is logged first.
     */
    public void setData(List<Foods_In_Ice> list) {
        mFoodsList = list;
        LogUtil.v("setData--list.size() = " + list.size());
        for (int i = 0; i < mFoodsList.size(); i++) {
            LogUtil.d("mFoodsList--" + i + "--FoodName = "
                    + mFoodsList.get(i).getFood_name() + ", id = " + mFoodsList.get(i).get_id());
        }
        // Makes the list view call getCount and getView again for the new data.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // three foods per row
        int count = 3;
        if (mFoodsList != null) {
            // Rounds up to whole rows. 7 foods give 7 / 3 = 2 full rows plus one for the
            // remainder, so 3 rows; 6 foods give exactly 2; an empty list gives 0.
            if (mFoodsList.size() % 3 == 0) {
                count = mFoodsList.size() / 3;
            } else {
                count = mFoodsList.size() / 3 + 1;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // A row covers up to three foods, so no single item is returned. Clicks get the food's _id
        // from the cell's id TextView instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered. Its fifteen child views are
        // then looked up once and kept in a ViewHolder stored in the row's tag.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(
                    R.layout.foodmanagement_list_item, null);

            viewHolder = new ViewHolder();
            /***左边布局***/
            viewHolder.itemfood_1 = (LinearLayout) convertView
                    .findViewById(R.id.itemfood_1);
            viewHolder.food_id1 = (TextView) convertView
                    .findViewById(R.id.food_id1);
            viewHolder.food_name1 = (TextView) convertView
                    .findViewById(R.id.food_name1);
            viewHolder.food_icon1 = (ImageView) convertView
                    .findViewById(R.id.food_icon1);
            viewHolder.food_new1 = (ImageView) convertView
                    .findViewById(R.id.food_new1);

            /***中间布局***/
            viewHolder.itemfood_2 = (LinearLayout) convertView
                    .findViewById(R.id.itemfood_2);
            viewHolder.food_id2 = (TextView) convertView
                    .findViewById(R.id.food_id2);
            viewHolder.food_name2 = (TextView) convertView
                    .findViewById(R.id.food_name2);
            viewHolder.food_icon2 = (ImageView) convertView
                    .findViewById(R.id.food_icon2);
            viewHolder.food_new2 = (ImageView) convertView
                    .findViewById(R.id.food_new2);

            /***右边布局***/
            viewHolder.itemfood_3 = (LinearLayout) convertView
                    .findViewById(R.id.itemfood_3);
            viewHolder.food_id3 = (TextView) convertView
                    .findViewById(R.id.food_id3);
            viewHolder.food_name3 = (TextView) convertView
                    .findViewById(R.id.food_name3);
            viewHolder.food_icon3 = (ImageView) convertView
                    .findViewById(R.id.food_icon3);
            viewHolder.food_new3 = (ImageView) convertView
                    .findViewById(R.id.food_new3);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row keeps whatever its previous binding set, so any view that the
            // branches below do not touch keeps its old state.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Row position p covers indices 3p to 3p+2. With 7 foods, row 2 gives 6, 7 and 8, and only
        // index 6 exists.
        int location1 = position * 3 + 0; // 生成三个不同的角标 location1 location2 和
        // location3
        int location2 = position * 3 + 1;
        int location3 = position * 3 + 2;
        LogUtil.v("location1 = " + location1 + ", location2 = " + location2
                + ", location3 = " + location3);
        // The whole cell layout receives clicks, and onClick tells the three cells apart by view
        // id.
        viewHolder.itemfood_1.setOnClickListener(this);
        viewHolder.itemfood_2.setOnClickListener(this);
        viewHolder.itemfood_3.setOnClickListener(this);

        // Nothing is bound for an empty list; getCount then returns 0, so rows are normally not
        // requested.
        if (mFoodsList != null && mFoodsList.size() > 0) {
            Foods_In_Ice food1 = null;
            Foods_In_Ice food2 = null;
            Foods_In_Ice food3 = null;
            // An index past the end leaves that food null, which sends its cell to the empty
            // branch.
            if (location1 < mFoodsList.size()) {
                food1 = mFoodsList.get(location1);
            }
            if (location2 < mFoodsList.size()) {
                food2 = mFoodsList.get(location2);
            }
            if (location3 < mFoodsList.size()) {
                food3 = mFoodsList.get(location3);
            }
            // These four locals are shared by all three cells, and each cell overwrites them
            // before use.
            int food_id = 0;
            String food_name = "";
            Integer id = 0;
            long createtime = 0;

            if (food1 != null && food1.getFood_id() != 0) {
                // id is the entry's own _id, which is used to open the details dialog; food_id is
                // the key looked up in the Foods table.
                id = food1.get_id();
                food_id = food1.getFood_id();
                food_name = food1.getFood_name();
                // The value from getCusfoodinfoid is what FoodUtils.isNewFood tests to decide
                // whether the new badge shows.
                createtime = food1.getCusfoodinfoid();
                // A food_id of 0 means no catalogue entry; the cell is then shown empty (below).
                if (food_id != 0) {
                    LogUtil.w("food1--food_id: " + food_id + ", food_name: "
                            + food_name);
                    // The _id is stored both as the layout's tag and as text in food_id1; onClick
                    // reads only the text.
                    viewHolder.itemfood_1.setTag(id);
                    viewHolder.food_id1.setText(String.valueOf(id));
                    // If no Foods row matches food_id, the name, badge and picture keep whatever
                    // they showed before.
                    Foods food = db.findById(food_id, Foods.class);
                    if (food != null) {
                        // MainActivity.mLocalLanguage is a static flag read at bind time: true
                        // picks getName_ch, false picks getName_en. Either way, the name taken
                        // from the list entry is replaced.
                        if (MainActivity.mLocalLanguage) {
                            food_name = food.getName_ch();
                        } else {
                            food_name = food.getName_en();
                        }
                        // A null or empty name hides the label but keeps its space, because
                        // INVISIBLE still takes part in layout.
                        if (food_name != null && !food_name.equals("")) {
                            viewHolder.food_name1.setVisibility(View.VISIBLE);
                            viewHolder.food_name1.setText(food_name);
                        } else {
                            viewHolder.food_name1.setVisibility(View.INVISIBLE);
                        }
                        LogUtil.v("Create_time: " + createtime
                                + ", current_time: "
                                + System.currentTimeMillis()/1000 + ", isNew: "
                                + FoodUtils.isNewFood(createtime));
                        if (FoodUtils.isNewFood(createtime)) {
                            viewHolder.food_new1.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.food_new1.setVisibility(View.INVISIBLE);
                        }
                        if (food.getPic_path() != null) {
                            viewHolder.food_icon1.setVisibility(View.VISIBLE);
                            // The last four characters are cut off before lookup, so "milk.png"
                            // becomes "milk". A path shorter than four characters makes substring
                            // throw.
                            String picName = food.getPic_path();
                            LogUtil.d("picName: "
                                    + picName.substring(0, picName.length() - 4));
                            String imageUri = "drawable://"
                                    + SipService
                                    .idDrawable(
                                            context,
                                            picName.substring(0,
                                                    picName.length() - 4));
                            ImageLoader.getInstance().displayImage(imageUri,
                                    viewHolder.food_icon1);
                        }
                    }
                }
            } else {
                // "0" marks an empty cell (no food, or food_id 0); onClick ignores cells showing it.
                viewHolder.food_id1.setText("0");
                viewHolder.food_name1.setVisibility(View.INVISIBLE);
                viewHolder.food_icon1.setVisibility(View.INVISIBLE);
                viewHolder.food_new1.setVisibility(View.INVISIBLE);
            }

            // The middle cell repeats the left cell's steps, using index 3p+1 and its own views.
            if (food2 != null && food2.getFood_id() != 0) {
                id = food2.get_id();
                food_id = food2.getFood_id();
                food_name = food2.getFood_name();
                createtime = food2.getCusfoodinfoid();
                if (food_id != 0) {
                    LogUtil.w("food2--food_id = " + food_id + ", food_name = "
                            + food_name);
                    // As in the left cell, onClick reads the _id from food_id2's text, not from
                    // this tag.
                    viewHolder.itemfood_2.setTag(id);
                    viewHolder.food_id2.setText(String.valueOf(id));
                    Foods food = db.findById(food_id, Foods.class);
                    if (food != null) {
                        if (MainActivity.mLocalLanguage) {
                            food_name = food.getName_ch();
                        } else {
                            food_name = food.getName_en();
                        }
                        if (food_name != null && !food_name.equals("")) {
                            viewHolder.food_name2.setVisibility(View.VISIBLE);
                            viewHolder.food_name2.setText(food_name);
                        } else {
                            viewHolder.food_name2.setVisibility(View.INVISIBLE);
                        }
                        LogUtil.v("Create_time: " + createtime
                                + ", current_time: "
                                + System.currentTimeMillis()/1000 + ", isNew: "
                                + FoodUtils.isNewFood(createtime));
                        if (FoodUtils.isNewFood(createtime)) {
                            viewHolder.food_new2.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.food_new2.setVisibility(View.INVISIBLE);
                        }
                        if (food.getPic_path() != null) {
                            viewHolder.food_icon2.setVisibility(View.VISIBLE);
                            String picName = food.getPic_path();
                            LogUtil.d("picName: "
                                    + picName.substring(0, picName.length() - 4));
                            String imageUri = "drawable://"
                                    + SipService
                                    .idDrawable(
                                            context,
                                            picName.substring(0,
                                                    picName.length() - 4));
                            ImageLoader.getInstance().displayImage(imageUri,
                                    viewHolder.food_icon2);
                        }
                    }
                }
            } else {
                // The middle cell uses the same empty-cell marking as the left cell.
                viewHolder.food_id2.setText("0");
                viewHolder.food_name2.setVisibility(View.INVISIBLE);
                viewHolder.food_icon2.setVisibility(View.INVISIBLE);
                viewHolder.food_new2.setVisibility(View.INVISIBLE);
            }

            // The right cell repeats the same steps for index 3p+2.
            if (food3 != null && food3.getFood_id() != 0) {
                id = food3.get_id();
                food_id = food3.getFood_id();
                food_name = food3.getFood_name();
                createtime = food3.getCusfoodinfoid();
                if (food_id != 0) {
                    LogUtil.w("food3--food_id = " + food_id + ", food_name = "
                            + food_name);
                    viewHolder.itemfood_3.setTag(id);
                    viewHolder.food_id3.setText(String.valueOf(id));
                    Foods food = db.findById(food_id, Foods.class);
                    if (food != null) {
                        if (MainActivity.mLocalLanguage) {
                            food_name = food.getName_ch();
                        } else {
                            food_name = food.getName_en();
                        }
                        if (food_name != null && !food_name.equals("")) {
                            viewHolder.food_name3.setVisibility(View.VISIBLE);
                            viewHolder.food_name3.setText(food_name);
                        } else {
                            viewHolder.food_name3.setVisibility(View.INVISIBLE);
                        }
                        LogUtil.v("Create_time: " + createtime
                                + ", current_time: "
                                + System.currentTimeMillis()/1000 + ", isNew: "
                                + FoodUtils.isNewFood(createtime));
                        if (FoodUtils.isNewFood(createtime)) {
                            viewHolder.food_new3.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.food_new3.setVisibility(View.INVISIBLE);
                        }
                        if (food.getPic_path() != null) {
                            viewHolder.food_icon3.setVisibility(View.VISIBLE);
                            String picName = food.getPic_path();
                            LogUtil.d("picName: "
                                    + picName.substring(0, picName.length() - 4));
                            String imageUri = "drawable://"
                                    + SipService
                                    .idDrawable(
                                            context,
                                            picName.substring(0,
                                                    picName.length() - 4));
                            ImageLoader.getInstance().displayImage(imageUri,
                                    viewHolder.food_icon3);
                        }
                    }
                }
            } else {
                // The right cell uses the same empty-cell marking as the left cell.
                viewHolder.food_id3.setText("0");
                viewHolder.food_name3.setVisibility(View.INVISIBLE);
                viewHolder.food_icon3.setVisibility(View.INVISIBLE);
                viewHolder.food_new3.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View arg0) {
        String foodid1 = "";
        String foodid2 = "";
        String foodid3 = "";
        switch (arg0.getId()) {
            case R.id.itemfood_1:
                LogUtil.i("R.id.itemfood_1");
                // arg0 is the clicked cell layout, so findViewById searches only that cell's
                // children for its id TextView.
                TextView id1 = (TextView) arg0.findViewById(R.id.food_id1);
                // Empty text or "0" means the cell holds no food, so no dialog opens. Otherwise
                // the text is the entry's _id, written by getView.
                if (id1.getText() != null && !id1.getText().equals("")
                        && !id1.getText().equals("0")) {
                    foodid1 = (String) id1.getText();
                    LogUtil.v("foodid1.getText() = " + foodid1);
                    // getView writes either String.valueOf(id) or "0" into this TextView, so the
                    // text that gets past the check above parses as an Integer here.
                    startFoodInfoDlg(Integer.valueOf(foodid1));
                }
                break;
            case R.id.itemfood_2:
                LogUtil.i("R.id.itemfood_2");
                TextView id2 = (TextView) arg0.findViewById(R.id.food_id2);
                if (id2.getText() != null && !id2.getText().equals("")
                        && !id2.getText().equals("0")) {
                    foodid2 = (String) id2.getText();
                    LogUtil.v("foodid2.getText() = " + foodid2);
                    startFoodInfoDlg(Integer.valueOf(foodid2));
                }
                break;
            case R.id.itemfood_3:
                LogUtil.i("R.id.itemfood_3");
                TextView id3 = (TextView) arg0.findViewById(R.id.food_id3);
                if (id3.getText() != null && !id3.getText().equals("")
                        && !id3.getText().equals("0")) {
                    foodid3 = (String) id3.getText();
                    LogUtil.v("foodid3.getText() = " + foodid3);
                    startFoodInfoDlg(Integer.valueOf(foodid3));
                }
                break;
            default:
                break;
        }

    }

    /**
     * Builds a DialogFoodInfo for the entry's _id in the workmode dialog style, gives it
     * MainActivity's handler and writes bottom gravity into its window attributes before show.
     * Throws ClassCastException if the activity passed to the constructor is not a MainActivity.
     */
    public void startFoodInfoDlg(Integer table_id) {
        DialogFoodInfo dialogFoodInfo = new DialogFoodInfo(context,
                R.style.workmode_dialog_style, table_id);
        dialogFoodInfo.setHandler(((MainActivity) activity).getHandler());
        dialogFoodInfo.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialogFoodInfo.show();
    }

    /**
     * One holder per inflated row, stored in the row's tag. Field suffixes 1, 2 and 3 are the
     * left, middle and right cells, each with a clickable layout, a hidden-style id text, an icon,
     * a name and a new badge.
     */
    class ViewHolder {
        public LinearLayout itemfood_1;// 左边布局
        public TextView food_id1;// ID
        public ImageView food_icon1;// 食品图片
        public TextView food_name1;// 食品名称
        public ImageView food_new1;// 新食品标签



        public LinearLayout itemfood_2;// 中间布局
        public TextView food_id2;
        public ImageView food_icon2;
        public TextView food_name2;
        public ImageView food_new2;

        public LinearLayout itemfood_3;// 右布局
        public TextView food_id3;
        public ImageView food_icon3;
        public TextView food_name3;
        public ImageView food_new3;
    }

}
