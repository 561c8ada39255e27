/*
 * Shows a fixed help list of sixteen question groups in an ExpandableListView, where each group
 * opens to show one answer text. onCreate first runs initData, which reads the titles, index
 * labels and answers from string resources into parallel lists. It then runs initView, which wires
 * the top bar to close the screen and attaches the inner adapter. The adapter reads those activity
 * fields directly, so all lists must be filled before the list view first asks for rows. The two
 * holder classes cache row subviews in each recycled view's tag.
 */
package com.zalmevik.client.ui.xx;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.BaseActivity;
import com.zalmevik.client.utils.xx.AlwaysMarqueeTextView;

import java.util.ArrayList;
import java.util.List;

public class ProblemActivity extends BaseActivity{
	/**
	 * Log tag shared by the adapter's notifyDataSetChanged and the lifecycle callbacks.
	 */
	private String  TAG = "ProblemActivity";
	
	private TextView titleText;
	private ImageView backIView;
	private EditText editSearch;
	private String seachString = null;
	
	private ExpandableListView expandableListView;
	private Context mContext;
	/**
	 * Parallel lists indexed by group position: the title shown in a header and the index label
	 * shown beside it.
	 */
	private List<String> group_list_title,group_list_num;
	/**
	 * One inner list per group, holding that group's answer lines; the outer index matches
	 * group_list_title.
	 */
	private List<List<String>> item_list;
	private List<List<Integer>> item_list2;
	private List<String> item_list_sec_01,item_list_sec_02,item_list_sec_03,item_list_sec_04,item_list_sec_05,item_list_sec_06;
	private List<String> item_list_sec_07,item_list_sec_08,item_list_sec_09,item_list_sec_10,item_list_sec_11,item_list_sec_12;
	private List<String> item_list_sec_13,item_list_sec_14,item_list_sec_15,item_list_sec_16;
	private String groupTitleStr01,groupTitleStr02,groupTitleStr03,groupTitleStr04,groupTitleStr05,groupTitleStr06;
	private String groupTitleStr07,groupTitleStr08,groupTitleStr09,groupTitleStr10,groupTitleStr11,groupTitleStr12;
	private String groupTitleStr13,groupTitleStr14,groupTitleStr15,groupTitleStr16;
	
	private String groupNum01,groupNum02,groupNum03,groupNum04,groupNum05,groupNum06;
	private String groupNum07,groupNum08,groupNum09,groupNum10,groupNum11,groupNum12;
	private String groupNum13,groupNum14,groupNum15,groupNum16;

