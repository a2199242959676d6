// Stand-in for the share SDK (ShareSDK): no share service can be reached here. Every share
// request is kept in `shared` (newest last) and no share is ever reported as done.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareSDK {
	/** What the app asked to share: the params, with the platform name under "platform". */
	public static final List<HashMap<String, Object>> shared = new ArrayList<HashMap<String, Object>>();

	/**
	 * Empty here; the real one initializes the SDK.
	 */
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}

	public static void record(String platform, HashMap<String, Object> params) {
		HashMap<String, Object> copy = new HashMap<String, Object>(params);
		copy.put("platform", platform);
		shared.add(copy);
	}
}
