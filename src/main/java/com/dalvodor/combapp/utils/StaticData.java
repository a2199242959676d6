/*
 * Holds app-wide state as static members: server base paths, status codes, screen and tab sizes,
 * shared lists, a cache directory, and helpers for the private preferences file "data_sp". The
 * screen-size getters fall back to fixed defaults when nothing was set. getCacheDir returns the
 * empty string until setCacheDir has run with a Context. The list helpers turn values into JSON
 * text with Gson on write and parse that text on read, so each getter expects its key to have been
 * written by the matching setter.
 */
package com.dalvodor.combapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvodor.combapp.entity.AdvertImageBean;
import com.dalvodor.combapp.entity.CityInfoBean;
import com.dalvodor.combapp.entity.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StaticData {

	/** App version */
	public static final int VERSION_CODE = 1;

	public static final String VERSION = "v1.0.1";

	public static UserInfo user = new UserInfo();

	public static boolean isLive = false;
 
	/** 服务器地址 */
	public static final String SERVER_URL = "https://www.spaceshare.example/SpaceShareSystem/";

	/**
	 * Built from SERVER_URL as a class constant, so changing the base address also moves this
	 * path.
	 */
	public static final String SERVER_URL_IMAGE = SERVER_URL + "upload/user/";

	public static final int PROFESSIONAL_FRAGMENT_INDEX = 0;

	public static final int SUBSCRIPTION_FRAGMENT_INDEX = 1;

	public static final int SETTING_FRAGMENT_INDEX = 2;

	/**
	 * These status codes and the pay-type strings below are not final, so any class can reassign
	 * them, and they cannot be used as switch case labels.
	 */
	public static int ALREADY_STATUS = 1;
	public static int NOCOMPLETE_STATUS = 2;
	public static int COMPLETE_STATUS = 3;
	public static int COMMENT_STATUS = 4;

	public static int SPACE_CANNOTPAY_STATUS = 0;
	public static int SPACE_NOPAY_STATUS = 1;
	public static int SPACE_NOCOMPLETE_STATUS = 2;
	public static int SPACE_COMPLETE_STATUS = 3;

	public static String SPACE_PAY = "1";
	public static String PROFESSION_PAY = "2";
	public static String SAVE_ACCOUNT = "3";

	/** 缓存路径 */
	private static String cacheDir = "";

	private static int screenW = 0;

	private static int screenH = 0;

	/**
	 * Unlike the screen sizes, the tab sizes have no fallback and read as 0 until they are set.
	 */
	private static int myTabWidth;

	private static int myTabHeight;

	public static ArrayList<AdvertImageBean> spaceImage = new ArrayList<AdvertImageBean>();

	public static ArrayList<AdvertImageBean> professionImage = new ArrayList<AdvertImageBean>();

	public static ArrayList<CityInfoBean> cityInfoBeans = new ArrayList<CityInfoBean>();

	public static final String[] ENCODING = { "UTF8", "UTF-8" };

	public static HttpConnect http = new HttpConnect();

	/** Basic Methods */
	public static String getCacheDir() {
		return cacheDir;
	}

	/**
	 * Each fallback runs only while cacheDir is still the empty string: first the app's external
	 * cache directory, then "/dalvodor" under external storage, then a fixed path. A failed step only
	 * prints its stack trace and leaves the value empty for the next step. The directory is
	 * created at the end if it does not exist, and the result of mkdirs is not checked.
	 */
	public static void setCacheDir(Context context) {
		// Once a directory has been chosen, later calls skip every fallback and only recheck that
		// the directory exists.
		if (cacheDir.equals("")) {
			try {
				// getExternalCacheDir returns null when external storage is unavailable; the
				// resulting NullPointerException is caught, and the next fallback runs.
				cacheDir = context.getExternalCacheDir().getPath();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (cacheDir.equals("")) {
			try {
				cacheDir = Environment.getExternalStorageDirectory().getPath()
						+ "/dalvodor";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (cacheDir.equals("")) {
			cacheDir = "/mnt/sdcard/dalvodor";
		}
		File file = new File(cacheDir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	public static int getMyTabWidth() {
		return myTabWidth;
	}

	public static void setMyTabWidth(int myTabWidth) {
		StaticData.myTabWidth = myTabWidth;
	}

	public static int getMyTabHeight() {
		return myTabHeight;
	}

	public static void setMyTabHeight(int myTabHeight) {
		StaticData.myTabHeight = myTabHeight;
	}

	public static int getScreenW() {
		// Zero means unset, and the first read stores 720, so setScreenW(0) followed by
		// getScreenW() gives 720, not 0.
		if (screenW == 0) {
			screenW = 720;
		}
		return screenW;
	}

	public static void setScreenW(int screenW) {
		StaticData.screenW = screenW;
	}

	public static int getScreenH() {
		if (screenH == 0) {
			screenH = 1280;
		}
		return screenH;
	}

	public static void setScreenH(int screenH) {
		StaticData.screenH = screenH;
	}

	/** SharePreferences Data */
	public static String getSPData(Context ctx, String key) {
		SharedPreferences sp = ctx.getSharedPreferences("data_sp",
				Context.MODE_PRIVATE);
		// A missing key yields the empty string, never null.
		String value = sp.getString(key, "");
		Log.e("--", "[SP get] " + key + "=" + value);
		return value;
	}

	public static void setSPData(Context ctx, String key, String value) {
		SharedPreferences sp = ctx.getSharedPreferences("data_sp",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit writes synchronously, and its boolean result is ignored.
		editor.commit();
		Log.e("--", "[SP set] " + key + "=" + value);
	}

	public static List<String> getSPListData(Context ctx, String key) {
		SharedPreferences sp = ctx.getSharedPreferences("data_sp",
				Context.MODE_PRIVATE);
		String values = sp.getString(key, "");
		Log.e("--", "[SP get] " + key + "=" + values);
		Gson gson = new Gson();
		// Gson returns null for the empty string that a missing key produces, so callers get null
		// rather than an empty list. A value written by setSPData that is not a JSON array makes
		// fromJson throw.
		List<String> value = gson.fromJson(values,
				new TypeToken<List<String>>() {
				}.getType());
		return value;
	}

	public static void setSPListData(Context ctx, String key, List<String> values) {
		SharedPreferences sp = ctx.getSharedPreferences("data_sp",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		Gson gson = new Gson();
		String value = gson.toJson(values);
		editor.putString(key, value);
		editor.commit();
		Log.e("--", "[SP set] " + key + "=" + value);
	}

	public static ArrayList<HashMap<String, Object>> getSPListMapData(
			Context ctx, String key) {
		SharedPreferences sp = ctx.getSharedPreferences("data_sp",
				Context.MODE_PRIVATE);
		String values = sp.getString(key, "");
		Log.e("--", "[SP get] " + key + "=" + values);
		Gson gson = new Gson();
		// Gson reads untyped JSON numbers as Double, so a stored 3 comes back as 3.0.
		ArrayList<HashMap<String, Object>> value = gson.fromJson(values,
				new TypeToken<ArrayList<HashMap<String, Object>>>() {
				}.getType());
		return value;
	}

	public static void setSPListMapData(Context ctx, String key,
			ArrayList<HashMap<String, Object>> categories) {
		SharedPreferences sp = ctx.getSharedPreferences("data_sp",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		Gson gson = new Gson();
		// A null list is written as the text "null", which the matching getter parses back to
		// null.
		String value = gson.toJson(categories);
		editor.putString(key, value);
		editor.commit();
		Log.e("--", "[SP set] " + key + "=" + value);
	}

}
