/*
 * Shows the user's bound devices in a list and keeps that list in step with three sources: the
 * copy saved locally per username, the server's device list, and devices newly found on the
 * network that are bound on resume or when reported online. Requests go out through SipService's
 * interface. Their results come back as messages to MyHandler, which is registered in onResume and
 * cleared in onDestroy; that handler is also where the list, the saved copy, the shared
 * SlidFragActivity status list and the adapter are updated together. Tapping a row either starts a
 * barcode scan (its result arrives in onActivityResult) or opens the device's own screen, and a
 * long press offers rename and unbind dialogs. While the fragment is started, a self-reposting
 * MSG_GET_STATUS_DATA message pushes the shared status list into the adapter every TIME_FRESH_UI
 * milliseconds.
 */
package com.zalmevik.client.ui.cc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.zalmevik.client.service.SipService;
import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.BaseFragment;
import com.zalmevik.client.ui.common.DevInfo;
import com.zalmevik.client.ui.common.SlidFragActivity;
import com.zalmevik.client.ui.fridge.MainActivity;
import com.zalmevik.client.ui.washer.WasherActivity;
import com.zalmevik.client.utils.cc.DefMsgConstants;
import com.zalmevik.client.utils.cc.EditDevAdapter;
import com.zalmevik.client.utils.cc.EditDevDialog;
import com.zalmevik.client.utils.cc.FindDevInfo;
import com.zalmevik.client.utils.cc.LinkWifiDialog;
import com.zalmevik.client.utils.cc.ModifyNameDialog;
import com.zalmevik.client.utils.cc.ScanDevTipDialog;
import com.zalmevik.client.utils.cc.ToastCustom;
import com.zalmevik.client.utils.cc.UnbindDialog;
import com.zalmevik.client.utils.fridge.MyInterfaceToCloud;
import com.zalmevik.client.utils.fridge.ThreadPool;
import com.zalmevik.client.utils.xx.DealDevBarcode;
import com.zalmevik.client.utils.xx.DeviceStatus;
import com.zalmevik.client.utils.xx.LogUtil;
import com.zalmevik.client.utils.xx.ParseDataFromDev;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * this program is used to deal all the edit device operation
 */

