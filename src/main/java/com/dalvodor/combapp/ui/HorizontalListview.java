/*
 * Lays out every item of a ListAdapter side by side in one horizontal strip and scrolls the strip
 * by dragging. onMeasure creates all item views at once when there are none and measures each at
 * its natural width. onLayout places them left to right and derives mMaxX, the farthest scroll
 * offset, and moveTo clamps and applies the offset. A data change or a new adapter discards the
 * views through reset, so the next measure pass rebuilds them, and a tap is mapped to the child
 * under it and reported through performItemClick.
 */
package com.dalvodor.combapp.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向滚动的列表：适配器的各项从左到右排开，左右拖动滚动，点击某项回调 onItemClick(位置)。
 */
public class HorizontalListview extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** 要滚到的横向位置，布局时限制在 0..mMaxX */
	private int mNextX = 0;
	private int mMaxX = 0;
	private GestureDetector mGesture;

	/**
	 * A change and an invalidation are handled alike, by rebuilding all item views.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reset();
		}

		@Override
		public void onInvalidated() {
			reset();
		}
	};

	public HorizontalListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, mOnGesture);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregisters from the old adapter so its later changes no longer reset this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		reset();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/**
	 * 滚动到横向像素位置 x（超出范围时停在最右端）
	 */
	public void scrollTo(int x) {
		// Only stored here; the clamp and the actual scroll happen in the next onLayout, once
		// mMaxX is known for the current content.
		mNextX = x;
		requestLayout();
	}

	private void reset() {
		// Emptying the children is what makes onMeasure recreate them from the adapter.
		removeAllViewsInLayout();
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Views are created only when there are no children, that is after construction or a
		// reset; each item gets a fresh view because convertView is always null.
		if (mAdapter != null && getChildCount() == 0) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				}
				addViewInLayout(child, -1, params, true);
			}
		}
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// An unspecified width lets each item take its natural width, while the height follows
			// the parent's spec minus the vertical padding.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(),
							child.getLayoutParams().height));
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// With an exact height the size from super stands; otherwise the tallest item plus padding
		// is fitted into the spec.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			setMeasuredDimension(getMeasuredWidth(), resolveSize(
					maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Content width minus view width: items totalling 900px in a 600px view with no padding
		// give mMaxX 300, and content narrower than the view gives 0, so it cannot scroll.
		mMaxX = Math.max(0, x + getPaddingRight() - (right - left));
		moveTo(mNextX);
	}

	private void moveTo(int x) {
		// Clamps to 0..mMaxX and scrolls the whole view, so children keep their layout positions
		// and only getScrollX changes what is seen.
		mNextX = Math.max(0, Math.min(mMaxX, x));
		super.scrollTo(mNextX, 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get the event first, the detector sees every event as well, and the event
		// counts as handled if either one handles it.
		boolean handled = super.dispatchTouchEvent(ev);
		return mGesture.onTouchEvent(ev) || handled;
	}

	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceX is the previous position minus the current one, so dragging left gives a
			// positive value and moves toward the right end.
			moveTo(mNextX + (int) distanceX);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Adding the scroll offset turns the touch point into content coordinates, the same
			// frame as the children's left and right edges.
			float x = e.getX() + getScrollX();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (x >= child.getLeft() && x < child.getRight()) {
					performItemClick(child, i, mAdapter.getItemId(i));
					return true;
				}
			}
			return false;
		}
	};
}
