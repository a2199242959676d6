/*
 * Draws a three-step progress bar: a horizontal track of four line segments with a dot between
 * each pair, and below it a row of three labels from the XML array. init builds both rows once.
 * setStep then colours the track so that the segments and dots up to the current step use the
 * theme colour and the rest use the tint colour. The bar starts at step 1.
 */
package com.dalvodor.combapp.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.utils.DimenUtils;

public class StepView extends LinearLayout {

	// 定义当前的 步 状态
	private int step = 1;

	/**
	 * Four track segments, placed before, between and after the three dots.
	 */
	private LinearLayout layouts[];
	
	private TextView textViews[];

	private LinearLayout images[];

	private Context mContext;

	private CharSequence strings[];

	private LinearLayout stepLayout;

	private LinearLayout textLayout;

	public StepView(Context context , AttributeSet attrs) {
		super(context, attrs);
		this.mContext= context;
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DalvodorStepView);
		// The array must hold at least three texts, or init() fails when it sets the labels.
		this.strings = ta.getTextArray(R.styleable.DalvodorStepView_weilusview_array);      
		ta.recycle();
		init(context);
	}

	private void init(Context context) {
		

		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		// Four segments plus three 10dp dots fill the width. With a 1080px screen and 10dp at
		// 30px, each segment is (1080 - 90) / 4 = 247px.
		int lineWidth =(width - DimenUtils.dip2px(mContext , 10)*3) / 4;
		// The labels take three quarters of the width, split three ways: 270px each on a 1080px
		// screen. The centred row leaves an eighth empty on each side.
		int cutWidth = width/8;
		int lessWidth  = width - cutWidth - cutWidth;
		int lessEachWidth = lessWidth /3;
		setPadding(0 , DimenUtils.dip2px(mContext, 10) , 0
				, DimenUtils.dip2px(mContext, 10));

		layouts = new LinearLayout[4];
		images = new LinearLayout[3];
		textViews = new TextView[3];
         
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(lineWidth, DimenUtils.dip2px(mContext, 2));
		LinearLayout.LayoutParams imgparams = new LinearLayout.LayoutParams(
				DimenUtils.dip2px(mContext, 10), DimenUtils.dip2px(mContext, 10));
		LinearLayout.LayoutParams textparams = new LinearLayout.LayoutParams(lessEachWidth, DimenUtils.dip2px(mContext, 32));
		LinearLayout.LayoutParams textlayoutparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dip2px(mContext, 32));
		
		this.stepLayout = new LinearLayout(mContext);
		stepLayout.setOrientation(HORIZONTAL);
		stepLayout.setGravity(Gravity.CENTER_VERTICAL);
		// Adding a segment and then a dot in each pass gives the order segment, dot, segment, dot,
		// segment, dot, segment.
		for (int i = 0; i < 3; i++) {
			layouts[i] = new LinearLayout(mContext);
			this.stepLayout.addView(layouts[i], params);
			images[i] = new LinearLayout(mContext);
			this.stepLayout.addView(images[i], imgparams);
		}
		layouts[3] = new LinearLayout(mContext);
		this.stepLayout.addView(layouts[3], params);
		

        // 序号字符
		this.textLayout = new LinearLayout(mContext);
		textLayout.setGravity(Gravity.CENTER);
		textLayout.setOrientation(HORIZONTAL);
		for(int i = 0; i < 3; i++){
			textViews[i] = new TextView(mContext);
			textViews[i].setText(strings[i]);
			textViews[i].setTextSize(12);
			textViews[i].setTextColor(getResources().getColor(R.color.text_normal));
			textViews[i].setGravity(Gravity.CENTER);
			textLayout.addView(textViews[i] , textparams);
		}
		setStep(step);
		addView(this.stepLayout);
		addView(this.textLayout , textlayoutparams);

	}

	/**
	 * step must be 0 to 3, since images has three entries and the loops index it. For step 2, the
	 * first two segments and dots take the theme colour, while the third segment, third dot and
	 * last segment stay tinted. The step field is not updated.
	 */
	public void setStep(int step) {
		// 设置颜色
		for (int i = 0; i < step; i++) {
			layouts[i].setBackgroundColor(getResources().getColor(R.color.app_theme));
			images[i].setBackgroundResource(R.drawable.null_blue_dot);
		}
		for (int j = step; j < 3; j++) {
			layouts[j].setBackgroundColor(getResources().getColor(R.color.tint));
			images[j].setBackgroundResource(R.drawable.null_tint_dot);
		}
		// The last segment has no dot after it and stays tinted at every step.
		layouts[3].setBackgroundColor(getResources().getColor(R.color.tint));
	}

}
