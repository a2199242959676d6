/*
 * Draws the pull-to-refresh header, whose visible height is the height of its inner container and
 * starts at 0. XListView sets that height during a drag and compares it with getContentHeight, the
 * fixed layout height of the content block, to pick the normal, ready or refreshing state.
 * setState switches the arrow, the spinner and the hint text, and does nothing when the state is
 * unchanged.
 */
package com.dalvodor.combapp.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvodor.combapp.activity.R;

/**
 * XListView 的下拉刷新头：可见高度随手指下拉变化，状态决定提示文字、箭头和转圈。
 */
public class XListViewHeader extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	private LinearLayout mContainer;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	/**
	 * Last state applied; setState compares against it.
	 */
	private int mState = STATE_NORMAL;
	private int mContentHeight;

	public XListViewHeader(Context context) {
		super(context);
		// 初始时头部高度为 0，完全隐藏
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setGravity(android.view.Gravity.BOTTOM);
		// Read from the layout's declared height, so the content block needs a fixed size;
		// WRAP_CONTENT or MATCH_PARENT would yield a negative constant here.
		mContentHeight = mContainer.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		// Looked up on this view, which finds them inside the added container.
		mArrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);
		mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		mProgressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
	}

	public void setState(int state) {
		if (state == mState) {
			return;
		}
		if (state == STATE_REFRESHING) {
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			mHintTextView.setText(R.string.xlistview_header_hint_loading);
		} else {
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
			// The arrow turns 180 degrees in the ready state.
			mArrowImageView.setRotation(state == STATE_READY ? 180 : 0);
			mHintTextView.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
		mState = state;
	}

	/** 内容区高度：下拉超过它松手即刷新 */
	public int getContentHeight() {
		return mContentHeight;
	}

	public void setVisiableHeight(int height) {
		// Negative heights from upward drags clamp to 0.
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		// Setting the params again makes the container lay out at the new height.
		mContainer.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		return mContainer.getLayoutParams().height;
	}
}
