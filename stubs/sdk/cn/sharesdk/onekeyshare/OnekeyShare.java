// Stand-in for the share SDK's one-key share panel: no share service can be reached here, so
// show() only keeps the request in ShareSDK.shared (platform null when none was chosen).
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
	private String platform;
	private final HashMap<String, Object> params = new HashMap<String, Object>();

	/**
	 * Empty here, unlike the share SDK, where it makes authorization skip client-app SSO login.
	 */
	public void disableSSOWhenAuthorize() {
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void show(Context context) {
		ShareSDK.record(platform, params);
	}
}
