/*
 * Gives the load-more footer its three looks: hint text for the normal and ready states, and a
 * progress bar while loading. XListView drives it through setState, while hide and show only
 * toggle the inner content view, so the footer keeps its place in the list even when hidden.
 */
package com.dalvodor.combapp.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvodor.combapp.activity.R;

/**
 * XListView 的加载更多脚：点击或上拉松手时加载，加载中显示转圈。
 */
public class XListViewFooter extends LinearLayout {
	/**
	 * Values for setState: any value other than STATE_LOADING shows the hint, and only STATE_READY
	 * selects the ready text.
	 */
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	private View mContentView;
	private View mProgressBar;
	private TextView mHintView;

	public XListViewFooter(Context context) {
		super(context);
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		addView(moreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mContentView = moreView.findViewById(R.id.xlistview_footer_content);
		mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
	}

	public void setState(int state) {
		// Progress bar and hint swap visibility, and INVISIBLE keeps their space, so the footer's
		// height does not change between states.
		mProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mHintView.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mHintView.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	/** 不允许加载更多时隐藏内容区（脚本身仍在列表中） */
	public void hide() {
		mContentView.setVisibility(View.GONE);
	}

	public void show() {
		mContentView.setVisibility(View.VISIBLE);
	}
}
