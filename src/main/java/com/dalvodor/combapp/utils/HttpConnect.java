/*
 * Runs HTTP GET requests and returns the response body as one string with its line breaks removed.
 * A cookie string is kept in the static sessions field. doGet calls getData and repeats it once
 * when the body is exactly "-82" and psw is non-empty. The counter num tags each request's log
 * lines, so a request marked "∧" can be matched with its response marked "∨".
 */
package com.dalvodor.combapp.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Each request has its own connection, so requests may run at the same time.
 */
public class HttpConnect {
	private static int num = 0;
	public static String sessions = "";
	public static String psw = "";

	public static String doGet(String requesrUrl) {
		String resultData = getData(requesrUrl);
		if (resultData.equals("-82") && psw.length() > 0) { // 返回-82且已有密码时，重新请求一次
			resultData = getData(requesrUrl);
		}
		return resultData;
	}

	private static String getData(String requesrUrl) {

		int nowNum = num++;
		int index = requesrUrl.lastIndexOf('/');

		// Example: for a URL longer than 91 characters, the log shows from the last '/' up to
		// character 91. If that '/' lies beyond 91, it shows from the '/' to the end.
		if (requesrUrl.length() > 91 && index < 91) {
			Log.e("--", "[" + nowNum + "∧] "
					+ requesrUrl.substring(index, 91) + "...");
		} else if (index > 0) {
			Log.e("--",
					"[" + nowNum + "∧] "
							+ requesrUrl.substring(index, requesrUrl.length()));
		} else {
			Log.e("--", "[" + nowNum + "∧] " + requesrUrl);
		}

		Log.d("--", "[" + nowNum + "∧] " + requesrUrl);
		String resultData = "";
		try {
			URL url = new URL(requesrUrl);

			HttpURLConnection connection = (HttpURLConnection) url.openConnection();

			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("GET");
			// Only a 10-second connect timeout is set; no read timeout is set here.
			connection.setConnectTimeout(10000);
			// 当session为空的时候，获取最新的SESSIONID
			if (sessions.equals("")) {
				// 从头中取出名为“Set-Cookie”的所有value
				String key;
				for (int i = 1; (key = connection.getHeaderFieldKey(i)) != null; i++) {
					if (key.equalsIgnoreCase("set-cookie")) {
						String val = connection.getHeaderField(i);
						val = val.substring(0, val.indexOf(";"));
						sessions += val + ";";
					}
				}
				Log.e("--", "sessions is null");
			}
			// 当session不为空的时候，使用前面获取的session
			else {
				connection.setRequestProperty("Cookie", sessions);
			}

			InputStream is = connection.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader bufferReader = new BufferedReader(isr);
			String inputLine;
			// Lines are joined with no separator.
			while ((inputLine = bufferReader.readLine()) != null) {
				resultData += inputLine;

			}

		} catch (FileNotFoundException e) {
			Log.e("--", "[" + nowNum + "∨] --Err: 404");
			return "";
		} catch (SocketTimeoutException e) {
			Log.e("--", "[" + nowNum + "∨] --Err: Timeout");
			return "-109";
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (resultData.length() > 50)
			Log.e("--", "[" + nowNum + "∨] " + resultData.substring(0, 50)
					+ ".. (" + resultData.length() + ")");
		else
			Log.e("--", "[" + nowNum + "∨] " + resultData);
		Log.d("--",
				"[" + nowNum + "∨] "
						+ resultData

		);
		return resultData;
	}

	public void addCookie() {

	}

}
