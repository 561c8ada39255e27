/*
 * Sends after-sale records to an HTTP server as UTF-8 form POSTs, and fetches recommended settings
 * for a device with a GET. Callers first fill the customer, device and message fields through the
 * setters, then call one of the post methods. Each post method builds a fresh list of form pairs
 * from those fields, passes it to upLoad or upOpDataFromServer, and stores the result in its own
 * status field. An upload returns 0 when the server answers 200 and 1 otherwise, including on
 * network errors, so callers check the returned int rather than catch exceptions. A new client is
 * created and shut down for every request, and all posts share the postInfoList field, which each
 * one overwrites and then clears.
 */
package com.zalmevik.client.utils.xx.httppost;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Http协议处理类 1.提交故障处理 2.提交保养处理 3.提交安装处理
 */
public class PostHttpAfterSale {
	
	
	private final static String TAG = "PostHttpAfterSale";
	/**
	 * The endpoint constants below are concatenated from this base once, during class
	 * initialization, so reassigning this static field afterwards does not change any of them.
	 */
	private  static String IP_PORT_BJSALE_STR = "http://aftersale.example:9000/";

	private final static String IPSTRING_FAULT = IP_PORT_BJSALE_STR
			+ "faultreport";
	private final static String IPSTRING_MAINTAIN = IP_PORT_BJSALE_STR
			+ "maintainreport";
	private final static String IPSTRING_INSTALL = IP_PORT_BJSALE_STR
			+ "installreport";
	private final static String IPSTRING_FEEDBACK = IP_PORT_BJSALE_STR
			+ "feedbackreport";
	private final static String IPSTRING_EVALUATE = IP_PORT_BJSALE_STR
			+ "evaluatereport";
	/**
	 * Unlike the other endpoints, this one ends in an open query key, so appending an id gives a
	 * full GET URL; for example, id A1 yields recomsettingdata?deviceId=A1.
	 */
	private final static String IPSTRING_OPTIMIZE = IP_PORT_BJSALE_STR
	// 参数-设备ID
			+ "recomsettingdata?deviceId=";

	/**
	 * Holds the list most recently built by a post method; after the upload it is cleared in
	 * place.
	 */
	private List<NameValuePair> postInfoList;

	private List<NameValuePair> params_report;

	private List<NameValuePair> params_feedback;

	private List<NameValuePair> params_eValude;

	private String mBarCode = "";// 扫描条码
	private String mWeekday = null;
	private String mShopName = "";// 购买门店

	private String mFaultType = "";// 故障类型

	private String mCustomName = null;// 顾客姓名 通用
	private String mMobilePhone = "";// 用户电话 通用
	private String mFixPhone = "";// 固话

	private String mCustomProvice;// 省份
	private String mCustomCity;// 地址 城市
	private String mAdress;// 地址 具体

	private String mServiceDate;// 预约时间
	private String mServerDetail;//故障描述

	/**
	 * The buy time, feedback text, rating and evaluation text have defaults, so these values are
	 * sent unless a setter replaces them.
	 */
	private String mBuyTime = "2014-02-11";// 购买时间
	private String mDeviceId = null;

	private String mFeedbackStr = "用户意见";// 客户意见
	private String mSexStr = null;// 性别
	private String userNameFeed = null;

	private String mEvaluatStr = "用户评价:功能不错！";// 客户评价
	private String mEvaluatValue = "1.5";// 客户评分

	private String ipFaultString = IPSTRING_FAULT;
	private String ipMaintainString = IPSTRING_MAINTAIN;
	private String ipInstallString = IPSTRING_INSTALL;
	private String ipFeedbackString = IPSTRING_FEEDBACK;
	private String ipEvaluatString = IPSTRING_EVALUATE;
	private String ipOptimizeString = IPSTRING_OPTIMIZE;
	/**
	 * Built once when the instance is created, from mDeviceId as it is at that moment (null, which
	 * concatenates as the text null); setmDeviceId does not update it, and getOpDataFromServer
	 * builds its own URL.
	 */
	private String url_get = ipOptimizeString + mDeviceId;

	private String entityGetString;

	/**
	 * Each status field starts at 1, the failure code, and keeps the result of the last call of
	 * its kind; 0 means the server answered 200.
	 */
	private int upload_report_ok = 1;
	private int post_fault_ok = 1;
	private int post_maintain_ok = 1;
	private int post_install_ok = 1;
	private int post_feedback_ok = 1;
	private int post_evaluate_ok = 1;
	private int post_optimaze_ok = 1;

