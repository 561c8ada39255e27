/*
 * Fetches a URL's response body as one UTF-8 string. Connection and read failures are logged and
 * give an empty or partial string instead of an exception, while a malformed URL still throws from
 * the URL constructor.
 */
package com.zalmevik.client.utils.cc;

import com.zalmevik.client.utils.xx.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.conn.ConnectTimeoutException;

public class DataDownLoader {
	public static String DownLoad(String urldir) throws Exception	{		
		LogUtil.i(urldir);
		BufferedReader buffer = null;
		// 存储html内容
		StringBuffer sbuffer = new StringBuffer("");
		URL url = new URL(urldir);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				
		try {
			// Waits at most 5 seconds to connect and 15 seconds between reads before the timeout
			// handlers below run.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(15000);

			conn.connect();

			buffer = new BufferedReader(new InputStreamReader(conn
					.getInputStream(), "UTF-8"));

		} catch (SocketTimeoutException e) {
			LogUtil.e("SocketTimeoutException");
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			LogUtil.e("ConnectTimeoutException");
			e.printStackTrace();
		} catch (IOException e) {
			LogUtil.e("IOException");
			e.printStackTrace();
		}
		if (buffer != null) {
			try {
				String line = null;

				// 读取内容
				while ((line = buffer.readLine()) != null) {
					// readLine drops line breaks, so a body of "a\nb" comes back as "ab".
					sbuffer.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					buffer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		LogUtil.d("http result = " + sbuffer.toString());
		return sbuffer.toString();
	}
}
