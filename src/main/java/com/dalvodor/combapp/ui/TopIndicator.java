/*
 * Shows a row of tab labels built from the titles passed to setTitles, with the first tab selected
 * at the start. A tap only reports its index to the registered listener. The highlight changes
 * only when the caller then calls setTabsDisplay with that index, which sets checked state, text
 * colour and a left or right background on each tab. None of the constructors build any views, so
 * the row stays empty until setTitles is called.
 */
package com.dalvodor.combapp.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.dalvodor.combapp.activity.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class TopIndicator extends LinearLayout {

	private static final String TAG = "TopIndicator";
	public interface OnTopIndicatorListener {
		public void onIndicatorSelected(int index);
	}

	private OnTopIndicatorListener mTabListener; 
	private List<View> mViewList = new ArrayList<View>(); 
	private List<CheckedTextView> mCheckedList = new ArrayList<CheckedTextView>(); 
	private CharSequence[] mLabels; 

	private Context mContext;
	
	private int mUnderLineFromX = 0; 
	private int mScreenWidth; 

	public TopIndicator(Context context) {
		super(context);
		mContext = context;
	}

	public TopIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public TopIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
	}
	
	/**
	 * Must be called before setTabsDisplay, which reads mLabels and the lists this call fills.
	 */
	public void setTitles(String[] s){
		this.mLabels = s;
		init(mContext);
	}

	private void init(Context context) {
		
		this.setOrientation(LinearLayout.VERTICAL);
		
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;

		LinearLayout topLayout = new LinearLayout(context);
		
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT
				);
		topLayout.setOrientation(HORIZONTAL);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT
				);
		// Equal weight on wrap-content widths splits the row's spare width evenly among the tabs.
		params.weight = 1;
		params.gravity = Gravity.CENTER;

		int size = mLabels.length;
		for (int i = 0; i < size; i++) {
			final int index = i;
			View view = inflater.inflate(R.layout.top_indicator_item, null);
			final CheckedTextView itemName = (CheckedTextView) view.findViewById(R.id.item_name);
			itemName.setCompoundDrawablePadding(10);
			itemName.setText(mLabels[i]);
			topLayout.addView(view , params);
			// The tag stores the tab's position, which setTabsDisplay compares against the
			// requested index.
			itemName.setTag(index);
			mCheckedList.add(itemName);
			mViewList.add(view);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps are ignored while no listener is set.
					if (mTabListener != null) {
						mTabListener.onIndicatorSelected(index);
					}
				}
			});
			// Initial look: tab 0 shows white text on the selected left shape, and every other tab
			// shows grey text on the unselected right shape.
			if(i == 0){
				itemName.setChecked(true);
				itemName.setTextColor(Color.rgb(255, 255, 255));
				itemName.setBackgroundResource(R.drawable.bg_select_left_title);
			} else {
				itemName.setChecked(false);
				itemName.setTextColor(Color.parseColor("#999999"));
				itemName.setBackgroundResource(R.drawable.bg_noselect_right_title);
			}
		}
		
		addView(topLayout, params2);
	}

	/**
	 * Update the selected tab.
	 * @param index The view index in the mViewList.
	 */
	@SuppressLint("ResourceAsColor")
	public void setTabsDisplay(Context context, int index) {
		int size = mCheckedList.size();
		
		for (int i = 0; i < size; i++) {
			
			CheckedTextView checkedTextView = mCheckedList.get(i);
			
			// The tag is compared rather than the loop counter; both equal the tab's position when
			// the tabs come from a single setTitles call.
			if((Integer)checkedTextView.getTag() == index){
				Log.i(TAG, mLabels[index] + " is selected...");
				checkedTextView.setChecked(true);
				checkedTextView.setTextColor(Color.rgb(255, 255, 255));
				
				// The first tab is the left one, the other the right one.
				if(index == 0){
					checkedTextView.setBackgroundResource(R.drawable.bg_select_left_title);
				} else {
					checkedTextView.setBackgroundResource(R.drawable.bg_select_right_title);
				}
			} else {
				checkedTextView.setChecked(false);
				checkedTextView.setTextColor(Color.parseColor("#999999"));
				// Unselected tabs take the shape of the other side. With index 1, tab 0 gets the
				// unselected left shape and tab 1 the selected right one.
				if(index == 0){
					checkedTextView.setBackgroundResource(R.drawable.bg_noselect_right_title);
				} else {
					checkedTextView.setBackgroundResource(R.drawable.bg_noselect_left_title);
				}
			}
		}
		
	}

	public void setOnTopIndicatorListener(OnTopIndicatorListener listener) {
		mTabListener = listener;
	}

}