	public int postFaultInfo() {
		Log.d(TAG, "post FaultInfo");
		try {
			// The fault, maintenance and install posts all send the same 14-field report and
			// differ only in the endpoint they post to.
			postInfoList = createReportData();
			post_fault_ok = upLoad(ipFaultString, postInfoList);
			Log.i(TAG, "----post_fault_ok-->" + post_fault_ok);
			// postInfoList is the same object as params_report, so clearing it here also empties
			// params_report.
			postInfoList.clear();
		} catch (ClientProtocolException e) {
			post_fault_ok = 1;
			Log.e(TAG, "提交 故障 失败01-->" + post_fault_ok);
			e.printStackTrace();
		} catch (IOException e) {
			post_fault_ok = 1;
			Log.e(TAG, "提交 故障 失败02-->" + post_fault_ok);
			e.printStackTrace();
		}
		return post_fault_ok;
	}

	public int postMaintainInfo() {
		Log.d(TAG, "post MaintainInfo");
		try {
			postInfoList = createReportData();
			post_maintain_ok = upLoad(ipMaintainString, postInfoList);
			postInfoList.clear();
		} catch (ClientProtocolException e) {
			post_maintain_ok = 1;
			Log.e(TAG, "提交 保养 失败01-->" + post_maintain_ok);
			e.printStackTrace();
		} catch (IOException e) {
			post_maintain_ok = 1;
			Log.e(TAG, "提交 保养 失败02-->" + post_maintain_ok);
			e.printStackTrace();
		}
		return post_maintain_ok;
	}

	public int postInstallInfo() {
		Log.d(TAG, "post InstallInfo");
		try {
			postInfoList = createReportData();
			post_install_ok = upLoad(ipInstallString, postInfoList);
			postInfoList.clear();
		} catch (ClientProtocolException e) {
			post_install_ok = 1;
			Log.e(TAG, "提交 安装 失败01-->" + post_install_ok);
			e.printStackTrace();
		} catch (IOException e) {
			post_install_ok = 1;
			Log.e(TAG, "提交 安装 失败02-->" + post_install_ok);
			e.printStackTrace();
		}
		return post_install_ok;
	}

	public int postFeedBack() {
		Log.d(TAG, "post FeedBack");

		try {
			// Feedback sends a different four-field payload: name, sex, feedback text and mobile.
			postInfoList = creatReportFeedbackData();
			post_feedback_ok = upLoad(ipFeedbackString,
					postInfoList);

			postInfoList.clear();
		} catch (ClientProtocolException e) {
			post_feedback_ok = 1;
			Log.e(TAG, "提交 反馈 失败01-->" + post_feedback_ok);
			e.printStackTrace();
		} catch (IOException e) {
			post_feedback_ok = 1;
			Log.e(TAG, "提交 反馈 失败02-->" + post_feedback_ok);
			e.printStackTrace();
		}

		return post_feedback_ok;

	}

	public int postEvaluatInfo() {
		Log.d(TAG, "post FeedBack");
		try {
			// The evaluation payload holds only the rating and the evaluation text; it carries no
			// device or customer fields.
			postInfoList = creatEvaludeData();
			post_evaluate_ok = upLoad(ipEvaluatString, postInfoList);
			postInfoList.clear();
		} catch (ClientProtocolException e) {
			post_evaluate_ok = 1;
			Log.e(TAG, "提交 评价 失败01-->" + post_evaluate_ok);
			e.printStackTrace();
		} catch (IOException e) {
			post_evaluate_ok = 1;
			Log.e(TAG, "提交 评价 失败02-->" + post_evaluate_ok);
			e.printStackTrace();
		}
		return post_evaluate_ok;

	}

