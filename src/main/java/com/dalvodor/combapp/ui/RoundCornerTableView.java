/*
 * Lays out strings as a titled two-row table of four cells each, on a grey background, with
 * rounded backgrounds on the four corner cells. setData pads the strings to eight and passes them
 * with the title to init, which adds the title and both rows. Nothing is built until setData is
 * called. Tapping a non-empty cell starts ProfessionSelectTypeInfoActivity, passing the full
 * string array, the cell's position and the title.
 */
package com.dalvodor.combapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvodor.combapp.activity.ProfessionSelectTypeInfoActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.utils.DimenUtils;

import java.util.ArrayList;

/**
 * 圆角表格
 */
public class RoundCornerTableView extends LinearLayout{

	private Context mContext;
	/**
	 * Holds the array exactly as passed to setData, without padding, so the activity started from
	 * a cell receives only the real entries.
	 */
	private String[] mStrings;

	public RoundCornerTableView(Context context) {
		super(context);
		mContext = context;
	}
	public RoundCornerTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	public void setData(String[] strings, String title){
		this.mStrings = strings;
		ArrayList<String> temp = new ArrayList<String>();
		// init reads indices 0 to 7 of the list, so shorter arrays are filled with empty strings.
		// Five strings, for example, give five labelled cells and three blank ones.
		if(mStrings.length <= 8){
			for(int i = 0; i < mStrings.length; i++){
				temp.add(mStrings[i]);
			}
			for(int j = 0; j < 8 - mStrings.length; j++){
				temp.add("");
			}
		}
		init(mContext, temp, title);
	}
	private void init(final Context context, ArrayList<String> arrayList, final String title){
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.app_grey));
        setPadding(0, DimenUtils.dip2px(context, 10), 0, DimenUtils.dip2px(context, 10));
        int length = arrayList.size();
        // Four cells share the width less 20dp. With a 1080px screen and 20dp at 60px, each cell
        // is (1080 - 60) / 4 = 255px wide.
        int width_each = (width - DimenUtils.dip2px(context, 20)) / 4;
        LinearLayout.LayoutParams paramsEach = new LinearLayout.LayoutParams(width_each, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        
        // 首行标题
        TextView title_tv = new TextView(context);
        title_tv.setText(title);
        title_tv.setTextColor(getResources().getColor(R.color.text_normal));
        title_tv.setPadding(DimenUtils.dip2px(context, 16), 0, 0, DimenUtils.dip2px(context, 5));
        addView(title_tv);
        
        // 第一行数据
        LinearLayout layoutFirst = new LinearLayout(context);
        layoutFirst.setOrientation(LinearLayout.HORIZONTAL);
        layoutFirst.setGravity(Gravity.CENTER);
        for(int i = 0; i < 4; i++){
            TextView textView = new TextView(context);
            textView.setText(arrayList.get(i));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(getResources().getColor(R.color.text_normal));
            final int index = i;
            final String text = arrayList.get(i);
            // Only the outer cells of the top row get the left-top and right-top rounded shapes;
            // the middle cells use the plain shape.
            if(i == 0){
            	textView.setBackgroundResource(R.drawable.lt_round_layout);
            } else if(i == 3){
            	textView.setBackgroundResource(R.drawable.rt_round_layout);
            } else {
            	textView.setBackgroundResource(R.drawable.normal_round_layout);
            }
            textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Blank padding cells ignore taps. The index is captured per cell, so the
					// receiving activity can look up rctvStrs at rctvPoi.
					if(!text.equals("")){
						Intent intent = new Intent(context, ProfessionSelectTypeInfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putStringArray("rctvStrs", mStrings);
						bundle.putInt("rctvPoi", index);
						bundle.putString("title", title);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}
			});
            layoutFirst.addView(textView, paramsEach);
        }
        addView(layoutFirst, paramsLine);
        
        // 折行
        LinearLayout layoutLast = new LinearLayout(context);
        layoutLast.setOrientation(LinearLayout.HORIZONTAL);
        layoutLast.setGravity(Gravity.CENTER);
        for(int i = 0; i < 4; i++){
            TextView textView = new TextView(context);
            textView.setText(arrayList.get(i+4));
            textView.setGravity(Gravity.CENTER);
            final int index = i;
            final String text = arrayList.get(i+4);
            textView.setTextColor(getResources().getColor(R.color.text_normal));
            // The bottom row mirrors the top one with the left-bottom and right-bottom shapes,
            // closing the rounded frame.
            if(i == 0){
            	textView.setBackgroundResource(R.drawable.lb_round_layout);
            } else if(i == 3){
            	textView.setBackgroundResource(R.drawable.rb_round_layout);
            } else {
            	textView.setBackgroundResource(R.drawable.normal_round_layout);
            }
            textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(!text.equals("")){
						Intent intent = new Intent(context, ProfessionSelectTypeInfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putStringArray("rctvStrs", mStrings);
						// Positions in this row are offset by four, so the second cell sends 5,
						// which matches its index in mStrings.
						bundle.putInt("rctvPoi", index+4);
						bundle.putString("title", title);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}
			});
            layoutLast.addView(textView, paramsEach);
        }
        addView(layoutLast, paramsLine);
	}
}