	private String childTextStr01,childTextStr02,childTextStr03,childTextStr04,childTextStr05,childTextStr06;
	private String childTextStr07,childTextStr08,childTextStr09,childTextStr10,childTextStr11,childTextStr12;
	private String childTextStr13,childTextStr14,childTextStr15,childTextStr16;	
	/**
	 * Number of groups the adapter reports, taken from the title list; item_list and
	 * group_list_num must hold at least this many entries or List.get throws
	 * IndexOutOfBoundsException while the list is drawn.
	 */
	private int group_cnt;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xx_frag_problem);
		mContext = ProblemActivity.this;
		// Data comes first so the lists the adapter reads already exist when initView attaches it.
		initData();
		initView();
	}

	/**
	 * Fills the group and answer lists from resources; after this runs, nothing else in the shown
	 * code changes them, which is what lets the adapter use positions as stable ids.
	 */
	private void initData() {
		// Resources 01 to 06 land in fields 11 to 16 and resources 07 to 16 land in fields 01 to
		// 10. Because the list below is built in field order, position 0 shows group_problem_07
		// and position 10 shows group_problem_01.
		groupTitleStr11  =  getResources().getString(R.string.group_problem_01);
		groupTitleStr12  =  getResources().getString(R.string.group_problem_02);
		groupTitleStr13  =  getResources().getString(R.string.group_problem_03);
		groupTitleStr14  =  getResources().getString(R.string.group_problem_04);
		groupTitleStr15  =  getResources().getString(R.string.group_problem_05);
		groupTitleStr16  =  getResources().getString(R.string.group_problem_06);
		groupTitleStr01  =  getResources().getString(R.string.group_problem_07);
		groupTitleStr02  =  getResources().getString(R.string.group_problem_08);
		groupTitleStr03  =  getResources().getString(R.string.group_problem_09);
		groupTitleStr04  =  getResources().getString(R.string.group_problem_10);
		groupTitleStr05  =  getResources().getString(R.string.group_problem_11);
		groupTitleStr06  =  getResources().getString(R.string.group_problem_12);
		groupTitleStr07  =  getResources().getString(R.string.group_problem_13);
		groupTitleStr08  =  getResources().getString(R.string.group_problem_14);
		groupTitleStr09  =  getResources().getString(R.string.group_problem_15);
		groupTitleStr10  =  getResources().getString(R.string.group_problem_16);
		//问题列表(列表标题)
		group_list_title = new ArrayList<String>(); 
		group_list_title.add(groupTitleStr01);
		group_list_title.add(groupTitleStr02);
		group_list_title.add(groupTitleStr03);
		group_list_title.add(groupTitleStr04);
		group_list_title.add(groupTitleStr05);
		group_list_title.add(groupTitleStr06);
		group_list_title.add(groupTitleStr07);
		group_list_title.add(groupTitleStr08);
		group_list_title.add(groupTitleStr09);
		group_list_title.add(groupTitleStr10);
		group_list_title.add(groupTitleStr11);
		group_list_title.add(groupTitleStr12);
		group_list_title.add(groupTitleStr13);
		group_list_title.add(groupTitleStr14);
		group_list_title.add(groupTitleStr15);
		group_list_title.add(groupTitleStr16);
		
		// Index labels are read in plain resource order, unlike the titles. Position 0 pairs label
		// groupnum_problem_01 with title group_problem_07, so the labels count 1 to 16 down the
		// screen while titles and answers keep their own shifted order.
		groupNum01  =  getResources().getString(R.string.groupnum_problem_01);
		groupNum02  =  getResources().getString(R.string.groupnum_problem_02);
		groupNum03  =  getResources().getString(R.string.groupnum_problem_03);
		groupNum04  =  getResources().getString(R.string.groupnum_problem_04);
		groupNum05  =  getResources().getString(R.string.groupnum_problem_05);
		groupNum06  =  getResources().getString(R.string.groupnum_problem_06);
		groupNum07  =  getResources().getString(R.string.groupnum_problem_07);
		groupNum08  =  getResources().getString(R.string.groupnum_problem_08);
		groupNum09  =  getResources().getString(R.string.groupnum_problem_09);
		groupNum10  =  getResources().getString(R.string.groupnum_problem_10);
		groupNum11  =  getResources().getString(R.string.groupnum_problem_11);
		groupNum12  =  getResources().getString(R.string.groupnum_problem_12);
		groupNum13  =  getResources().getString(R.string.groupnum_problem_13);
		groupNum14  =  getResources().getString(R.string.groupnum_problem_14);
		groupNum15  =  getResources().getString(R.string.groupnum_problem_15);
		groupNum16  =  getResources().getString(R.string.groupnum_problem_16);

		group_list_num = new ArrayList<String>();
		group_list_num.add(groupNum01);
		group_list_num.add(groupNum02);
		group_list_num.add(groupNum03);
		group_list_num.add(groupNum04);
		group_list_num.add(groupNum05);
		group_list_num.add(groupNum06);
		group_list_num.add(groupNum07);
		group_list_num.add(groupNum08);
		group_list_num.add(groupNum09);
		group_list_num.add(groupNum10);
		group_list_num.add(groupNum11);
		group_list_num.add(groupNum12);
		group_list_num.add(groupNum13);
		group_list_num.add(groupNum14);
		group_list_num.add(groupNum15);
		group_list_num.add(groupNum16);

		
		// Answers use the same shifted mapping as the titles: child_problem_07 goes to field 01
		// and ends up under group_problem_07's header. Keeping both mappings identical keeps each
		// answer paired with its question.
		childTextStr11  =  getResources().getString(R.string.child_problem_01);
		childTextStr12  =  getResources().getString(R.string.child_problem_02);
		childTextStr13  =  getResources().getString(R.string.child_problem_03);
		childTextStr14  =  getResources().getString(R.string.child_problem_04);
		childTextStr15  =  getResources().getString(R.string.child_problem_05);
		childTextStr16  =  getResources().getString(R.string.child_problem_06);
		childTextStr01  =  getResources().getString(R.string.child_problem_07);
		childTextStr02  =  getResources().getString(R.string.child_problem_08);
		childTextStr03  =  getResources().getString(R.string.child_problem_09);
		childTextStr04  =  getResources().getString(R.string.child_problem_10);
		childTextStr05  =  getResources().getString(R.string.child_problem_11);
		childTextStr06  =  getResources().getString(R.string.child_problem_12);
		childTextStr07  =  getResources().getString(R.string.child_problem_13);
		childTextStr08  =  getResources().getString(R.string.child_problem_14);
		childTextStr09  =  getResources().getString(R.string.child_problem_15);
		childTextStr10  =  getResources().getString(R.string.child_problem_16);
		
		// 列表二级列表内容(列表主体内容)
		item_list_sec_01 = new ArrayList<String>();
		item_list_sec_02 = new ArrayList<String>();
		item_list_sec_03 = new ArrayList<String>();
		item_list_sec_04 = new ArrayList<String>();
		item_list_sec_05 = new ArrayList<String>();
		item_list_sec_06 = new ArrayList<String>();
		item_list_sec_07 = new ArrayList<String>();
		item_list_sec_08 = new ArrayList<String>();
		item_list_sec_09 = new ArrayList<String>();
		item_list_sec_10 = new ArrayList<String>();
		item_list_sec_11 = new ArrayList<String>();
		item_list_sec_12 = new ArrayList<String>();
		item_list_sec_13 = new ArrayList<String>();
		item_list_sec_14 = new ArrayList<String>();
		item_list_sec_15 = new ArrayList<String>();
		item_list_sec_16 = new ArrayList<String>();
		
		// Each group gets exactly one child, so getChildrenCount returns 1 for every group.
		item_list_sec_01.add(childTextStr01);
		item_list_sec_02.add(childTextStr02);
		item_list_sec_03.add(childTextStr03);
		item_list_sec_04.add(childTextStr04);
		item_list_sec_05.add(childTextStr05);
		item_list_sec_06.add(childTextStr06);
		item_list_sec_07.add(childTextStr07);
		item_list_sec_08.add(childTextStr08);
		item_list_sec_09.add(childTextStr09);
		item_list_sec_10.add(childTextStr10);
		item_list_sec_11.add(childTextStr11);
		item_list_sec_12.add(childTextStr12);		
		item_list_sec_13.add(childTextStr13);
		item_list_sec_14.add(childTextStr14);
		item_list_sec_15.add(childTextStr15);
		item_list_sec_16.add(childTextStr16);
		
		// 列表二级列表内容(列表主体内容)
		item_list = new ArrayList<List<String>>();
		
		item_list.add(item_list_sec_01);
		item_list.add(item_list_sec_02);
		item_list.add(item_list_sec_03);
		item_list.add(item_list_sec_04);
		item_list.add(item_list_sec_05);
		item_list.add(item_list_sec_06);
		item_list.add(item_list_sec_07);
		item_list.add(item_list_sec_08);
		item_list.add(item_list_sec_09);
		item_list.add(item_list_sec_10);
		item_list.add(item_list_sec_11);
		item_list.add(item_list_sec_12);
		item_list.add(item_list_sec_13);
		item_list.add(item_list_sec_14);
		item_list.add(item_list_sec_15);
		item_list.add(item_list_sec_16);
		
		// Computed after the lists are complete; with sixteen titles added this is 16.
		group_cnt = group_list_title.size();
	}

   // 控件加载
	private void initView() {
		// Both the title text and the back icon call finish, so a tap on either one closes the
		// screen.
		titleText = (TextView) findViewById(R.id.title_text_top);
		titleText.setText(getResources().getText(R.string.comProblem));
		backIView = (ImageView) findViewById(R.id.back_top);
		
		titleText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		backIView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// The adapter gets the activity as its context for inflating rows; its data comes from
		// this activity's fields, not from constructor arguments.
		ProblemExpandableListViewAdapter expandableListViewAdapter = new ProblemExpandableListViewAdapter(mContext);
		expandableListView =  (ExpandableListView) findViewById(R.id.program_expandlist);
		expandableListView.setAdapter(expandableListViewAdapter);
	}
	
	/**
	 * true asks the input manager to force the soft keyboard up for editSearch. false hides it
	 * using editSearch's window token, but only while the manager reports an active input
	 * connection.
	 */
	private void setInputMethodStatus(boolean data){
		InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
		if(data){
			imm.showSoftInput(editSearch, InputMethodManager.SHOW_FORCED); 
		}else{
			if(imm.isActive()){
				imm.hideSoftInputFromWindow(editSearch.getApplicationWindowToken(), 0);
			}
		}
		
	}   
	
	/**
	 * Adapter over the activity's lists. Group count comes from group_cnt, titles from
	 * group_list_title, labels from group_list_num and children from item_list, all indexed by
	 * group position.
	 */
	class ProblemExpandableListViewAdapter extends BaseExpandableListAdapter {
		private Context context ;

		public ProblemExpandableListViewAdapter(Context context) {
			this.context = context;
		}
		
		@Override
		public int getGroupCount() {
			return group_cnt;
		}
		
		@Override
		public int getChildrenCount(int groupPosition) {
			// Looks the group up in item_list; with the data from initData this is always 1.
			return item_list.get(groupPosition).size();
		}
	
		@Override
		public Object getGroup(int groupPosition) {
			return group_list_title.get(groupPosition);
		}
	
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return item_list.get(groupPosition).get(childPosition);
		}
	
		/**
		 * Ids are the positions themselves. This is valid with hasStableIds returning true only
		 * because the lists never reorder after initData.
		 */
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
		
		/**
		 * Child ids are only unique within their group; every child here is at position 0, so each
		 * group's single child has id 0.
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}
		
		@Override
		public boolean hasStableIds() {
			return true;
		}
	
		/**
		 * Uses the holder pattern: a new header is inflated only when no recycled view is offered,
		 * and its subviews are found once and kept in the view's tag. A recycled view gets its
		 * holder back from the tag and is fully rebound below, so no stale title or arrow carries
		 * over.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
		GroupHolder groupHolder = null;
		if (convertView == null) {
			convertView =LayoutInflater.from(context).inflate(R.layout.xx_expandlist_group_problem, null);
			groupHolder = new GroupHolder();
			groupHolder.title_txt = (AlwaysMarqueeTextView) convertView.findViewById(R.id.title_detail);
			groupHolder.title_num_txt = (TextView) convertView.findViewById(R.id.problem_title_index);
			groupHolder.img_arrow = (ImageView) convertView.findViewById(R.id.arrow_img_problem);			
			convertView.setTag(groupHolder);
		}
		else {
			groupHolder = (GroupHolder )convertView.getTag();
		}
			groupHolder.title_txt.setText(group_list_title.get(groupPosition));
			groupHolder.title_num_txt.setText(group_list_num.get(groupPosition));
			// The arrow is re-chosen on every bind because a recycled header may come from a group
			// in the opposite state: up when expanded, down when collapsed.
			if (isExpanded){
				groupHolder.img_arrow.setBackgroundResource(R.drawable.expend_arrow_up);
			} else{
				groupHolder.img_arrow.setBackgroundResource(R.drawable.expend_arrow_down);}				

		return convertView;
		}
	
		/**
		 * Same holder reuse as the headers. The text color is set again on every bind, so a
		 * recycled row always shows dark gray whatever it showed before.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
		ItemHolder itemHolder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.xx_expandlist_item_problem, null);

			itemHolder = new ItemHolder();
			itemHolder.txt = (TextView) convertView
					.findViewById(R.id.detail_expand_txt);
			convertView.setTag(itemHolder);
		}
		else{
			itemHolder = (ItemHolder)convertView.getTag();
		}
			// getColorStateList(int) on Resources is deprecated on newer API levels but still
			// returns the list for this color resource.
			itemHolder.txt.setTextColor(getResources().getColorStateList(R.color.dark_gray));

			itemHolder.txt.setText(item_list.get(groupPosition).get(childPosition));
			return convertView;
		}
		
		/**
		 * Returning true lets child rows receive click and selection events from the list view.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			
			return true;
		}
		
		/**
		 * After notifying observers, expands every group from 0 to group_cnt - 1. Any code that
		 * calls this method therefore leaves all sixteen answers open, and it relies on
		 * expandableListView already being set by initView.
		 */
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			Log.d(TAG, "  notifyDataSetChanged  "); 
			for(int i=0;i<group_cnt;i++)
			{
				expandableListView.expandGroup(i);
			}
		}
		
	}
	
	/**
	 * Cached subviews of one group header, stored as the header view's tag so findViewById runs
	 * only when the header is first inflated.
	 */
	class GroupHolder{
		public TextView title_num_txt;
		public AlwaysMarqueeTextView title_txt;
		public ImageView img_arrow;
	}
	
	/**
	 * Cached answer TextView of one child row, stored in the row's tag in the same way as
	 * GroupHolder.
	 */
	class ItemHolder {
		public TextView txt;
	}

	/**
	 * Each lifecycle override below calls the superclass first, as Activity requires, and then
	 * only logs the callback name under TAG.
	 */
	@Override 
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		Log.d(TAG, "onSaveInstanceState");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");

	}

}