	public int postOptimazeInfo() {
		Log.d(TAG, "post optimize");
		try {
			postInfoList = creatOptimizeData();
			// This call posts to the optimize URL with an empty query value; the device id travels
			// only in the form body, as built by creatOptimizeData.
			post_optimaze_ok = upOpDataFromServer(ipOptimizeString,
					postInfoList);
			Log.d(TAG, "post_optimaze_ok-->" + post_optimaze_ok);
			postInfoList.clear();
		} catch (ClientProtocolException e) {
			post_optimaze_ok = 1;
			Log.e(TAG, "提交 智能 失败01-->" + post_optimaze_ok);
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, "提交 智能 失败02-->" + post_optimaze_ok);
			post_optimaze_ok = 1;
			e.printStackTrace();
		}
		return post_optimaze_ok;

	}

	private List<NameValuePair> creatOptimizeData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("deviceId", mDeviceId));
		Log.e(TAG, "optimize params is--->" + params.toString());
		return params;
	}

	/**
	 * Returns 0 only for a 200 response. A 400 response sets 1, and any other status keeps the
	 * initial 1, so every non-200 answer reports failure. Network errors during execute are caught
	 * here.
	 */
	private int upOpDataFromServer(String serverpath, List<NameValuePair> para)
			throws ClientProtocolException, UnsupportedEncodingException {
		int flag_post_ok = 1;
		Log.d(TAG, "----upLoad op data ----");
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter("http.protocol.version",
				HttpVersion.HTTP_1_1);
		HttpPost httppost = new HttpPost(serverpath);
		// The entity is built outside the try, so an UnsupportedEncodingException from it
		// propagates to postOptimazeInfo, whose IOException branch then returns 1.
		httppost.setEntity(new UrlEncodedFormEntity(para, "UTF-8"));

		try {
			HttpResponse response = httpclient.execute(httppost);
			// The body is read to a string and logged only; its contents do not affect the
			// returned flag.
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity resEntity = response.getEntity();
				if (resEntity != null) {
					String dataString = EntityUtils.toString(resEntity);
					Log.i(TAG, "resEntity post: " + dataString);
					resEntity.consumeContent();
				}
				flag_post_ok = 0;
				Log.i(TAG, "upload sucess! content: " + para.toString());
			}
			if (response.getStatusLine().getStatusCode() == 400) {
				flag_post_ok = 1;
				Log.e(TAG, "请求失败");
			}
		} catch (IOException e) {
			e.printStackTrace();
			flag_post_ok = 1;
			Log.e(TAG, "upOpData 请检查您的wifi网络是否连接!");
		}
		// The connection manager is shut down after the try on every path, so each call starts
		// with a new client and no pooled connections.
		httpclient.getConnectionManager().shutdown();

		return flag_post_ok;
	}

	/**
	 * Appends deviceId directly to the optimize URL without encoding and returns the response body
	 * as text. It returns null for a non-200 status, for an I/O failure, or when the result is not
	 * a valid URI; an id with a space, for example, fails URI parsing.
	 */
	public String getOpDataFromServer(String deviceId) throws ClientProtocolException {

		HttpClient httpclient_get = new DefaultHttpClient();
		httpclient_get.getParams().setParameter("http.protocol.version",
				HttpVersion.HTTP_1_1);
		// get请求
		String url_getString = ipOptimizeString + deviceId;
		// This is reset first so that a failed call returns null rather than the body from an
		// earlier call.
		entityGetString = null;
		Log.e(TAG, "url_getString--->" + url_getString);
		try {
			// new URI rejects illegal characters instead of escaping them; that case is handled by
			// the outer catch.
			HttpGet request = new HttpGet(new URI(url_getString));
			try {
				HttpResponse response_get = httpclient_get.execute(request);
				if (response_get.getStatusLine().getStatusCode() == 200) {
					HttpEntity resEntity_get = response_get.getEntity();
					int length = (int) resEntity_get.getContentLength();
					Log.d(TAG, "length--->" + length);
					if (resEntity_get != null) {
						entityGetString = EntityUtils.toString(resEntity_get);
						Log.i(TAG, "resEntity get: " + entityGetString);
					}
				} else {
					Log.e(TAG, "网络连接失败");
				}
			} catch (IOException e1) {
				e1.printStackTrace();
				Log.e(TAG, "getOptData 请检查您的wifi网络是否连接!");
			}
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
			Log.e(TAG, "获取数据失败");
		}
		httpclient_get.getConnectionManager().shutdown();
		return entityGetString;
	}

	/**
	 * The result depends only on the status code: 200 gives 0 and anything else gives 1. The
	 * response body, if present, is logged and consumed before the status is read. An IOException
	 * inside the request, which includes ClientProtocolException, is caught and also gives 1.
	 */
	public int upLoad(String serverpath, List<NameValuePair> para)
			throws ClientProtocolException, IOException {
		Log.d(TAG, "----upLoad----");

		// 建立一个新的请求客户端
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter("http.protocol.version",
				HttpVersion.HTTP_1_1);
		try {
			HttpPost httppost = new HttpPost(serverpath);
			// 以UTF-8编码设置表单参数
			httppost.setEntity(new UrlEncodedFormEntity(para, "UTF-8"));

			// 发送请求
			HttpResponse response = httpclient.execute(httppost);
			// 获取响应消息
			HttpEntity resEntity = response.getEntity();

			// Reading the entity to a string and consuming it releases the response content before
			// the client is shut down.
			if (resEntity != null) {
				Log.i(TAG, "resEntity: " + EntityUtils.toString(resEntity));
				resEntity.consumeContent();
			}
			// For example, a 201 or 302 status still counts as failure here, because only an exact
			// 200 maps to 0.
			upload_report_ok = response.getStatusLine().getStatusCode() == 200 ? 0 : 1;
			Log.i(TAG, "upload status " + response.getStatusLine().getStatusCode() + ", params count: " + para.size());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "upload 请检查您的wifi网络是否连接!");
			upload_report_ok = 1;
		}
		httpclient.getConnectionManager().shutdown();

		return upload_report_ok;
	}

	/**
	 * Creates a new list on each call, so the form always reflects the current field values, in a
	 * fixed order of 14 pairs from barcode to repairtype. Fields never set go in as their
	 * defaults, which may be null.
	 */
	private List<NameValuePair> createReportData() {
		params_report = new ArrayList<NameValuePair>();

		params_report.add(new BasicNameValuePair("barcode", mBarCode));
		params_report.add(new BasicNameValuePair("name", mCustomName));
		params_report.add(new BasicNameValuePair("mobile", mMobilePhone));
		params_report.add(new BasicNameValuePair("fixphone", mFixPhone));

		params_report.add(new BasicNameValuePair("city", mCustomCity));

		params_report.add(new BasicNameValuePair("province", mCustomProvice));

		params_report.add(new BasicNameValuePair("addr", mAdress));

		params_report.add(new BasicNameValuePair("repairdate", mServiceDate));

		params_report.add(new BasicNameValuePair("detail", mServerDetail));

		params_report.add(new BasicNameValuePair("shop", mShopName));

		params_report.add(new BasicNameValuePair("buytime", mBuyTime));

		params_report.add(new BasicNameValuePair("weekday", mWeekday));

		params_report.add(new BasicNameValuePair("deviceid", mDeviceId));

		params_report.add(new BasicNameValuePair("repairtype", mFaultType));

		Log.e(TAG, "params_report size--->" + params_report.size());

		return params_report;
	}

	/**
	 * The mobile number here comes from the same field as in the report payload, so setting it
	 * once serves both kinds of post.
	 */
	private List<NameValuePair> creatReportFeedbackData() {
		params_feedback = new ArrayList<NameValuePair>();

		params_feedback.add(new BasicNameValuePair("username", userNameFeed));
		params_feedback.add(new BasicNameValuePair("usersex", mSexStr));
		params_feedback
				.add(new BasicNameValuePair("userfeedback", mFeedbackStr));
		params_feedback.add(new BasicNameValuePair("mobile", mMobilePhone));

		Log.e(TAG, "params_feedback size--->" + params_feedback.size());

		return params_feedback;
	}

	/**
	 * The rating is sent as text, exactly as it is stored, for example 1.5; it is not parsed or
	 * range-checked here.
	 */
	private List<NameValuePair> creatEvaludeData() {
		params_eValude = new ArrayList<NameValuePair>();

		params_eValude.add(new BasicNameValuePair("rating", mEvaluatValue));// 评分
		params_eValude.add(new BasicNameValuePair("evaluate", mEvaluatStr));// 评价

		Log.e(TAG, "params is--->" + params_eValude.toString());
		return params_eValude;
	}

	public String getmDeviceId() {
		return mDeviceId;
	}

	/**
	 * Only this field affects the device id sent in reports and by creatOptimizeData;
	 * getOpDataFromServer takes its id as an argument instead.
	 */
	public void setmDeviceId(String mDeviceId) {
		this.mDeviceId = mDeviceId;
		Log.e(TAG, "mDeviceId--->" + this.mDeviceId);
	}

	public String getmBarCode() {
		return mBarCode;
	}

	public String getmWeekday() {
		return mWeekday;
	}

	public void setmWeekday(String mWeekday) {
		this.mWeekday = mWeekday;
		Log.e(TAG, "mWeekday--->" + this.mWeekday);
	}

	public void setmBarCode(String mBarCode) {
		this.mBarCode = mBarCode;
		Log.e(TAG, "mBarCode--->" + this.mBarCode);
	}

	public String getmShopName() {
		return mShopName;
	}

	public void setmShopName(String mShopName) {
		this.mShopName = mShopName;
		Log.e(TAG, "mShopName--->" + this.mShopName);
	}

	public String getmFaultType() {
		return mFaultType;
	}

	public void setmFaultType(String mFaultType) {
		this.mFaultType = mFaultType;
		Log.e(TAG, "mFaultType--->" + this.mFaultType);
	}

	public String getmServerDetail() {
		return mServerDetail;
	}

	public void setmServerDetail(String mServerDetail) {
		this.mServerDetail = mServerDetail;
		Log.e(TAG, "mServerDetail--->" + this.mServerDetail);
	}

	public String getmCustomName() {
		return mCustomName;
	}

	/**
	 * The setters for personal details such as name, phones, city, province, address and feedback
	 * user name log only that a value was set, while the setters for the other fields log the
	 * value itself.
	 */
	public void setmCustomName(String mCustomName) {
		this.mCustomName = mCustomName;
		Log.e(TAG, "mCustomName set");
	}

	public String getmMobilePhone() {
		return mMobilePhone;
	}

	public void setmMobilePhone(String mMobilePhone) {
		this.mMobilePhone = mMobilePhone;
		Log.e(TAG, "mMobilePhone set");
	}

	public String getmFixPhone() {
		return mFixPhone;
	}

	public void setmFixPhone(String mFixPhone) {
		this.mFixPhone = mFixPhone;
		Log.e(TAG, "mFixPhone set");
	}

	public String getmCustomCity() {
		return mCustomCity;
	}

	public void setmCustomCity(String mCustomCity) {
		this.mCustomCity = mCustomCity;
		Log.e(TAG, "mCustomCity set");
	}

	public String getmCustomProvice() {
		return mCustomProvice;
	}

	public void setmCustomProvice(String mCustomProvice) {
		this.mCustomProvice = mCustomProvice;
		Log.e(TAG, "mCustomProvice set");
	}

	public String getmAdress() {
		return mAdress;
	}

	public void setmAdress(String mAdress) {
		this.mAdress = mAdress;
		Log.e(TAG, "mAdress set");
	}

	public String getmServiceDate() {
		return mServiceDate;
	}

	public void setmServiceDate(String mServiceDate) {
		this.mServiceDate = mServiceDate;
		Log.e(TAG, "mServiceDate--->" + this.mServiceDate);
	}

	public String getmBuyTime() {
		return mBuyTime;
	}

	public void setmBuyTime(String mBuyTime) {
		this.mBuyTime = mBuyTime;
		Log.e(TAG, "mBuyTime--->" + this.mBuyTime);
	}

	public String getmFeedbackStr() {
		return mFeedbackStr;
	}

	public void setmFeedbackStr(String mFeedbackStr) {
		this.mFeedbackStr = mFeedbackStr;
		Log.e(TAG, "mFeedbackStr--->" + this.mFeedbackStr);
	}

	public String getmEvaluatStr() {
		return mEvaluatStr;
	}

	public void setmEvaluatStr(String mEvaluatStr) {
		this.mEvaluatStr = mEvaluatStr;
		Log.e(TAG, "mEvaluatStr--->" + this.mEvaluatStr);
	}

	public String getmEvaluatValue() {
		return mEvaluatValue;
	}

	public void setmEvaluatValue(String mEvaluatValue) {
		this.mEvaluatValue = mEvaluatValue;
		Log.e(TAG, "mEvaluatValue--->" + this.mEvaluatValue);
	}

	public String getmSexStr() {
		return mSexStr;
	}

	public void setmSexStr(String mSexStr) {
		this.mSexStr = mSexStr;
		Log.e(TAG, "mSexStr--->" + this.mSexStr);
	}

	public String getUserNameFeed() {
		return userNameFeed;
	}

	/**
	 * Used only by the feedback payload, as its username field; the report payload sends the name
	 * set through setmCustomName instead.
	 */
	public void setUserNameFeed(String userNameFeed) {
		this.userNameFeed = userNameFeed;
		Log.e(TAG, "userNameFeed set");
	}

}
