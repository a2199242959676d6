/*
 * Builds a white settings row from XML attributes: a title, an optional icon on the left, an
 * optional icon on the right and a thin divider along the bottom. The constructor reads the
 * attributes into fields first and then calls init, which creates the child views from those
 * fields, so the fields must be set before init runs. Nothing is rebuilt later, so the row shows
 * what the attributes held at inflation.
 */
package com.dalvodor.combapp.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.utils.DimenUtils;

public class DalvodorSettingView extends RelativeLayout {

	private String text;

	private int logo;
	
	private int rlogo;

	private int textcolor;

	private Context mContext;

	public DalvodorSettingView(Context context,AttributeSet attrs) {
		super(context, attrs);
		// An icon id of 0 means none.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DalvodorSettingView);
		// If the attribute is absent, getString gives null and the title shows no text.
		this.text = ta.getString(R.styleable.DalvodorSettingView_weilusv_text);
		this.logo = ta.getResourceId(R.styleable.DalvodorSettingView_weilusv_logo, 0);
		this.rlogo = ta.getResourceId(R.styleable.DalvodorSettingView_weilusv_rlogo, 0);
		// Without a weilusv_textColor attribute the title uses the app's text_normal color.
		this.textcolor = ta.getColor(R.styleable.DalvodorSettingView_weilusv_textColor, context.getResources().getColor(R.color.text_normal));
		this.mContext = context;
		init(context);
	}

	/**
	 * 获得文字内容
	 */
	public String getDalvodorText() {
		// Returns the text read from XML at construction; the field is never changed afterwards,
		// so it matches what the title shows.
		return this.text;
	}

	/**
	 * 初始化
	 */
	private void init(final Context context) {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		this.setBackgroundColor(Color.WHITE);
		this.setPadding(DimenUtils.dip2px(mContext, 8), DimenUtils.dip2px(mContext, 8),
				DimenUtils.dip2px(mContext, 8), DimenUtils.dip2px(mContext, 8));

		LayoutInflater flater = LayoutInflater.from(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT ,DimenUtils.dip2px(mContext, 48) );
		LayoutParams LogoParams = new LayoutParams(DimenUtils.dip2px(mContext, 32) , DimenUtils.dip2px(mContext, 32));
		LayoutParams rLogoParams = new LayoutParams(DimenUtils.dip2px(mContext, 32) , DimenUtils.dip2px(mContext, 32));
		LayoutParams LineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 
				DimenUtils.dip2px(mContext, 1));
		params.bottomMargin = DimenUtils.dip2px(mContext, 2);
		// With a left icon, the title starts after the 32dp icon plus an 8dp gap. If dip2px maps
		// 1dp to 2px, that is 64 + 16 = 80px, against 16px without an icon.
		if(logo != 0){
			params.leftMargin = DimenUtils.dip2px(mContext, 32)+DimenUtils.dip2px(mContext, 8);
		} else {
			params.leftMargin = DimenUtils.dip2px(mContext, 8);
		}
		LogoParams.bottomMargin = DimenUtils.dip2px(mContext, 2);
		rLogoParams.bottomMargin = DimenUtils.dip2px(mContext, 2);
		rLogoParams.addRule(ALIGN_PARENT_RIGHT);
		LineParams.addRule(ALIGN_PARENT_BOTTOM);
		LineParams.topMargin = DimenUtils.dip2px(mContext, 2);
		TextView titleTextView = new TextView(mContext);
		titleTextView.setGravity(Gravity.CENTER_VERTICAL);
		titleTextView.setText(text);
		titleTextView.setTextColor(textcolor);
		ImageView logoImageView = new ImageView(mContext);
		ImageView rlogoImageView = new ImageView(mContext);
		// Icons get 10px of inner padding only when they are set, so the drawable is inset within
		// its 32dp box.
		if(logo!=0){
			logoImageView.setImageDrawable(getResources().getDrawable(logo));
			logoImageView.setPadding(10, 10, 10, 10);
		}
		if(rlogo!=0){
			rlogoImageView.setImageDrawable(getResources().getDrawable(rlogo));
			rlogoImageView.setPadding(10, 10, 10, 10);
		}
		LinearLayout line = new LinearLayout(mContext);
		line.setBackgroundColor(getResources().getColor(R.color.common_line));
		addView(titleTextView , params);
		if(logo != 0)
			addView(logoImageView , LogoParams);
		// The right icon view is added even when rlogo is 0; it then stays empty but still takes
		// its 32dp slot at the right edge.
		addView(rlogoImageView , rLogoParams);
		// Added last and pinned to the parent bottom, the 1dp common_line strip draws the divider
		// under the row's contents.
		addView(line , LineParams);
	}

}
