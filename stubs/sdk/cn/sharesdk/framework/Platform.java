// Stand-in for the share SDK's Platform: share() keeps the params (see ShareSDK.shared) and
// tells the listener onError, because no platform is available here.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Always reports onError; the real SDK shares and may report onComplete.
	 */
	public void share(ShareParams params) {
		ShareSDK.record(name, params.params);
		if (listener != null) {
			listener.onError(this, ACTION_SHARE, new Throwable("platform unavailable: " + name));
		}
	}

	public static class ShareParams {
		final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}

		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}
	}
}
