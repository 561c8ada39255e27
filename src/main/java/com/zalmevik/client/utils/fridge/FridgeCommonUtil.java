/*
 * Android helpers for the fridge client: a custom toast built from a layout and raised off the
 * bottom edge, connectivity checks through ConnectivityManager, and a reachability check that
 * downloads a known web page. Further helpers check external storage and pull-parse purchase list
 * XML into a list of string maps. Every method is static and keeps no state between calls. The
 * connectivity checks return false or -1 when the context or network info is null, except
 * getAPNType, which needs a context. The two XML parsers share one method shape and differ only in
 * element names.
 */
package com.zalmevik.client.utils.fridge;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.utils.xx.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * Refriger common utils.
 */
public class FridgeCommonUtil {
	/**
	 * Raw dp value that makeResText multiplies by the display density. At density 1.5 the toast
	 * sits 55 px above the bottom (55.5 truncated).
	 */
	private static final int BOTTOM_YOFFSET = 37;	// 37 dp

	/**
	 * The context argument is ignored, since all members are static.
	 */
	public FridgeCommonUtil(Context context) {
	}
	
    /**
     * Make common customized toast
     * @param context
     * @param strRes
     * @param isLengthLong
     */
    public static Toast makeResText(Context context, CharSequence strRes, boolean isLengthLong) {
        // The density is logged and also scales the bottom offset. The toast is built with setView
        // instead of makeText, so it shows the cc_toast_custom layout with the text in its
        // tx_toast_custom view. The caller must call show() on the returned toast.
        LogUtil.i("density = " + context.getResources().getDisplayMetrics().density);
        
    	Toast toast = new Toast(context);
        LayoutInflater inflater = (LayoutInflater) 
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.cc_toast_custom, null);

        TextView text = (TextView) layout.findViewById(R.id.tx_toast_custom);
        text.setText(strRes);
        toast.setView(layout);
  
        toast.setGravity(Gravity.BOTTOM, 0, 
        		(int)(FridgeCommonUtil.BOTTOM_YOFFSET*context.getResources().getDisplayMetrics().density));

        if (isLengthLong) {
            toast.setDuration(Toast.LENGTH_LONG);
        } else {
            toast.setDuration(Toast.LENGTH_SHORT);
        }

