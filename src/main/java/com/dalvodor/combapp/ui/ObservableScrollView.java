/*
 * Passes each scroll offset change of a ScrollView, with the new and old offsets, to one
 * registered ScrollViewListener along with the view itself.
 */
package com.dalvodor.combapp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.dalvodor.combapp.listeners.ScrollViewListener;

/**
 * 可监听滚动的 ScrollView：每次滚动把新旧偏移报告给 ScrollViewListener。
 */
public class ObservableScrollView extends ScrollView {

	/**
	 * Holds only one listener: setting another replaces it, and setting null stops the reports.
	 */
	private ScrollViewListener scrollViewListener = null;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The base handling runs before the listener is called.
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}
}
