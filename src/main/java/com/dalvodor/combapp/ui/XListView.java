/*
 * Adds pull-to-refresh and load-more to ListView. The header, added in the constructor, grows
 * while the list is dragged down at its top, and releasing with it taller than its content height
 * starts a refresh; it then stays open until stopRefresh. At the bottom, upward drag adds up in
 * mPullUp, and releasing beyond mPullLoadDelta starts a load, as does a tap on the footer once
 * setPullLoadEnable(true) has been called. mPullRefreshing blocks a second refresh and
 * mPullLoading blocks a second pull-started load until stopRefresh or stopLoadMore clears them.
 */
package com.dalvodor.combapp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新、上拉（或点击列表脚）加载更多的 ListView。
 * 刷新头在构造时加入；列表脚在第一次 setAdapter 时加入一次，之后每次 setAdapter 都保留。
 */
public class XListView extends ListView {

	/** 手指移动距离与头/脚拉开距离之比 */
	private final static float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no position is recorded, so the next event takes its own y as the base.
	 */
	private float mLastY = -1;
	private float mPullUp = 0;
	/**
	 * Pull distance a load must exceed: 50dp in pixels, e.g. 100px at density 2.
	 */
	private int mPullLoadDelta;

	private IXListViewListener mListViewListener;

	private XListViewHeader mHeaderView;
	private boolean mPullRefreshing = false;

	private XListViewFooter mFooterView;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mHeaderView = new XListViewHeader(context);
		// Added as not selectable and before any adapter, so it is the first row.
		addHeaderView(mHeaderView, null, false);
		mFooterView = new XListViewFooter(context);
		// Hidden until setPullLoadEnable(true); it joins the list only in setAdapter.
		mFooterView.hide();
		mPullLoadDelta = (int) (50 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 列表脚只加一次，保证它总在最后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 打开或关闭上拉加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			// Clears any load still marked as running so a new pull or tap can start one.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * 停止刷新，收起刷新头
	 */
	public void stopRefresh() {
		mPullRefreshing = false;
		mHeaderView.setState(XListViewHeader.STATE_NORMAL);
		// Collapses the header fully.
		mHeaderView.setVisiableHeight(0);
	}

	/**
	 * 停止加载更多，列表脚回到初始状态
	 */
	public void stopLoadMore() {
		mPullLoading = false;
		mFooterView.setState(XListViewFooter.STATE_NORMAL);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void updateHeaderHeight(float delta) {
		// Adds the drag to the current height; setVisiableHeight clamps at 0, so pushing up past
		// the top closes the header without going negative.
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		if (!mPullRefreshing) {
			// While a refresh runs the header keeps its refreshing look; otherwise it shows ready
			// once it is taller than its content.
			mHeaderView.setState(mHeaderView.getVisiableHeight() > mHeaderView.getContentHeight()
					? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
		}
		// Keeps the list at its first row while the header grows.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		// 正在刷新时停在刷新头完整显示的位置，否则收起
		mHeaderView.setVisiableHeight(mPullRefreshing ? mHeaderView.getContentHeight() : 0);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// An event that comes after a release without its own ACTION_DOWN still gets a base y.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header path is taken at the top when pulling down or while the header is already
			// open, so upward moves first shrink an open header.
			if (getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：拉开刷新头
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && !mPullLoading
					&& getLastVisiblePosition() == getCount() - 1) {
				// 在底部上拉：累计上拉距离
				mPullUp = Math.max(0, mPullUp - deltaY / OFFSET_RADIO);
				// mPullUp grows only with upward moves and never drops below 0; at ratio 1.8 and a
				// 100px threshold, 180px of upward drag adds 100 and is not yet ready, while 200px
				// adds about 111 and is.
				mFooterView.setState(mPullUp > mPullLoadDelta
						? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
			}
			break;
		default:
			// Up, cancel and every other action end the gesture: the header is settled or a load
			// is started, and the pull count is cleared.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && mHeaderView.getVisiableHeight() > 0) {
				// Releasing taller than the content height starts a refresh; either way the header
				// then snaps to full content height while refreshing, or closes.
				if (!mPullRefreshing
						&& mHeaderView.getVisiableHeight() > mHeaderView.getContentHeight()) {
					startRefresh();
				}
				resetHeaderHeight();
			} else if (mEnablePullLoad && !mPullLoading && mPullUp > mPullLoadDelta
					&& getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
			// Cleared after every release so the next gesture counts from zero.
			mPullUp = 0;
			break;
		}
		// The list's own scrolling and clicks still run for every event.
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