        return toast;
    }
	
    /**
     * Show a plain text toast
     * @param context
     * @param strRes
     * @param isLengthLong
     */
    public static void mMakeTextToast(Context context, String strRes, boolean isLengthLong) {
        
        // Unlike makeResText, this shows the toast at once, with the platform's default look.
        if (isLengthLong) {
            Toast.makeText(context, strRes, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, strRes, Toast.LENGTH_SHORT).show();
        }
    }        
		
    /**
     * Check if network is connected.
     * @param context
     */
    public static boolean isNetworkConnected(Context context) {
    	// Uses the active network and reports availability, not a completed connection. A null
    	// context or no active network gives false.
    	if (context != null) {
    		ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
    		if (mNetworkInfo != null) {
    			return mNetworkInfo.isAvailable();
    		}
    	}
    	return false;
    }	
    
    /**
     * Check if wifi is connected.
     * @param context
     */
    public static boolean isWifiConnected(Context context) {
    	if (context != null) {
    		ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    		// Asks about the Wi-Fi type in particular, whether or not it is the active network,
    		// and requires a connected state.
    		NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    		if (mWiFiNetworkInfo != null) {
    			return mWiFiNetworkInfo.isConnected();
    		}
    	}
    	return false;
    }
    
    /**
     * Check if gprs is connected.
     * @param context
     */
    public static boolean isMobileConnected(Context context) {
    	if (context != null) {
    		ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    		NetworkInfo mMobileNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    		if (mMobileNetworkInfo != null) {
    			return mMobileNetworkInfo.isConnected();
    		}
    	}
    	return false;
    }	
    
    /**
     * Check network type.
     * @param context
     */
    public static int getConnectedType(Context context) {
    	if (context != null) {
    		ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
    		// Returns the ConnectivityManager type constant of the active network when it is
    		// available. A null context, no active network or an unavailable one gives -1.
    		if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
    			return mNetworkInfo.getType();
    		}
    	}
    	return -1;
    }    
    
    public static int getAPNType(Context context){
        // Local codes: 1 for Wi-Fi, 3 for mobile whose extra info lowercases to cmnet, and 2 for
        // mobile with any other extra info or none. Any other network type, or no active network,
        // gives -1. Unlike the checks above, context must not be null here.
        int netType = -1;
        int WIFI = 1;
        int CMWAP = 2;
        int CMNET = 3;

        ConnectivityManager connMgr = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if(networkInfo == null){    
            return netType;    
        }
        int nType = networkInfo.getType();
        if(nType == ConnectivityManager.TYPE_MOBILE){
            Log.d("networkInfo.getExtraInfo()", "networkInfo.getExtraInfo() is "+ networkInfo.getExtraInfo());
            if(networkInfo.getExtraInfo() != null && networkInfo.getExtraInfo().toLowerCase().equals("cmnet")) {
                netType = CMNET;
            }
            else {
                netType = CMWAP;
            }
        }
        else if(nType == ConnectivityManager.TYPE_WIFI) {
            netType = WIFI;
        }
        return netType;
    }
    
    public static boolean openUrl() {
        try {
            // Fetches a fixed public page and reports success only if the body contains that host
            // name. The connect timeout is 1.5 seconds, and any exception thrown while connecting
            // or reading returns false.
            URL url = new URL("HTTP://www.baidu.com/index.html");
            URLConnection urlCon = url.openConnection();

            urlCon.setConnectTimeout(1500);
            InputStream is = urlCon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);

            ByteArrayBuffer baf = new ByteArrayBuffer(50);
            int current = 0;
            // Reads one byte at a time into a growable buffer, then decodes the whole body as
            // UTF-8.
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }

            String page = EncodingUtils.getString(baf.toByteArray(), "UTF-8");

            bis.close();
            is.close();
            if (page.indexOf("www.baidu.com") > -1) {
                Log.d("Net","myString.indexOf > -1");
                return true;

            }

            else {
                Log.d("Net","else myString.indexOf > -1");
                return false;
            }

        } catch (Exception e) {
        	e.printStackTrace();
            Log.d("Net","Exception.....");
            return false;
        }    
    
    }    
    
	/** Checks if the phone has a sdcard. */
	public static boolean hasSdcard() {
		// True only when the external storage state is exactly MEDIA_MOUNTED, so a read-only mount
		// gives false.
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}
	
	public static boolean sdcard2CanWrite() {
		// Checks write permission on a fixed second storage path; a path that does not exist gives
		// false.
		File sdcardstorge = new File("/mnt/sdcard2");
		return sdcardstorge.canWrite();
	}
	
	/** Parse the purchase list xml info.
	 * Each purchaseList element becomes a map of its child elements; the num element is skipped.
	 */
	public static List<HashMap<String, String>> purchaseListDownload(String xml) throws Exception {
		// Fills one map at a time: each purchaseList start tag swaps in a fresh map, and the
		// matching end tag appends it. Any other child element is stored under its tag name with
		// its text from nextText, which also consumes that child's end tag; a repeated name
		// overwrites the earlier value. Example:
		// <purchaseLists><num>1</num><purchaseList><name>milk</name></purchaseList></purchaseLists>
		// yields [{name=milk}]. Children that appear before the first purchaseList land in the
		// initial map, which is never added.
		List<HashMap<String, String>> purchaseList = new ArrayList<HashMap<String, String>>();
		
		XmlPullParser pullParser = Xml.newPullParser();
		Reader reader = new StringReader(xml);
		pullParser.setInput(reader);
		int eventType=pullParser.getEventType();
		HashMap<String,String> map=new HashMap<String,String>();
		while(eventType != XmlPullParser.END_DOCUMENT)
		{
			switch(eventType){
				//标签開始
			case XmlPullParser.START_TAG:
				{
					String qName = pullParser.getName();
					LogUtil.v("purchaseListDownload qName " + " " + qName);
					
					if(qName.equals("num")){
						// The count is read only to advance past the element and is logged. The
						// list size comes from the items actually found.
						String count = pullParser.nextText();
						LogUtil.d("purchaseListDownload count " + " " + count);
					}else if(qName.equals("purchaseList")){
							LogUtil.d("purchaseListDownload " + " " + "A new item created\n");
							LogUtil.d("purchaseListDownload " + " " + "recordInfo " + " qName " + qName);
							map = new HashMap<String, String>();
					}else if(qName.equals("purchaseLists")){
						// root element, nothing to store
					}else{
						map.put(qName, pullParser.nextText());
						}
				}
				break;
	            //标签结束
	            case XmlPullParser.END_TAG:
	            	if (pullParser.getName().equals("purchaseList")) {
	            		LogUtil.i("purchaseListDownload " + "Add a item to list\n");
	            		purchaseList.add(map);
	            	}
	            	break;
	            //文本节点
	            case XmlPullParser.TEXT:
	            	LogUtil.d("purchaseListDownload Text " + pullParser.getText() + "\n");
	            	break;
	            default:break;
	        }    
			// Parser exceptions propagate to the caller through throws Exception. This includes a
			// child holding nested elements where nextText expects text.
			eventType=pullParser.next();
		}   
		for (int i=0;i<purchaseList.size();i++) {
			LogUtil.i("purchaseListDownload "+ " " + "map["+ i + "]:" + "\n" + purchaseList.get(i));
		}
		return purchaseList;
	}
	
	/** Parse the purchase content xml info.
	 * Each purchaseListContent element becomes a map of its child elements; the num element is skipped.
	 */
	public static List<HashMap<String, String>> purchaseListContentDownload(String xml) throws Exception {
		// Same walk as purchaseListDownload, with purchaseListContent as the item element and
		// purchaseListContents as the root. A document with no items gives an empty list.
		List<HashMap<String, String>> purchaseListContent = new ArrayList<HashMap<String, String>>();
		
		XmlPullParser pullParser = Xml.newPullParser();
		Reader reader = new StringReader(xml);
		pullParser.setInput(reader);
		int eventType=pullParser.getEventType();
		HashMap<String,String> map=new HashMap<String,String>();
		while(eventType != XmlPullParser.END_DOCUMENT)
		{
			switch(eventType){
				//标签開始
			case XmlPullParser.START_TAG:
				{
					String qName = pullParser.getName();
					LogUtil.d("purchaseListContentDownload qName " + " " + qName);
					
					if(qName.equals("num")){
						String count = pullParser.nextText();
						LogUtil.d("purchaseListContentDownload nextText " + " " + count);
					}else if(qName.equals("purchaseListContent")){
						LogUtil.d("purchaseListContentDownload " + " " + "A new item created\n");
						LogUtil.d("purchaseListContentDownload " + " " + "recordInfo " + " qName " + qName);
						map = new HashMap<String, String>();
						}else if(qName.equals("purchaseListContents")){
							// root element, nothing to store
						}else{
							map.put(qName, pullParser.nextText());
							}
				}
				break;
	            //标签结束
	            case XmlPullParser.END_TAG:
	            	if (pullParser.getName().equals("purchaseListContent")) {
	            		LogUtil.d("purchaseListContentDownload " + "Add a item to list\n");
	            		purchaseListContent.add(map);
	            	}
	            	break;
	            //文本节点
	            case XmlPullParser.TEXT:
	            	LogUtil.d("purchaseListContentDownload Text " + pullParser.getText() + "\n");
	            	break;
	            default:break;
	        }    
			eventType=pullParser.next();
		}  // end while 
		
		for (int i=0;i<purchaseListContent.size();i++) {
			LogUtil.d("purchaseListContentDownload "+ " " + "map["+ i + "]:" + "\n" + purchaseListContent.get(i));
		}
		return purchaseListContent;
	}
	
	/** Check server error code */
	public static boolean checkErrorCode(Context context, String errorCode) {		
		// Ignores both arguments and returns false for every code.
		return false;
	}	
	
}