public class EditDevFragment extends BaseFragment implements
		AdapterView.OnItemLongClickListener, View.OnClickListener,
		AdapterView.OnItemClickListener {

	private LinkWifiDialog linkWifiDialog;
	private ListView lv_edit_dev_list;
	private ImageView img_slid = null;
	private ImageView img_add_dev = null;
	private final int BARCODE_BIT_NUMBER = 23;

	private EditDevAdapter editDevAdapter = null;
	private EditDevDialog editDevDialog;
	private ModifyNameDialog modifyNameDialog;
	private UnbindDialog unbindDialog;
	/**
	 * Bound devices behind the list view. It is reloaded from local storage in onResume, replaced
	 * by the server copy when the two differ, and written back with saveDevInfo after each change.
	 * Its order gives the row positions stored in clickItemId and nameIndex.
	 */
	private ArrayList<DevInfo> mDevInfoList = new ArrayList<DevInfo>();
	/**
	 * Milliseconds onResume waits after sending its bind requests before MSG_BIND_TIME_OUT starts
	 * status polling, even if some binds have not answered.
	 */
	private static final int BIND_TIME_OUT = 3000;
	/**
	 * Row of the last long press. Message 23 applies the confirmed nickname to this row, so the
	 * reply is matched to whichever row was long-pressed most recently.
	 */
	private int nameIndex = 0;
	/**
	 * Trimmed text from the rename dialog, kept until the server confirms with message 23.
	 */
	private String modifyName = "";
	private String scanResult = "";
	private String deviceName = "";

	private final static int TIME_FRESH_UI = 1000;
	/**
	 * Codes this fragment posts to its own handler. The bare numeric codes in handleMessage and
	 * removeAllMsg are never posted by this class; they arrive from the objects given this handler
	 * in onResume.
	 */
	private static final int MSG_BIND_FINISH = 102;
	private static final int MSG_BIND_TIME_OUT = 104;
	private static final int MSG_GET_STATUS_DATA = 105;
	private static final int MSG_GETCAP_FAILED = 161;
	private static final int MSG_GETCAP_SUCCESS = 162;
	private static final int MSG_GETCAP_TIME_OUT = 163;
	/**
	 * Bind successes counted in the current bind phase. When the count equals
	 * DefMsgConstants.findDevInfos.size(), MSG_BIND_FINISH is posted and the count goes back to 0.
	 * For example, with two found devices the second success makes 2 == 2.
	 */
	private int bindedCount = 0;
	/**
	 * List position of the last tapped row, or -1 before any tap. onActivityResult and the
	 * storage-count cases index mDevInfoList with it.
	 */
	private int clickItemId = -1;

	private static final int TIME_GETCAP_TIME_OUT = 1000 * 6;
	/**
	 * Gates the storage-count messages. startFoodManagmentFragment resets it to false, so a later
	 * capacity reply cannot open food management a second time.
	 */
	private boolean needToGetStorageCount = false;
	/**
	 * The bind timeout and the bind finish race each other. Whichever arrives first starts polling
	 * and sets its flag, so the other one does not restart polling.
	 */
	private boolean ifBindTimeOut = false;
	private boolean ifBindFinish = false;
	/**
	 * True from onResume until onStop. MSG_GET_STATUS_DATA reposts itself only while this is set,
	 * so stopping the fragment ends the refresh loop.
	 */
	private boolean isMessageOpen = false;
	/**
	 * Once MSG_GETCAP_TIME_OUT has set this, late success or failure replies no longer open food
	 * management.
	 */
	private boolean ifGetCapTimeout = false;
	private ScanDevTipDialog scanDevTipDialog;
	/**
	 * Storage count that marks "not known yet". New DevInfo entries start with it, and
	 * MSG_GETCAP_SUCCESS opens food management only after the count has moved away from it.
	 */
	private int CAP_DEFAULT = -1;
	private int CAP_FAULT = 0;

	/**
	 * Mirrors the "don't show again" checkbox of the scan tip dialog. It is persisted under the
	 * key "ifNoTipNext".
	 */
	private boolean ifNoTipNext = false;

	/**
	 * Static handler that holds only a weak reference, so queued delayed messages do not keep the
	 * fragment alive.
	 */
	private MyHandler handler = new MyHandler(this);

	public EditDevFragment() {
	}

	/**
	 * Only inflates the layout and wires the listeners. The data is bound later, in onResume,
	 * because it has to be reloaded on every return to this screen.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.i("onCreateView");

		View view = inflater.inflate(R.layout.cc_fragment_edit_dev, container,
				false);
		lv_edit_dev_list = (ListView) view.findViewById(R.id.lv_edit_dev);
		img_slid = (ImageView) view.findViewById(R.id.img_slid);
		img_add_dev = (ImageView) view.findViewById(R.id.img_add_dev);
		setViewClickListeners();
		return view;
	}

	@Override
	public void onStart() {
		LogUtil.i("onStart");
		super.onStart();
	}

	@Override
	public void onResume() {

		LogUtil.i("onResume");

		super.onResume();
		// Routes bind, unbind, rename and server-list results from the service to this fragment.
		// This is skipped when the service interface does not exist yet.
		if (SipService.getMyInterface() != null) {
			SipService.getMyInterface().setHandler(handler);
			SipService.getMyCallBack().setHandler(handler);
		}

		// Set before any polling starts, so the first MSG_GET_STATUS_DATA is able to repost
		// itself.
		isMessageOpen = true;
		mDevInfoList = getDevInfo(getValueFromTable("username",
				""));

		if (mDevInfoList.size() > 0) {
			LogUtil.v("SlidFragActivity.getStatusList().size()= "
					+ SlidFragActivity.getStatusList().size());
			// The shared status list is seeded from the saved devices only when it is empty, so
			// statuses the activity has already gathered are kept. addStatusItem adds entries only
			// for types 2 and 3.
			if (SlidFragActivity.getStatusList().size() == 0) {
				for (int i = 0; i < mDevInfoList.size(); i++) {
					addStatusItem(mDevInfoList.get(i).getType(), mDevInfoList
							.get(i).getDevId(), mDevInfoList.get(i)
							.getBarCode());
				}
			}

			for (int j = 0; j < mDevInfoList.size(); j++) {
				LogUtil.v("local--mDevInfoList = "
						+ mDevInfoList.get(j).getDevId() + ", "
						+ mDevInfoList.get(j).getType() + ", "
						+ mDevInfoList.get(j).getBarCode() + ", "
						+ mDevInfoList.get(j).getDomain());
			}

			// The adapter is built only when there is at least one device. Otherwise
			// editDevAdapter stays as it was, and a later bind success or server reply creates it.
			editDevAdapter = new EditDevAdapter(getActivity(), mDevInfoList,
					SlidFragActivity.getStatusList());
			lv_edit_dev_list.setAdapter(editDevAdapter);
		}

		int findDevCnt = DefMsgConstants.findDevInfos.size();

		LogUtil.i("find device number--DefMsgConstants.findDevInfos.size(): "
				+ findDevCnt);

		// Every device found by the search gets a bind request. Each answer comes back as message
		// 10 or 11. A single timeout is posted after all the requests have gone out. With nothing
		// found, polling starts straight away.
		if (findDevCnt > 0) {// go to bind this device,then find status,else
								// only find status
			for (int i = 0; i < DefMsgConstants.findDevInfos.size(); i++) {
				LogUtil.v("DefMsgConstants.findDevInfos: "
						+ DefMsgConstants.findDevInfos.get(i).getDevId());

				if (SipService.getMyInterface() != null) {
					SipService.getMyInterface().bindDev(
							DefMsgConstants.findDevInfos.get(i).getDevId(),
							DefMsgConstants.findDevInfos.get(i).getDevPasswd(),
							DefMsgConstants.findDevInfos.get(i).getDevDomain());

				}
			}
			handler.sendEmptyMessageDelayed(MSG_BIND_TIME_OUT, BIND_TIME_OUT);
		} else {
			startQueryOnTime();
		}

		LogUtil.d("ifAlreadyGetDevInfo = " + SipService.ifAlreadyGetDevInfo);
		// The server's device list is requested only until message 21 has set
		// SipService.ifAlreadyGetDevInfo. After that, resumes rely on the locally saved list.
		if (!SipService.ifAlreadyGetDevInfo) {
			if (SipService.getMyInterface() != null) {
				SipService.getMyInterface().queryBindDeviceInfo();
			}
		}
	}

	/**
	 * Restarts the status check. Any pending refresh message is removed and the ParseDataFromDev
	 * check is stopped before it is started again for the current list, so repeated calls do not
	 * run two loops side by side. The first refresh is then posted with no delay. With an empty
	 * list nothing happens.
	 */
	public void startQueryOnTime() {
		if (mDevInfoList.size() > 0) {
			LogUtil.i("startQueryOnTime--mDevInfoList.size() > 0");
			handler.removeMessages(MSG_GET_STATUS_DATA);
			ParseDataFromDev.getInstance().stopCheckOnTime();
			ParseDataFromDev.getInstance().checkOnTime(mDevInfoList);
			handler.sendEmptyMessage(MSG_GET_STATUS_DATA);
		}
	}

	/**
	 * Hands the barcodes to a getStorageCount task on the shared ThreadPool, so the cloud request
	 * runs off the UI thread. The outcome comes back only as a MSG_GETCAP_* message.
	 */
	private void getServerStorageCount(List<String> list) {
		LogUtil.v("get Server Storage Count function");
		for (int i = 0; i < list.size(); i++) {
			LogUtil.v("function--list" + i + "=" + list.get(i));
		}
		ThreadPool.getThreadPool().submit(new getStorageCount(list));
	}

	private void setViewClickListeners() {
		img_slid.setOnClickListener(this);
		lv_edit_dev_list.setOnItemClickListener(this);
		lv_edit_dev_list.setOnItemLongClickListener(this);
		img_add_dev.setOnClickListener(this);

	}

	/**
	 * Adding a device needs Wi-Fi, meaning getCurrentNetType must return "wifi". Any other network
	 * type shows the link-Wi-Fi dialog instead. The side icon opens the home activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_add_dev:
			LogUtil.w("R.id.img_add_device");

			if (getCurrentNetType(getActivity()).equals("wifi")) {
				LogUtil.i("getCurrentNetType = wifi");
				startFindDevFragment();
			} else {
				noLinkWifiProcess();
			}

			break;
		case R.id.img_slid:
			LogUtil.w("R.id.img_slid");
			startHomeActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * Stops the refresh loop and the periodic check, because this fragment is about to be replaced
	 * under R.id.content. The ids of devices already bound are passed along with ifAddDev set to
	 * true.
	 */
	public void startFindDevFragment() {
		handler.removeMessages(MSG_GET_STATUS_DATA);
		ParseDataFromDev.getInstance().stopCheckOnTime();
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putBoolean("ifAddDev", true);
		ArrayList<String> bindedDevIds = new ArrayList<String>();
		for (int i = 0; i < mDevInfoList.size(); i++) {
			bindedDevIds.add(mDevInfoList.get(i).getDevId());
		}
		bundle.putStringArrayList("bindedDevIds", bindedDevIds);
		FindDevFragment finDevFragment = new FindDevFragment();
		finDevFragment.setArguments(bundle);

		transaction.replace(R.id.content, finDevFragment, "finddev");
		transaction.commit();

	}

	/**
	 * Rows with no barcode go to ScanActivity first, with request code 0, and the scanned code is
	 * handled in onActivityResult using clickItemId. Rows that have a barcode open the screen for
	 * their type. Types other than 1, 2 and 3 do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		LogUtil.w("click item : " + position);

		clickItemId = position;

		if (mDevInfoList.get(position).getBarCode().equals("")) {

			Bundle args = new Bundle();
			args.putString("scantype", "barcode");

			// send device information to ScanActivity
			args.putString("devInfoItem", mDevInfoList.get(position)
					.generateJsonStr());

			// if device is turned on
			args.putInt("ifDevTurnOn",SlidFragActivity.getStatusByID(mDevInfoList.get(position).getDevId()).getPoweronoff());


			// The scan intent carries the device as a JSON string and its power state from the
			// shared status list.
			Intent scanIntent = new Intent(getActivity(), ScanActivity.class);
			scanIntent.putExtras(args);
			startActivityForResult(scanIntent, 0);
		} else {
			if (mDevInfoList.get(position).getType() == 1) {

				startTouchFragment(mDevInfoList.get(position));
			} else if (mDevInfoList.get(position).getType() == 2) {

				startFoodManagmentFragment(mDevInfoList.get(position));
			} else if (mDevInfoList.get(position).getType() == 3) {

				startWasherActivity(mDevInfoList.get(position));
			}
		}
	}

	/**
	 * Builds a display name and opens the edit dialog. Returning true consumes the long press, so
	 * Android does not also deliver it as a click.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		LogUtil.v("click lv_edit_dev_list");
		nameIndex = position;

		if (!mDevInfoList.get(nameIndex).getNickName().equals("")) {
			deviceName = mDevInfoList.get(nameIndex).getNickName();
		} else {
			String devId = mDevInfoList.get(nameIndex).getDevId();
			String prename = "";
			if (mDevInfoList.get(nameIndex).getType() == 2) {
				prename = getActivity().getResources()
						.getString(R.string.fridge);
			}

			else if (mDevInfoList.get(nameIndex).getType() == 3) {
				prename = getActivity().getResources()
						.getString(R.string.washer);
			}

			// Without a nickname, the name is the type prefix followed by the last three
			// characters of the id. For example, a type 3 device with id "abcd987" becomes the
			// washer string plus "987". Ids of three characters or fewer are used whole, and types
			// other than 2 and 3 get an empty prefix.
			deviceName = devId.length() > 3 ? prename
					+ devId.substring(devId.length() - 3) : prename + devId;
		}

		// startEditDevDlg replaces editDevDialog with a new instance, so it has to run before the
		// button listeners below are attached.
		startEditDevDlg(deviceName);

		// modify name
		editDevDialog.getTxModName().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogUtil.i("click modify name");
						editDevDialog.dismiss();

						startModifyNameDlg();
						modifyNameDialog.getEditModifyName()
								.setText(deviceName);
						modifyNameDialog.getEditModifyName().setSelection(
								deviceName.length());

						modifyNameDialog.getOkButton().setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Only a non-empty name is sent to the server. The local
										// list changes only when message 23 confirms. An empty
										// name shows a toast and leaves the dialog open.
										modifyName = modifyNameDialog
												.getEditModifyName().getText()
												.toString().trim();

										if (!modifyName.equals("")) {
											if (modifyNameDialog.isShowing()) {
												modifyNameDialog.dismiss();
												// The field is cleared after dismissing, because
												// startModifyNameDlg builds a new dialog on every
												// rename.
												modifyNameDialog = null;

											}
											if (SipService.getMyInterface() != null) {

												SipService.getMyInterface()
														.updateNickname(
																mDevInfoList
																		.get(nameIndex)
																		.getDevId(),
																modifyName);

											}
										} else {

											ToastCustom
													.makeText(
															getActivity(),
															getResources()
																	.getString(
																			R.string.input_nickname),
															Toast.LENGTH_SHORT).show();

										}

									}
								});
					}
				});
		// unbind this device
		editDevDialog.getTxUnbind().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						editDevDialog.dismiss();
						startUnbindDlg();
						unbindDialog.getOKButton().setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Only the request is sent here. The row is removed, and
										// the saved copy rewritten, when message 12 arrives.
										if (SipService.getMyInterface() != null) {

											SipService.getMyInterface()
													.UnbindDev(
															mDevInfoList.get(
																	nameIndex)
																	.getDevId());

										}
										if (unbindDialog.isShowing()) {
											unbindDialog.dismiss();
											unbindDialog = null;
										}

									}
								});

					}
				});
		return true;
	}

	/**
	 * Compares the argument with the lowercased stored barcode, so the caller must pass a
	 * lowercase barcode. Every matching row gets the count.
	 */
	public void setItemStorageCount(String barcode, int capCount) {
		LogUtil.i("setItemStorageCount--barcode = " + barcode + ", capCount = "
				+ capCount);
		for (int i = 0; i < mDevInfoList.size(); i++) {
			if (barcode.equals(mDevInfoList.get(i).getBarCode().toLowerCase())) {
				mDevInfoList.get(i).setStorageCount(capCount);
			}
		}
	}

	/**
	 * Expects a JSONObject with "total" and a "users" array. Each user id is typed by the first
	 * resource prefix it contains, checked in the order ac (1), washer (3), icebox (2); an id with
	 * no match gets -1. A missing or zero total yields an empty list. A JSONException part-way
	 * through keeps the entries parsed so far.
	 */
	public ArrayList<DevInfo> getDevInfoFromServer(Object object) {
		ArrayList<DevInfo> serverDevInfoList = new ArrayList<DevInfo>();
		JSONObject content = (JSONObject) object;
		try {
			if (content.optInt("total") > 0) {
				JSONArray users = content.optJSONArray("users");
				for (int i = 0; i < users.length(); i++) {
					JSONObject user = (JSONObject) users.get(i);
					int type = -1;
					LogUtil.v("");
					if (user.optString("user").contains(
							getResources().getString(R.string.pre_ac)))
						type = 1;
					else if (user.optString("user").contains(
							getResources().getString(R.string.pre_washer)))
						type = 3;
					else if (user.optString("user").contains(
							getResources().getString(R.string.pre_icebox)))
						type = 2;
					serverDevInfoList.add(new DevInfo(user.optString("user"),
							user.optString("nickname"), user
									.optString("barcode"), type,
							CAP_DEFAULT, user.optString("dev_domain")));

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < serverDevInfoList.size(); i++) {
			LogUtil.d("getDevInfoFromServer--devId: "
					+ serverDevInfoList.get(i).getDevId() + ", barcode: "
					+ serverDevInfoList.get(i).getBarCode() + ", type = "
					+ serverDevInfoList.get(i).getType() + ", domain = "
					+ serverDevInfoList.get(i).getDomain());
		}
		return serverDevInfoList;

	}

	/**
	 * Two lists are equal when they hold the same set of ids and, for each id, the same nickname,
	 * barcode and domain. Order does not matter, and type and storage count are not compared. For
	 * example, [A, B] and [B, A] with identical fields are equal.
	 */
	public boolean isListEqual(ArrayList<DevInfo> firstList,
			ArrayList<DevInfo> secondList) {
		ArrayList<String> firstIds = new ArrayList<String>();
		ArrayList<String> secondIds = new ArrayList<String>();
		ArrayList<DevInfo> secondMatches = new ArrayList<DevInfo>();

		for (int i = 0; i < firstList.size(); i++) {
			firstIds.add(firstList.get(i).getDevId());
		}

		for (int i = 0; i < secondList.size(); i++) {
			secondIds.add(secondList.get(i).getDevId());
		}

		for (int i = 0; i < firstIds.size(); i++) {
			if (!secondIds.contains(firstIds.get(i))) {
				return false;
			}
		}

		for (int i = 0; i < secondIds.size(); i++) {
			if (!firstIds.contains(secondIds.get(i))) {
				return false;
			}
		}

		// Builds secondMatches in parallel with firstList. Each first id is known to exist in the
		// second list by this point, so index i in both lists refers to the same device.
		for (int i = 0; i < firstList.size(); i++) {
			for (int j = 0; j < secondList.size(); j++) {
				if (secondList.get(j).getDevId()
						.equals(firstList.get(i).getDevId())) {
					secondMatches.add(secondList.get(j));
					break;
				}
			}
		}

		LogUtil.d("devInfoTmpList.size(): " + secondMatches.size());

		for (int i = 0; i < firstList.size(); i++) {
			if (!(firstList.get(i).getNickName()
					.equals(secondMatches.get(i).getNickName()))) {
				return false;
			} else if (!(firstList.get(i).getBarCode()
					.equals(secondMatches.get(i).getBarCode()))) {
				return false;
			} else if (!(firstList.get(i).getDomain()
					.equals(secondMatches.get(i).getDomain()))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Linear search by id over the in-memory list. It is used by message 34 to skip binding
	 * devices that are already listed.
	 */
	public boolean getDevIfBinded(String devId) {
		boolean ifExistDev = false;
		LogUtil.i("getDevIfBinded");
		for (int i = 0; i < mDevInfoList.size(); i++) {
			if (devId.equals(mDevInfoList.get(i).getDevId())) {
				ifExistDev = true;
				break;
			}
		}
		return ifExistDev;

	}

	/**
	 * Only fridges (type 2) and washers (type 3) get an entry in the shared status list. A fridge
	 * entry starts with power -1 and a mode set from its barcode; a washer entry starts with
	 * online flag 0.
	 */
	public void addStatusItem(int type, String devId, String barcode) {
		LogUtil.i("addStatusItem--devType: " + type);
		DeviceStatus devStatus = new DeviceStatus();

		switch (type) {
		case 2:
			// fridge
			devStatus.setmDevID(devId);
			devStatus.setmBarCodeStr(barcode);
			devStatus.setPoweronoff(-1);
			devStatus.setModeFridge(barcode);
			SlidFragActivity.addStatusToList(devStatus);
			break;
		case 3:
			// washer
			devStatus.setmDevID(devId);
			devStatus.setmBarCodeStr(barcode);
			devStatus.setWashOnOffLineFlag(0);
			SlidFragActivity.addStatusToList(devStatus);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns -1 when the id is absent, otherwise the first matching position.
	 */
	public int getDevItemIndex(String devId) {
		int index = -1;
		for (int i = 0; i < mDevInfoList.size(); i++) {
			if (devId.equals(mDevInfoList.get(i).getDevId())) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Reads the saved copy rather than mDevInfoList, so it returns the barcode as last saved. It
	 * returns "" when the id is not found.
	 */
	public String getBarCode(String devId) {
		ArrayList<DevInfo> devInfos = new ArrayList<DevInfo>();
		devInfos
				.addAll(getDevInfo(getValueFromTable("username", "")));
		String barCode = "";
		for (int i = 0; i < devInfos.size(); i++) {
			LogUtil.w("getBarCode--binded Dev id = "
					+ devInfos.get(i).getDevId());
			if (devId.equals(devInfos.get(i).getDevId())) {
				barCode = devInfos.get(i).getBarCode();
				break;
			}
		}
		return barCode;

	}

	/**
	 * Only RESULT_OK is handled, and the scanned code is read from the "result" extra. For a
	 * fridge, DealDevBarcode must accept the code; otherwise a toast is shown and nothing is
	 * stored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.i("enter onActivityResult function");
		if (resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			scanResult = bundle.getString("result");
			LogUtil.i("barcode scanResult = " + scanResult);
			// to check length of barcode; the model check knows only fridge barcodes
			if (mDevInfoList.get(clickItemId).getType() == 2
					&& !DealDevBarcode.getInstance().isFrRightBarcode(scanResult)) {
				ToastCustom.makeText(
						getActivity(),
						getActivity().getResources().getString(
								R.string.barcode_length_23), Toast.LENGTH_SHORT).show();
			}
			else {
				boolean ifBarcodeExist = false;
				LogUtil.i("ifBarcodeExist = " + ifBarcodeExist);
				if (ifBarcodeExist) {
					ToastCustom.makeText(
							getActivity(),
							getActivity().getResources().getString(
									R.string.barcode_exist), Toast.LENGTH_SHORT).show();

				} else if (clickItemId >= 0) {
					if (SipService.getMyInterface() != null) {
						SipService.getMyInterface().updateBarcode(
								mDevInfoList.get(clickItemId).getDevId(),
								scanResult);
					}
					// The local row, its status entry and the saved copy are updated right away,
					// without waiting for the server's reply. Messages 25 and 26 only log.
					mDevInfoList.get(clickItemId).setBarCode(scanResult);
					SlidFragActivity
							.getStatusByID(
									mDevInfoList.get(clickItemId).getDevId())
							.setmBarCodeStr(scanResult);

					saveDevInfo(
							mDevInfoList,
							getValueFromTable("username",
									""));

					LogUtil.d("mDevInfoList " + clickItemId + " barcode = "
							+ mDevInfoList.get(clickItemId).getBarCode());

					if (mDevInfoList.get(clickItemId).getType() == 1) {
						LogUtil.d("startTouchFragment");
						startTouchFragment(mDevInfoList.get(clickItemId));
					} else if (mDevInfoList.get(clickItemId).getType() == 2) {
						LogUtil.d("onActivityResult--need to get storage count");
						startFoodManagmentFragment(mDevInfoList
								.get(clickItemId));

					} else if (mDevInfoList.get(clickItemId).getType() == 3) {

						startWasherActivity(mDevInfoList.get(clickItemId));
					}
				}
			}

		}

	}

	/**
	 * Each of these dialog helpers builds a new bottom-anchored dialog that closes on an outside
	 * touch and overwrites the field. Callers therefore attach button listeners after calling it.
	 */
	public void startModifyNameDlg() {
		modifyNameDialog = new ModifyNameDialog(getActivity(),
				R.style.dialog_style);
		modifyNameDialog.setCanceledOnTouchOutside(true);
		modifyNameDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		modifyNameDialog.show();
	}

	public void startUnbindDlg() {
		unbindDialog = new UnbindDialog(getActivity(), R.style.dialog_style);
		unbindDialog.setCanceledOnTouchOutside(true);
		unbindDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		unbindDialog.show();
	}

	public void startEditDevDlg(String deviceName) {
		editDevDialog = new EditDevDialog(getActivity(), R.style.dialog_style,
				deviceName);
		editDevDialog.setCanceledOnTouchOutside(true);
		editDevDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		editDevDialog.show();
	}

	public void startTouchFragment(DevInfo devItem) {
		handler.removeMessages(MSG_GET_STATUS_DATA);
		ParseDataFromDev.getInstance().stopCheckOnTime();
	}

	/**
	 * Stops the refresh loop before leaving. The device is passed to MainActivity as a JSON string
	 * under "devinfo".
	 */
	public void startFoodManagmentFragment(DevInfo devItem) {
		LogUtil.d("startFoodManagmentFragment");
		handler.removeMessages(MSG_GET_STATUS_DATA);
		ParseDataFromDev.getInstance().stopCheckOnTime();
		needToGetStorageCount = false;
		Intent intent = new Intent(getActivity(), MainActivity.class);
		intent.putExtra("devinfo", devItem.generateJsonStr());
		startActivity(intent);
	}

	/**
	 * The washer screen is told to open its washing view when the device's shared status reports a
	 * start state of 2.
	 */
	private void startWasherActivity(DevInfo devItem) {
		LogUtil.d("startWasherActivity");
		handler.removeMessages(MSG_GET_STATUS_DATA);
		ParseDataFromDev.getInstance().stopCheckOnTime();
		Intent intent = new Intent(getActivity(), WasherActivity.class);
		if(SlidFragActivity.getStatusByID(devItem.getDevId()).getmStartWasher()==2) {
			intent.putExtra("enterWashingActivity", true);
		} else {
			intent.putExtra("enterWashingActivity", false);
		}

		intent.putExtra("devinfo", devItem.generateJsonStr());

		startActivity(intent);
	}
	

	/**
	 * Runs on a pool thread and asks the cloud for fridge capacities for the given barcodes under
	 * the current username. A null or empty answer, or any request failure, posts
	 * MSG_GETCAP_FAILED. Otherwise the counts are written into mDevInfoList and saved before
	 * MSG_GETCAP_SUCCESS is posted, so the handler reads updated counts.
	 */
	class getStorageCount implements Runnable {
		List<String> barcodeList;

		public getStorageCount(List<String> list) {
			LogUtil.i("getStorageCount");
			barcodeList = list;

			for (int i = 0; i < barcodeList.size(); i++) {
				LogUtil.v("getStorageCount--barcodeList " + i + "="
						+ barcodeList.get(i));
			}
		}

		@Override
		public void run() {
			List<MyInterfaceToCloud.BarcodeMapCapacity> mBarcodeMapCapacityList;
			try {
				mBarcodeMapCapacityList = MyInterfaceToCloud.getInstance()
						.getFridgeCapacity(
								barcodeList,
								getValueFromTable("username", ""));
				if (mBarcodeMapCapacityList == null) {
					handler.sendEmptyMessage(MSG_GETCAP_FAILED);
				} else {

					if (mBarcodeMapCapacityList.size() >= 1) {

						for (int i = 0; i < mBarcodeMapCapacityList.size(); i++) {
							LogUtil.v("device Stroage Count from cloud--->" + i
									+ "--"
									+ mBarcodeMapCapacityList.get(i).mCapCount);
						}
						setDevStorageCount(mBarcodeMapCapacityList);
						saveDevInfo(
								mDevInfoList,
								getValueFromTable("username",
										""));
						handler.sendEmptyMessage(MSG_GETCAP_SUCCESS);

					} else {
						handler.sendEmptyMessage(MSG_GETCAP_FAILED);
					}
				}

			} catch (ClientProtocolException e) {
				// ClientProtocolException extends IOException, so its catch must come before the
				// IOException one. All three failures end with the same message.
				e.printStackTrace();
				handler.sendEmptyMessage(MSG_GETCAP_FAILED);
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(MSG_GETCAP_FAILED);
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(MSG_GETCAP_FAILED);
			}
		}
	}

	/**
	 * A cloud barcode matches a row when it equals the first 12 characters of the row's barcode,
	 * ignoring case. For example, cloud "ABCDEFGHIJKL" matches the stored "abcdefghijkl0000". Rows
	 * whose barcode is 12 characters or shorter are skipped. Every matching row takes the count,
	 * and a later cloud entry for the same barcode overwrites an earlier one.
	 */
	public void setDevStorageCount(List<MyInterfaceToCloud.BarcodeMapCapacity> mBarcodeMapCapacityList) {
		LogUtil.i("setDevStorageCount function");
		for (int j = 0; j < mBarcodeMapCapacityList.size(); j++) {
			LogUtil.v("mBarcode-" + j + "="
					+ mBarcodeMapCapacityList.get(j).mBarcode + ", mCapCount-"
					+ j + "=" + mBarcodeMapCapacityList.get(j).mCapCount);
			LogUtil.w("mDevInfoList.size() = " + mDevInfoList.size());
			for (int i = 0; i < mDevInfoList.size(); i++) {
				if ((!mDevInfoList.get(i).getBarCode().equals(""))
						&& (mDevInfoList.get(i).getBarCode().length() > 12)) {
					if (mBarcodeMapCapacityList
							.get(j)
							.mBarcode
							.toLowerCase()
							.equals(mDevInfoList.get(i).getBarCode()
									.substring(0, 12).toLowerCase())) {
						mDevInfoList.get(i).setStorageCount(
								mBarcodeMapCapacityList.get(j).mCapCount);
					}
				}
			}
		}
		for (int i = 0; i < mDevInfoList.size(); i++) {
			LogUtil.w("mDevInfoList barcode--StorageCount "
					+ i
					+ " = "
					+ mDevInfoList.get(i).getBarCode().toLowerCase()
					+ "-- "
					+ mDevInfoList.get(i).getStorageCount());
		}		
	}

	/**
	 * The "no link" button closes the Wi-Fi dialog and then shows the scan tip, unless the user
	 * earlier ticked "don't show again". The checkbox writes its state to storage on every change,
	 * not when the tip closes.
	 */
	public void noLinkWifiProcess() {
		linkWifiDialog = new LinkWifiDialog(getActivity(), R.style.dialog_style);
		linkWifiDialog.show();
		linkWifiDialog.getNoLinkButton().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						linkWifiDialog.dismiss();
						LogUtil.i("if need to show next = "
								+ getBooleanToTable("ifNoTipNext",
										false));
						if (!getBooleanToTable("ifNoTipNext",
								false)) {
							startScanDevTipDlg();

							scanDevTipDialog
									.getTipNextCb()
									.setOnCheckedChangeListener(
											new CompoundButton.OnCheckedChangeListener() {

												@Override
												public void onCheckedChanged(
														CompoundButton buttonView,
														boolean isChecked) {
													if (isChecked) {
														ifNoTipNext = true;
														putBooleanToTable(
																"ifNoTipNext",
																ifNoTipNext);
													} else {
														ifNoTipNext = false;
														putBooleanToTable(
																"ifNoTipNext",
																ifNoTipNext);
													}
												}
											});

							scanDevTipDialog.getKnowButton().setOnClickListener(
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											scanDevTipDialog.dismiss();
										}
									});
						}
					}
				});
	}

	public void startScanDevTipDlg() {
		scanDevTipDialog = new ScanDevTipDialog(getActivity(),
				R.style.dialog_style);
		scanDevTipDialog.show();
	}

	@Override
	public void onPause() {
		LogUtil.i("onPause");
		super.onPause();
	}

	/**
	 * Hands the list to SlidFragActivity, clears queued messages and stops the periodic check. The
	 * handler stays registered with the service until onDestroy, so results that arrive while
	 * stopped are still processed.
	 */
	@Override
	public void onStop() {
		LogUtil.i("onStop");
		isMessageOpen = false;
		SlidFragActivity.devInfoList = mDevInfoList;
		removeAllMsg();
		ParseDataFromDev.getInstance().stopCheckOnTime();		
		super.onStop();
	}

	@Override
	public void onDestroy() {

		LogUtil.i("onDestroy");
		// Found devices are cleared so that the next onResume does not send bind requests for them
		// again.
		DefMsgConstants.findDevInfos.clear();

		SlidFragActivity.devInfoList = mDevInfoList;
		isMessageOpen = false;
		needToGetStorageCount = false;
		editDevAdapter = null;
		// Unregisters this handler from the service's interface and callback, so no further
		// results are delivered to this fragment.
		if (SipService.getMyInterface() != null) {
			SipService.getMyInterface().setHandler(null);
			SipService.getMyCallBack().setHandler(null);
		}
		removeAllMsg();
		ParseDataFromDev.getInstance().stopCheckOnTime();
		super.onDestroy();
	}

	/**
	 * Removes queued messages for the listed codes only. Messages already being handled are not
	 * affected.
	 */
	public void removeAllMsg() {

		handler.removeMessages(10); // bind success
		handler.removeMessages(MSG_BIND_FINISH);
		handler.removeMessages(23); // update nickname success
		handler.removeMessages(12); // unbind success
		handler.removeMessages(14);
		handler.removeMessages(24); // update nickname fail
		handler.removeMessages(25); // update barcode success
		handler.removeMessages(26); // update barcode fail
		handler.removeMessages(13); // unbind fail
		handler.removeMessages(21); // get bind device info success
		handler.removeMessages(22); // get bind device info fail
		handler.removeMessages(MSG_BIND_TIME_OUT);
		handler.removeMessages(MSG_GET_STATUS_DATA);
		handler.removeMessages(214); // AC fresh ctrl set
		handler.removeMessages(215); // AC not fresh ctrl set
		handler.removeMessages(MSG_GETCAP_SUCCESS);
		handler.removeMessages(MSG_GETCAP_FAILED);
		handler.removeMessages(MSG_GETCAP_TIME_OUT);
	}

	public static class MyHandler extends Handler {

		WeakReference<EditDevFragment> fragmentWeakReference;

		MyHandler(EditDevFragment fragment) {
			fragmentWeakReference = new WeakReference<EditDevFragment>(fragment);
		}

		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// The fragment is read back from the weak reference on each message, and every case
			// works through this reference.
			EditDevFragment fragment = fragmentWeakReference.get();
			switch (msg.what) {

			case 10: // bind success

				LogUtil.i("DefMsgConstants.MSG_BIND_SUCCESS--");
				// The count goes up for every success, including devices already in the list, so
				// the finish check below still adds up.
				fragment.bindedCount += 1;

				// Defaults are empty, so a missing bundle leaves an empty id that matches no type
				// prefix.
				String devId = "";
				String name = "";
				String barCode = "";
				int type = -1;
				boolean ifAlreadyBind = false;
				String domain = "";

				Bundle devInfoAfterBind = (Bundle) msg.obj;
				if (devInfoAfterBind != null) {
					devId = devInfoAfterBind.getString("bindDevId", "");
					name = devInfoAfterBind.getString("bindNickname", "");
					barCode = devInfoAfterBind.getString("bindBarcode", "");
					domain = devInfoAfterBind.getString("bindDevDomain", "");
				}

				// the washer may report an empty device id
				if (!devId.equals("")) {
					// The type comes from the id prefix, checked in the order ac (1), icebox (2),
					// washer (3).
					if (devId.contains(fragment.getResources().getString(
							R.string.pre_ac))) {
						type = 1;
					} else if (devId.contains(fragment.getResources()
							.getString(R.string.pre_icebox))) {
						type = 2; // fr
					} else if (devId.contains(fragment.getResources()
							.getString(R.string.pre_washer))) {
						type = 3;
					}

				}

				LogUtil.v("bindDevId = " + devId + ", bindNickname = " + name
						+ ", bindBarcode = " + barCode + ", bindType = " + type
						+ ", bindDomain = " + domain);

				// Prevents a second row for a device that is already listed, for example one added
				// earlier by the server list.
				for (int i = 0; i < fragment.mDevInfoList.size(); i++) {
					if (devId.equals(fragment.mDevInfoList.get(i).getDevId())) {
						ifAlreadyBind = true;
						break;
					}
				}

				LogUtil.w("ifAlreadyBind = " + ifAlreadyBind
						+ ", DefMsgConstants.findDevInfos.size(): "
						+ DefMsgConstants.findDevInfos.size() + ", bindedCount: "
						+ fragment.bindedCount);

				if (!ifAlreadyBind) {

					fragment.mDevInfoList.add(new DevInfo(devId, name, barCode,
							type, fragment.CAP_DEFAULT, domain));

					fragment.saveDevInfo(fragment.mDevInfoList,
							fragment.getValueFromTable(
									"username", ""));

					fragment.addStatusItem(type, devId, barCode);
					// The adapter may still be null when onResume found no saved devices.
					if (fragment.editDevAdapter != null) {
						fragment.editDevAdapter
								.setDevInfo(fragment.mDevInfoList);
						fragment.editDevAdapter
								.setDevStateList(SlidFragActivity
										.getStatusList());
						fragment.editDevAdapter.notifyDataSetChanged();
					} else {
						fragment.editDevAdapter = new EditDevAdapter(fragment
								.getActivity(), fragment.mDevInfoList,
								SlidFragActivity.getStatusList());
						fragment.lv_edit_dev_list
								.setAdapter(fragment.editDevAdapter);
					}
				}

				if (fragment.bindedCount == DefMsgConstants.findDevInfos
						.size()) {
					fragment.handler.sendEmptyMessage(MSG_BIND_FINISH);
				}

				break;

			case 11: // bind fail
				LogUtil.i("DefMsgConstants.MSG_BIND_FAIL");
				// The toast text is the message object's text followed by the bind-fail string.
				ToastCustom
						.makeText(
								fragment.getActivity(),
								msg.obj.toString()
										+ fragment.getResources().getString(
												R.string.bind_fail), Toast.LENGTH_SHORT).show();

				break;
			case 12: // unbind success

				// msg.obj carries the id of the unbound device.
				LogUtil.i("UNBIND_SUCCESS--" + msg.obj.toString());
				int index = 0;
				for (int i = 0; i < fragment.mDevInfoList.size(); i++) {
					if (fragment.mDevInfoList.get(i).getDevId()
							.equals(msg.obj.toString())) {
						index = i;
						break;
					}
				}

				fragment.mDevInfoList.remove(index);
				fragment.saveDevInfo(fragment.mDevInfoList,
						fragment.getValueFromTable("username",
								""));

				if (fragment.editDevAdapter != null) {
					fragment.editDevAdapter.setDevInfo(fragment.mDevInfoList);
					fragment.editDevAdapter.notifyDataSetChanged();
				}				
				// The status entry is also removed from the shared list, so polling stops
				// reporting that device.
				DeviceStatus removeItem = SlidFragActivity.getStatusByID(msg.obj.toString());
				SlidFragActivity.removeStatusFromList(removeItem);

				ToastCustom.makeText(fragment.getActivity(),
						fragment.getResources().getString(R.string.unbind_success), Toast.LENGTH_SHORT)
						.show();
				break;
			case 13: // unbind fail
				LogUtil.i("DefMsgConstants.MSG_UNBIND_FAIL");
				ToastCustom.makeText(
						fragment.getActivity(),
						fragment.getResources().getString(R.string.unbind_fail),
						Toast.LENGTH_SHORT).show();
				break;

			// get bind device info from server
			case 21:
				LogUtil.i("DefMsgConstants.MSG_GET_BIND_DEV_INFO_SUCCESS");
				// Marks the server list as fetched so later resumes skip the query. When the lists
				// match, nothing else changes. When they differ, the server copy wins.
				ArrayList<DevInfo> serverDevInfoList = fragment.getDevInfoFromServer(msg.obj);
				SipService.ifAlreadyGetDevInfo = true;
				if (!fragment
						.isListEqual(serverDevInfoList, fragment.mDevInfoList)) {// not the same
					LogUtil.v("local devinfos is not equal from server");
					// The old list object is emptied before the reference moves, so anything still
					// holding it, such as the previous adapter, sees no rows.
					fragment.mDevInfoList.clear();
					fragment.mDevInfoList = serverDevInfoList;
					fragment.saveDevInfo(fragment.mDevInfoList,
							fragment.getValueFromTable(
									"username", ""));
					ArrayList<DevInfo> devInfos2 = fragment.getDevInfo(fragment.getValueFromTable(
							"username", ""));
					for (int i = 0; i < devInfos2.size(); i++) {
						LogUtil.d("devInfos2-" + i + "-"
								+ devInfos2.get(i).getDevId());
					}
					
					
					// The shared status list is rebuilt from scratch, so it holds entries only for
					// the devices on the server.
					SlidFragActivity.getStatusList().clear();
					
					LogUtil.v("SlidFragActivity.getStatusList().size()= "
							+ SlidFragActivity.getStatusList().size());
						for (int i = 0; i < fragment.mDevInfoList.size(); i++) {
							fragment.addStatusItem(
									fragment.mDevInfoList.get(i).getType(),
									fragment.mDevInfoList.get(i).getDevId(),
									fragment.mDevInfoList.get(i).getBarCode());
						}

					if (fragment.mDevInfoList.size() >= 0) {

						
							// A new adapter is bound because mDevInfoList now refers to a
							// different list object from the one the old adapter received.
							fragment.editDevAdapter = new EditDevAdapter(fragment
									.getActivity(), fragment.mDevInfoList,
									SlidFragActivity.getStatusList());
							fragment.lv_edit_dev_list
									.setAdapter(fragment.editDevAdapter);

						
						fragment.startQueryOnTime();
					}
				}
				break;

			case 22: // get bind device info fail
				LogUtil.i("DefMsgConstants.MSG_GET_BIND_DEV_INFO_FAIL");
				break;
			case 23: // update nickname success
				LogUtil.i("DefMsgConstants.MSG_UPDATE_NICKNAME_SUCCESS");
				// Applies the confirmed name to row nameIndex. This relies on that row still being
				// the one that was renamed.
				if (!fragment.modifyName.equals("")) {
					fragment.mDevInfoList.get(fragment.nameIndex).setNickName(
							fragment.modifyName);
					fragment.saveDevInfo(fragment.mDevInfoList,
							fragment.getValueFromTable(
									"username", ""));
				}

				LogUtil.w("after modify name, modify name = "
						+ fragment.mDevInfoList.get(fragment.nameIndex)
								.getNickName());
				if (fragment.editDevAdapter != null) {
					LogUtil.i("lv_edit_dev_list != null");
					fragment.editDevAdapter.setDevInfo(fragment.mDevInfoList);
					fragment.editDevAdapter.notifyDataSetChanged();
				}

				ToastCustom.makeText(
						fragment.getActivity(),
						fragment.getResources().getString(
								R.string.change_name_success), Toast.LENGTH_SHORT).show();
				break;
			case 24: // update nickname fail

				LogUtil.i("DefMsgConstants.MSG_UPDATE_NICKNAME_FAIL");
				ToastCustom.makeText(
						fragment.getActivity(),
						fragment.getResources().getString(
								R.string.change_name_fail), Toast.LENGTH_SHORT).show();
				break;
			case 25: // update barcode success
				LogUtil.i("DefMsgConstants.MSG_UPDATE_BARCODE_SUCCESS");
				break;
			case 26: // update barcode fail
				LogUtil.i("DefMsgConstants.MSG_UPDATE_BARCODE_FAIL");
				break;

			case 214:
				LogUtil.i("MSG_AC_FRESH_CTRL_SET");
				// Shows the adapter's power text only when it is non-empty.
				if (fragment.editDevAdapter != null) {
					if (!fragment.editDevAdapter.getPoweronoff().equals(""))
					ToastCustom.makeText(fragment.getActivity(),
							fragment.editDevAdapter.getPoweronoff(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 215:
				LogUtil.i("MSG_AC_NOT_FRESH_CTRL_SET");
				ToastCustom.makeText(fragment.getActivity(),
						fragment.getResources().getString(R.string.set_failed), Toast.LENGTH_SHORT).show();
				break;
				
			case 34:// device online
				LogUtil.i("DefMsgConstants.MSG_DEVICE_ONLINE");
				// splitDevData turns the message string into a FindDevInfo. Only devices not
				// already listed are added to the found list and sent a bind request.
				FindDevInfo devOnLine = fragment.splitDevData((String) msg.obj);
				// does this device have already binded?
				if (!fragment.getDevIfBinded(devOnLine.getDevId())) {
					// not binded yet, bind this device
					LogUtil.w("this device dont have already binded--"
							+ devOnLine.getDevId());

					DefMsgConstants.findDevInfos.add(devOnLine);
					// a new bind phase: its finish starts polling again
					fragment.ifBindTimeOut = false;
					fragment.ifBindFinish = false;
					if (SipService.getMyInterface() != null) {
						SipService.getMyInterface().bindDev(
								devOnLine.getDevId(),
								devOnLine.getDevPasswd(),
								devOnLine.getDevDomain());
					}
				}

				break;

			case MSG_BIND_FINISH:
				LogUtil.i("MSG_BIND_FINISH");
				// Cancels the pending timeout, and resets the counter and the found list so the
				// next bind phase counts from zero. Polling starts here only if the timeout has
				// not already started it.
				fragment.ifBindFinish = true;
				fragment.bindedCount = 0;
				fragment.handler.removeMessages(MSG_BIND_TIME_OUT);
				DefMsgConstants.findDevInfos.clear();

				LogUtil.d("DefMsgConstants.findDevInfos.size(): "
						+ DefMsgConstants.findDevInfos.size());
				for (int i = 0; i < fragment.mDevInfoList.size(); i++) {
					LogUtil.v("device need to query: "
							+ fragment.mDevInfoList.get(i).getDevId());
				}
				if (!fragment.ifBindTimeOut) {
					fragment.startQueryOnTime();
				}
				break;
			case MSG_BIND_TIME_OUT:
				LogUtil.e("MSG_BIND_TIME_OUT");
				for (int i = 0; i < fragment.mDevInfoList.size(); i++) {
					LogUtil.v("待查询 id = "
							+ fragment.mDevInfoList.get(i).getDevId());
				}
				// Starts polling only when the bind phase has not finished. The flag stops a later
				// MSG_BIND_FINISH from starting it again.
				if (!fragment.ifBindFinish) {
					fragment.ifBindTimeOut = true;
					fragment.startQueryOnTime();
				}

				break;
			case MSG_GET_STATUS_DATA: // every 1000 milliseconds
				// Pushes the current shared statuses into the adapter. startQueryOnTime removes
				// pending copies before posting, so only one loop runs.
				if (fragment.isMessageOpen) {
					if (fragment.editDevAdapter != null
							&& SlidFragActivity.getStatusList().size() > 0) {
						fragment.editDevAdapter.setDevStateList(SlidFragActivity
								.getStatusList());
						fragment.editDevAdapter.notifyDataSetChanged();
					}

					fragment.handler.sendEmptyMessageDelayed(
							MSG_GET_STATUS_DATA, TIME_FRESH_UI);
				}

				break;
			
			case MSG_GETCAP_FAILED:
				LogUtil.i("MSG_GETCAP_FAILED");
				// The toast is shown only while a storage count is wanted. Unless the request has
				// timed out, a fridge row still opens food management after the failure.
				if (fragment.needToGetStorageCount) {
					ToastCustom.makeText(fragment.getActivity(),
							fragment.getResources().getString(R.string.get_storage_fail), Toast.LENGTH_LONG).show();
				}
				if (fragment.needToGetStorageCount&&!fragment.ifGetCapTimeout) {
					if (fragment.mDevInfoList.get(fragment.clickItemId).getType() == 2)
					fragment.startFoodManagmentFragment(fragment.mDevInfoList
							.get(fragment.clickItemId));
				}
				break;
			case MSG_GETCAP_SUCCESS:
				int temCapCount = -1;
				LogUtil.i("MSG_GETCAP_SUCCESS");
				if (fragment.clickItemId != -1) {
					LogUtil.v("needToGetStorageCount = "+fragment.needToGetStorageCount+", StorageCount = "+fragment.mDevInfoList
							.get(fragment.clickItemId).getStorageCount());
				}
				// Food management opens only once the tapped fridge's count has been set, meaning
				// it no longer equals CAP_DEFAULT.
				if (fragment.needToGetStorageCount
						&& !fragment.ifGetCapTimeout) {
					 temCapCount = fragment.mDevInfoList
							.get(fragment.clickItemId).getStorageCount();
					if (fragment.mDevInfoList.get(fragment.clickItemId).getType() == 2
							&& temCapCount != fragment.CAP_DEFAULT) {
							fragment.startFoodManagmentFragment(fragment.mDevInfoList
									.get(fragment.clickItemId));
					}
				}
				break;
			case MSG_GETCAP_TIME_OUT:
				LogUtil.i("MSG_GETCAP_TIME_OUT");
				// Setting the flag first stops a late success or failure reply from opening the
				// screen again. The screen is opened here without checking the row's type.
				fragment.ifGetCapTimeout = true;
				if (fragment.needToGetStorageCount) {
					ToastCustom.makeText(fragment.getActivity(),
							fragment.getResources().getString(R.string.get_storage_timeout), Toast.LENGTH_LONG).show();
					fragment.startFoodManagmentFragment(fragment.mDevInfoList
							.get(fragment.clickItemId));
				}
				break;
			default:
				break;
			}
		}
	}
}
